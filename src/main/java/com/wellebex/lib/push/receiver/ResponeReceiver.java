/*
 * Delivers sign-in broadcasts sent by ToolUtils to the receiving Context, which is cast to
 * IMessageListener. The signin type extra picks the callback, the data extra carries the JSON
 * string, and any other type is ignored.
 */
package com.wellebex.lib.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.core.push.R;
import com.wellebex.lib.push.listener.IMessageListener;

import static com.wellebex.lib.push.util.ConstantUtils.KEY_DATA;
import static com.wellebex.lib.push.util.ConstantUtils.KEY_SIGNIN_TYPE;
import static com.wellebex.lib.push.util.ConstantUtils.SIGNIN_LISTENER_RESPONSE;
import static com.wellebex.lib.push.util.ConstantUtils.SIGNIN_RESPONSE;

/**
 * 响应广播接收器
 */
public class ResponeReceiver extends BroadcastReceiver{
	
	/**
	 * The action comes from a string resource, so ToolUtils and the receiver's registration
	 * resolve the same value.
	 */
	public static String getAction(Context context) {
		return context.getString(R.string.respone_receiver_action);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing type key reads as 0, which equals SIGNIN_RESPONSE, so it is handled as a
		// sign-in response.
		int type = bundle.getInt(KEY_SIGNIN_TYPE);
		String strJson = bundle.getString(KEY_DATA);
		// 响应的签到
		try {
			if(type == SIGNIN_RESPONSE) {
				((IMessageListener)context).responeSignin(strJson);
			}
			
			if(SIGNIN_LISTENER_RESPONSE == type) {
				((IMessageListener)context).updateMessageInfo(strJson);
			}
		} catch(Exception e) {
			// A Context that does not implement IMessageListener throws a ClassCastException,
			// which ends up here.
			e.printStackTrace();
		}
	}
}
