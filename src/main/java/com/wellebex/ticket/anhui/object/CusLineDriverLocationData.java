/*
 * Holds a driver position as two doubles with getters only; nothing here assigns them, so unset
 * values stay 0.0.
 */
package com.wellebex.ticket.anhui.object;

/**
 * 定制班车司机位置（0 为未知）
 */
public class CusLineDriverLocationData {
	/** 纬度 */
	private double latitude;
	/** 经度 */
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
