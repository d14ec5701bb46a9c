/*
 * RouteData subtype that adds only toMap, which packs the begin and end city names from the
 * inherited getters into a new map.
 */
package com.wellebex.ticket.anhui.object;

import java.util.HashMap;

/**
 * 发现页的热门线路：与 RouteData（hotLineList）同一记录，作为宫格项显示
 */
public class HotLineData extends RouteData {
	private static final long serialVersionUID = -2440372683412006043L;

	/**
	 * 统计事件参数
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("beginCityName", getBeginCityName());
		map.put("endCityName", getEndCityName());
		return map;
	}
}
