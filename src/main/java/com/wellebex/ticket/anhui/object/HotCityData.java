/*
 * Single city-name entry mapped to the hotCityList table and exposed through one getter.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 景点热门城市
 */
@Table(name = "hotCityList")
public class HotCityData {
	/** 城市名称 */
	private String cityName;

	public String getCityName() {
		return cityName;
	}
}
