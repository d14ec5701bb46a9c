/*
 * Sends app-wide broadcasts announcing that the push connection went offline or online. Each call
 * builds an empty Intent whose action string comes from a string resource, so receivers must
 * register for those same resource values.
 */
package com.wellebex.lib.push;

import android.content.Context;
import android.content.Intent;

import com.wellebex.core.push.R;

public class PushControlSystem {

	public static void sendOfflineBroadcast(Context context) {
		Intent i = new Intent();
		String action = getOfflineAction(context);
		i.setAction(action);
		context.sendBroadcast(i);
	}

	public static void sendOnlineBroadcast(Context context) {
		Intent i = new Intent();
		String action = getOnlineAction(context);
		i.setAction(action);
		context.sendBroadcast(i);
	}

	private final static String getOfflineAction(Context context) {
		return context.getString(R.string.offline_broadcast);
	}

	private final static String getOnlineAction(Context context) {
		return context.getString(R.string.online_broadcast);
	}
	
}
