/*
 * Settings screen for cache clearing, password change and sign-out. init sizes the internal cache,
 * plus the external cache when storage is mounted, and shows or hides the password row and
 * sign-out button depending on whether MainApplication holds a UserData. click dispatches taps by
 * view id; cache clearing and sign-out each wait for confirmation in a CustomDialog. Sign-out
 * sends a request whose success and network-failure handlers both clear the stored user, broadcast
 * the sign-out, disconnect push and finish. A successful password change closes this screen and
 * opens sign-in.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.activity.user.UserPasswordChangeActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResultConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TicketListData;
import com.wellebex.ticket.anhui.object.UserData;
import com.wellebex.ticket.anhui.push.PushControlSystem;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 * 
 */
@InjectLayer(R.layout.activity_setting)
public class SettingActivity extends TicketBaseActivity {

	/**
	 * Holds the formatted cache total; it is set in init and set again right after clearing.
	 */
	@InjectView
	TextView setting_cache_num;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout setting_change_skin_layout;

	@InjectView
	TextView setting_message;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout setting_change_pwd_layout;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout setting_clear_cache_layout;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button btn_sign_out;

	/**
	 * Two fixed decimals: a size of 2 prints as "2.00", and 1781 KB in MB as "1.74".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat(".00");

	/**
	 * Runs as the annotated init step, once the injected views exist, so every field used here is
	 * already bound.
	 */
	@InjectInit
	private void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.setting_title));

		// Walks both cache trees on the calling thread, so a large cache delays showing the
		// screen.
		setting_cache_num.setText(getTotalCache());

		// A null user means nobody is signed in; password change and sign-out only make sense for
		// a signed-in user.
		UserData userData = MainApplication.getInstance().getUserData();
		if (userData != null) {
			setting_change_pwd_layout.setVisibility(View.VISIBLE);
			btn_sign_out.setVisibility(View.VISIBLE);
		} else {
			setting_change_pwd_layout.setVisibility(View.GONE);
			btn_sign_out.setVisibility(View.GONE);
		}

	}

	/**
	 * Shared tap handler for every view bound with method "click"; ids with no case here do
	 * nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {

		case R.id.setting_clear_cache_layout:
			CustomDialogStyle style = new CustomDialogStyle("提示", "确认清除缓存吗？");
			style.setGravity(Gravity.CENTER);
			CustomDialog dialog = new CustomDialog(mThis, style,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clears first and then re-measures, so the label shows what is left,
							// "0KB" when every deletion succeeded.
							clearCache();
							setting_cache_num.setText(getTotalCache());
						}
					});
			dialog.show();
			break;

		case R.id.setting_change_pwd_layout:
			// RESULT_PASSWORD_CHANGE is the request code onActivityResult checks for.
			openActivityForResult(ResultConstant.RESULT_PASSWORD_CHANGE, UserPasswordChangeActivity.class, null);
			break;
		case R.id.btn_sign_out:
			CustomDialogStyle style1 = new CustomDialogStyle("退出", "确定退出登录？");
			style1.setConfirmText("确定");
			style1.setCancelText("取消");
			style1.setGravity(Gravity.CENTER);
			CustomDialog dialog1 = new CustomDialog(this, style1,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The request only goes out after the user confirms in the dialog.
							requestSignout();
						}
					});
			dialog1.show();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_SUCCESS from the password-change screen (request RESULT_PASSWORD_CHANGE)
		// closes this screen and opens sign-in; other results leave it as is.
		if (requestCode == ResultConstant.RESULT_PASSWORD_CHANGE
				&& resultCode == ResultConstant.RESULT_SUCCESS) {
			finish();
			openActivity(UserSignActivity.class, null);
		}
	}
	
	/** 获取文件 - Get file size*/
	// 获取目录下所有文件
	private long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		if (fileList != null && fileList.length > 0) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		}
		return size;
	}

	/** 将byte byte转换成文件大小显示 */
	private String getFormatSize(long size) {
		String fileSizeString = null;
		// 除以1K
		long sizeK = size / 1024;
		// 如果是1到1024k 保留两位小数点 单位为KB
		if (sizeK >= 1 && sizeK < 1024) {
			return fileSizeString = decimalFormat.format(sizeK) + "KB";
		}
		// 如果是1024k到1024*1024k 保留两位小数点 单位为MB
		if (sizeK >= 1024) {
			return fileSizeString = decimalFormat.format((sizeK / 1024.0)) + "MB";
		}
		// 不足1K时显示0KB
		if (sizeK <= 0) {

			return "0KB";
		}
		return fileSizeString;
	}

	// 获取/data/data目录缓存
	private String getTotalCache() {
		// The internal cache is always counted; the external one is added only while shared
		// storage reports MEDIA_MOUNTED.
		long cachesize = getFolderSize(getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cachesize += getFolderSize(getExternalCacheDir());
		}
		// 转换成字符串返回 单位为KB 或者 MB
		return getFormatSize(cachesize);
	}

	// 清除/data/data目录下 cache下的文件
	private void clearCache() {
		// Deletes each cache directory itself along with its contents, then drops the barcode data
		// MainApplication keeps in memory.
		deleteDir(getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteDir(getExternalCacheDir());
		}
		MainApplication.getInstance().clearBarCodeCash();
	}

	// 递归删除目录下的文件和目录
	private boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			// 递归删除目录中的子目录下
			if (children != null && children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * Builds a body of the form {"content":{"userId":…},"common":…}. A JSONException is only
	 * printed and the request is still sent. It reads the user from the application, so it relies
	 * on the button being shown only when signed in.
	 */
	public void requestSignout() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());

			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The handlers below match on REQUEST_SUCCESS_SIGNOUT, the value set here with
		// setHttpConstant.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
				"/user/loginOut.htm", json);
		config.setBeanClass(TicketListData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNOUT);
		RequestEntity.sendRequest(config);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity == null)
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		else if (entity.isSuccessResult()) {
			
			if(entity.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_SIGNOUT){
				MainApplication.getInstance().clearUserData();
				ResponseUtils.sendResponeSignoutData(mThis, null);
				PushControlSystem.SSLClientDisconnect(mThis);// 断开推送连接
				finish();
			}
			else
			AppMessageUtils.showAlert(mThis, entity.getMessage());
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		
		if(entity.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_SIGNOUT){
			MainApplication.getInstance().clearUserData();
			ResponseUtils.sendResponeSignoutData(mThis, null);
			PushControlSystem.SSLClientDisconnect(mThis);// 断开推送连接
			finish();
			
		}else
		AppMessageUtils.showAlert(mThis,
				getString(R.string.network_connect_error));
	}
}
