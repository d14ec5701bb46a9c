package com.wellebex.ticket.anhui.utils;

import android.content.Context;
import android.content.Intent;

import com.wellebex.ticket.anhui.base.InitializeData;
import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.object.PushData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every notice goes out under one broadcast action. Receivers tell them apart by the int under
 * KEY_RESPONSE_TYPE: RESPONSE_SIGN_IN, RESPONSE_SIGN_OUT and RESPONSE_PUSH for push updates.
 * Other values pass through sendResponeData.
 */
public class ResponseUtils {

	
	private static void sendResponeBroadcast(Context context,int type,Object obj){
		Intent intent = new Intent();
		intent.putExtra(ResponseConstant.KEY_RESPONSE_TYPE, type);
		// A null payload sends only the type, with no "data" extra.
		if(obj != null){
			InitializeData.instanceOfObject(intent, obj, "data");
		}
		intent.setAction(ResponseConstant.getAction());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送数据已拿到的广播通知
	 * @param context
	 * @param type
	 * @param obj
	 */
	public static void sendResponeData(Context context,int type,Object obj){
		sendResponeBroadcast(context, type, obj);
	}
	
	/**
	 * 发送登录成功数据更新广播通知
	 * @param context
	 * @param obj
	 */
	public static void sendResponeSigninData(Context context,Object obj){
		sendResponeBroadcast(context, ResponseConstant.RESPONSE_SIGN_IN, obj);
	}
	
	/**
	 * 发送登出成功数据跟新广播通知
	 * @param context
	 * @param obj
	 */
	public static void sendResponeSignoutData(Context context,Object obj){
		sendResponeBroadcast(context, ResponseConstant.RESPONSE_SIGN_OUT, obj);
	}
	
	/**
	 * 发送更新Push数量以及数据
	 * @param context
	 * @param num
	 * @param pushData
	 */
	public static void sendMessageBroadcast(Context context,int num,ArrayList<PushData> pushData){
		// Payload for RESPONSE_PUSH is "count" plus a "pushdata" array of each item's toJson().
		// org.json's put with a null value removes the key, so a null list leaves "pushdata" out
		// rather than sending an empty array.
		JSONObject jsonMessage = new JSONObject();
		JSONArray array = null;
		if(pushData != null){
			array = new JSONArray();
			for (int i = 0; i < pushData.size(); i++) {
				JSONObject jsonObject = pushData.get(i).toJson();
				array.put(jsonObject);
			}
		}
		// put declares JSONException. If it is thrown, the broadcast is still sent with whatever
		// keys were already added.
		try {
			jsonMessage.put("count", num);
			jsonMessage.put("pushdata", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendResponeBroadcast(context, ResponseConstant.RESPONSE_PUSH, jsonMessage);
	}
	
	/**
	 * 发送更新Push数量以及数据
	 * @param context
	 * @param num
	 * @param pushData
	 * @param isindexpush
	 */
	public static void sendMessageBroadcast(Context context,int num,ArrayList<PushData> pushData,boolean isindexpush){
		// Same payload as above plus the "isindexpush" flag.
		JSONObject jsonMessage = new JSONObject();
		JSONArray array = null;
		if(pushData != null){
			array = new JSONArray();
			for (int i = 0; i < pushData.size(); i++) {
				JSONObject jsonObject = pushData.get(i).toJson();
				array.put(jsonObject);
			}
		}
		try {
			jsonMessage.put("count", num);
			jsonMessage.put("pushdata", array);
			jsonMessage.put("isindexpush", isindexpush);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendResponeBroadcast(context, ResponseConstant.RESPONSE_PUSH, jsonMessage);
	}
}
