/*
 * checkConnected only delegates to Handler_Network.isNetworkAvailable with the given context.
 */
package com.wellebex.lib.push.util;

import android.content.Context;

import com.android.pc.util.Handler_Network;

/**
 * 网络状态
 */
public class NetworkManager {

	/**
	 * @return 当前有已连接的网络时为true
	 */
	public static boolean checkConnected(Context context) {
		return Handler_Network.isNetworkAvailable(context);
	}
}
