/*
 * Routes toolbar broadcasts to the receiving Context by the toolbar type extra. A message type
 * goes to IMessageListener and a consultation type goes to IConsultationListener, each getting the
 * data extra as a JSON string. Any other type is ignored, including TOOLBAR_USER, TOOLBAR_DYNAMIC
 * and a missing key, which reads as 0.
 */
package com.wellebex.lib.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.core.push.R;
import com.wellebex.lib.push.listener.IConsultationListener;
import com.wellebex.lib.push.listener.IMessageListener;

import static com.wellebex.lib.push.util.ConstantUtils.KEY_DATA;
import static com.wellebex.lib.push.util.ConstantUtils.KEY_TOOLBAR_TYPE;
import static com.wellebex.lib.push.util.ConstantUtils.TOOLBAR_CONSULTATION;
import static com.wellebex.lib.push.util.ConstantUtils.TOOLBAR_MESSAGE;

public class ToolbarReceiver extends BroadcastReceiver{
	
	/**
	 * Resolved from a resource so that ToolUtils.sendToolbarBroadcast targets the same action.
	 */
	public static String getAction(Context context) {
		return context.getString(R.string.toolbar_receiver_action);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		int type = bundle.getInt(KEY_TOOLBAR_TYPE);
		String strJson = bundle.getString(KEY_DATA);
		try {
			// Each branch casts the Context to a different interface, so one Context must
			// implement both to receive both kinds.
			if (TOOLBAR_MESSAGE == type)
				((IMessageListener)context).updateMessageInfo(strJson);
			else if (TOOLBAR_CONSULTATION == type)
				((IConsultationListener)context).updateConsultationInfo(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
