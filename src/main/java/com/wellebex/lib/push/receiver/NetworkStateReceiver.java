/*
 * Forwards connectivity-change broadcasts to the one listener given at construction. onReceive
 * ignores any other action, asks NetworkManager whether a network is connected, and calls exactly
 * one of the two callbacks. Nothing is remembered between broadcasts, so a repeated broadcast
 * repeats the same callback.
 */
package com.wellebex.lib.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.wellebex.lib.push.util.NetworkManager;

/**
 * 网络状态变化广播接收器（ConnectivityManager.CONNECTIVITY_ACTION），通知监听者网络连上或断开
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	public interface INetworkStateListener {
		void onNetworkConnected();

		void onNetworkDisconnected();
	}

	private final INetworkStateListener mListener;

	public NetworkStateReceiver(INetworkStateListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		if (NetworkManager.checkConnected(context)) {
			mListener.onNetworkConnected();
		} else {
			mListener.onNetworkDisconnected();
		}
	}
}
