/*
 * Static helpers for a push library: a shared double-click guard, a foreground check, dp/px
 * conversion, broadcast senders and raw bitmap loading. Sign-in results and unread-message counts
 * are put into a JSON string and broadcast to ResponeReceiver's action. Consultation lists are
 * broadcast to ToolbarReceiver's action. Each sender puts a type code and a data string into the
 * Intent, and the receivers branch on that code. Lists are turned into JSON through each element's
 * toJson.
 */
package com.wellebex.lib.push.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellebex.lib.push.object.ConsultationDetailData;
import com.wellebex.lib.push.object.PushData;
import com.wellebex.lib.push.receiver.ResponeReceiver;
import com.wellebex.lib.push.receiver.ToolbarReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.wellebex.lib.push.util.ConstantUtils.KEY_DATA;
import static com.wellebex.lib.push.util.ConstantUtils.KEY_SIGNIN_TYPE;
import static com.wellebex.lib.push.util.ConstantUtils.KEY_TOOLBAR_TYPE;
import static com.wellebex.lib.push.util.ConstantUtils.SIGNIN_LISTENER_RESPONSE;
import static com.wellebex.lib.push.util.ConstantUtils.SIGNIN_RESPONSE;
import static com.wellebex.lib.push.util.ConstantUtils.TOOLBAR_CONSULTATION;

public class ToolUtils {
	// 最后一次用户点击时间
	private static long lastClickTime = 0;

	/**
	 * 点击的时间间隔判定，500毫秒内的再次点击视为快速双击
	 */
	public static boolean isFastDoubleClick() {
		// The timestamp is stored on every call, even a fast one. With calls at 1000, 1300 and
		// 1700 ms, the second and third both return true. The timer is static, so all callers
		// share it.
		long time = System.currentTimeMillis();
		long timeInterval = time - lastClickTime;
		lastClickTime = time;
		// timeInterval <= 0 手机时间被往回调
		if (timeInterval > 0 && timeInterval < 500) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检测程序是否在前台运行
	 */
	public static boolean isRunningForeground(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// The top task is checked. If the list is empty, get(0) throws, the exception is
			// caught, and the method returns false.
			List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
			ComponentName cn = appProcesses.get(0).topActivity;
			String currentPackageName = cn.getPackageName();
			if (currentPackageName != null && currentPackageName.length() > 0) {
				if (context.getPackageName().equals(currentPackageName)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values. For example, 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, which becomes 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which truncates to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 发送toolbar广播
	 */
	private static void sendToolbarBroadcast(Context context, int type, JSONObject json) {
		Intent intent = new Intent();
		intent.putExtra(KEY_TOOLBAR_TYPE, type);
		// json must not be null here, unlike the sign-in sender below.
		intent.putExtra(KEY_DATA, json.toString());
		intent.setAction(ToolbarReceiver.getAction(context));
		context.sendBroadcast(intent);
	}

	/**
	 * 发送签到监听响应信息广播
	 */
	private static void sendResponeSigninBroadcast(Context context, int type, JSONObject json) {
		Intent intent = new Intent();
		intent.putExtra(KEY_SIGNIN_TYPE, type);
		// With null json no data extra is added, so ResponeReceiver reads null from getString.
		if (null != json)
			intent.putExtra(KEY_DATA, json.toString());
		intent.setAction(ResponeReceiver.getAction(context));
		context.sendBroadcast(intent);
	}

	/**
	 * 发送登录签到响应结果广播
	 * @param context
	 * @param json
     */
	public static void sendResponeSigninData(Context context, JSONObject json) {
		// Reaches ResponeReceiver's responeSignin branch.
		sendResponeSigninBroadcast(context, SIGNIN_RESPONSE, json);
	}

	/**
	 * 发送签到监听响应广播
	 *
	 * @param context
	 * @param unreadMsgCnt
	 */
	public static void sendMessageBroadcast(Context context, int unreadMsgCnt, ArrayList<PushData> pushData) {
		JSONObject messageJson = new JSONObject();
		JSONArray pushdataArray = null;
		// A null list leaves the array null. org.json removes a key put with a null value, so
		// "pushdata" is then absent. An empty list gives {"count":3,"pushdata":[]} when
		// unreadMsgCnt is 3.
		if (null != pushData) {
			pushdataArray = new JSONArray();
			for (int i=0; i<pushData.size(); i++) {
				JSONObject jsonObject = pushData.get(i).toJson();
				pushdataArray.put(jsonObject);
			}
		}
		try {
			messageJson.put("count", unreadMsgCnt);
			messageJson.put("pushdata", pushdataArray);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Sent with SIGNIN_LISTENER_RESPONSE, so ResponeReceiver calls updateMessageInfo.
		sendResponeSigninBroadcast(context, SIGNIN_LISTENER_RESPONSE, messageJson);
	}

	/**
	 * 发送问询查询广播
	 */
	public static void sendConsultationBroadcast(Context context, ArrayList<ConsultationDetailData> consultationData) {
		JSONObject consultationJson = new JSONObject();
		JSONArray consultationDataArray = null;
		// As with push data, a null list leaves out the "consultationdata" key, while an empty
		// list sends an empty array.
		if (null != consultationData) {
			consultationDataArray = new JSONArray();
			for (int i=0; i<consultationData.size(); i++) {
				JSONObject jsonObject = consultationData.get(i).toJson();
				consultationDataArray.put(jsonObject);
			}
		}
		try {
			consultationJson.put("consultationdata", consultationDataArray);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// ToolbarReceiver maps TOOLBAR_CONSULTATION to updateConsultationInfo.
		sendToolbarBroadcast(context, TOOLBAR_CONSULTATION, consultationJson);
	}

	/**
	 * 根据图片id获取bitmap
	 */
	public static Bitmap getBitmap(Context context, int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The raw stream is closed in the finally block whether decoding returns normally or
		// throws; decodeStream may return null.
		InputStream is = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
