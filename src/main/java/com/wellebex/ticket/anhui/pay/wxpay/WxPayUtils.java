/*
 * Sends WeChat payment requests through the SDK's IWXAPI. registWXAPI creates the API object
 * lazily, once per instance, and registers the app id read from the WXAPP_ID meta-data on every
 * call. pay builds a PayReq from the supplied map and sends it, and handleIntent lets a receiving
 * component pass incoming intents to an event handler.
 */
package com.wellebex.ticket.anhui.pay.wxpay;

import android.content.Context;
import android.content.Intent;

import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WxPayUtils {
	
	private static WxPayUtils wxPayUtils; 
	private IWXAPI api;	
	private PayResultListener mListener;
	
	public static synchronized WxPayUtils getInstance(){
		wxPayUtils = new WxPayUtils();
		return wxPayUtils;
	}
	private  void registWXAPI(Context mContext){
		
		
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, SystemUtils.getAppMetaData(mContext, "WXAPP_ID"));
		}
		api.registerApp(SystemUtils.getAppMetaData(mContext, "WXAPP_ID"));
	
		}
	
	public void pay(Context mContext,HashMap<String,Object> map,PayResultListener listener){
		
		mListener= listener;
		registWXAPI(mContext);
		
		if (api.isWXAppSupportAPI()) {
			PayReq request = new PayReq();
			// Each value is cast to String. A missing key leaves the request field null, and a
			// value of any other type throws ClassCastException.
			request.appId = (String) map.get("appid");
			request.partnerId = (String) map.get("partnerid");
			request.prepayId= (String) map.get("prepayid");
			request.nonceStr= (String) map.get("noncestr");
			request.timeStamp= (String) map.get("timestamp");
			request.packageValue = (String) map.get("package");
			request.sign= (String) map.get("sign");
			api.sendReq(request);
			
		} else {
	
			// No response object exists in this branch, so the listener receives null together
			// with a message.
			mListener.onFailure(null,"当前微信版本不支持支付");
		}

	}
	
	public void handleIntent(Context mContext,Intent intent, IWXAPIEventHandler handler){
		registWXAPI(mContext);
		api.handleIntent(intent, handler);
	}
	
	public static interface PayResultListener{
		 void onSuccess(BaseResp resp);
		 void onFailure(BaseResp resp,String msg);
		 void onUserCancel(BaseResp resp);
	}
}
