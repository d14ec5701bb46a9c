/*
 * Serializable city record with an id, a name, spellings, an area and a province, each returned
 * unchanged by its getter. areaBelong and province have no setters, so a CityData built through
 * setters, as CityFilterData.toCityData does, leaves them null.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 城市数据
 */
public class CityData implements Serializable {
	private static final long serialVersionUID = 1843937160248376905L;

	/** 城市ID */
	private String cityId;
	/** 城市名称 */
	private String cityName;
	/** 首字母 */
	private String firstSpell;
	/** 全拼 */
	private String allSpell;
	/** 所属地区 */
	private String areaBelong;
	/** 所属省份 */
	private String province;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFirstSpell() {
		return firstSpell;
	}

	public void setFirstSpell(String firstSpell) {
		this.firstSpell = firstSpell;
	}

	public String getAllSpell() {
		return allSpell;
	}

	public void setAllSpell(String allSpell) {
		this.allSpell = allSpell;
	}

	public String getAreaBelong() {
		return areaBelong;
	}

	public String getProvince() {
		return province;
	}
}
