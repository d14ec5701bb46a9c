/*
 * Map marker whose constructor sets its coordinates, title and icon resource id; only getters
 * follow, so the values stay fixed after construction.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 地图标注点：经纬度、标题和图标
 */
public class MapLocationData implements Serializable {
	private static final long serialVersionUID = -3324716606337766146L;

	/** 纬度 */
	private double latitude;
	/** 经度 */
	private double longitude;
	/** 标题 */
	private String title;
	/** 图标资源 */
	private int iconRes;

	/**
	 * Argument order is latitude first, then longitude; iconRes is an int resource id that is
	 * stored without checks.
	 */
	public MapLocationData(double latitude, double longitude, String title, int iconRes) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.title = title;
		this.iconRes = iconRes;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
