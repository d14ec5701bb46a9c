// Stand-in for the Baidu location SDK's LocationClient: there is no GPS or location server here.
// Each requestLocation() while started delivers one fix, posted to the main looper: the one a test gave
// (setTestLocation), else the one the system properties stub.location.city / .lat / .lng give, else a
// fix with no city (location failed).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation testLocation;

	private final LocationClientOption option;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;

	/** 仅供测试：之后定位得到的位置；null则按系统属性 */
	public static void setTestLocation(BDLocation location) {
		testLocation = location;
	}

	public LocationClient(Context context, LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * 请求一次定位
	 * @return 0 已请求；1 未启动
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private static BDLocation currentLocation() {
		if (testLocation != null) {
			return testLocation;
		}
		BDLocation location = new BDLocation();
		location.setCity(System.getProperty("stub.location.city"));
		location.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "0")));
		location.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "0")));
		return location;
	}
}
