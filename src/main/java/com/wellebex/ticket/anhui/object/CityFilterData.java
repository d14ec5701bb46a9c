/*
 * A station matched by typed input, tied by its annotation to a table named stationList, which
 * toCityData turns into a selected city.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import java.io.Serializable;

/**
 * 输入筛选出的站点（城市）数据
 */
@Table(name = "stationList")
public class CityFilterData implements Serializable {
	private static final long serialVersionUID = -4405148953377046235L;

	/** 站点ID */
	private String stationId;
	/** 站点名称 */
	private String stationName;
	/** 全拼 */
	private String allSpell;
	/** 所属地区 */
	private String areaBelong;
	/** 所属省份 */
	private String province;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public String getAllSpell() {
		return allSpell;
	}

	public String getAreaBelong() {
		return areaBelong;
	}

	public String getProvince() {
		return province;
	}

	/**
	 * 转为选中城市：站点ID、名称作城市ID、名称
	 */
	public CityData toCityData() {
		// Only the id, the name and the full spelling are copied. The result's first spelling,
		// area and province stay null, even though this object holds an area and a province.
		CityData city = new CityData();
		city.setCityId(stationId);
		city.setCityName(stationName);
		city.setAllSpell(allSpell);
		return city;
	}
}
