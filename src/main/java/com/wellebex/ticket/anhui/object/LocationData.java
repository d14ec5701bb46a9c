/*
 * Snapshot of a Baidu BDLocation: the constructor copies the coordinates and address parts once,
 * so later changes to the source location do not reach it.
 */
package com.wellebex.ticket.anhui.object;

import com.baidu.location.BDLocation;

import java.io.Serializable;

/**
 * 定位结果（从百度定位结果复制，保存在 MainApplication 中）
 */
public class LocationData implements Serializable {
	private static final long serialVersionUID = 2985032496731465028L;

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String addrStr;

	public LocationData(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		province = location.getProvince();
		city = location.getCity();
		district = location.getDistrict();
		addrStr = location.getAddrStr();
	}
}
