// Stand-in for the Baidu location SDK's BDLocation: one position fix with its city. There is no address
// lookup here, so province, district and address are null, and no accuracy estimate, so the radius is 0.
package com.baidu.location;

import java.io.Serializable;

public class BDLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private String city;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** 精度（米） */
	public float getRadius() {
		return 0;
	}

	public String getProvince() {
		return null;
	}

	/** 城市名，如"合肥市"；定位失败时为null */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return null;
	}

	/** 详细地址 */
	public String getAddrStr() {
		return null;
	}
}
