/*
 * Tour-bus line record mapped to the tourBusList table. It inherits its grid title and image from
 * RescBaseData and adds route, scenic-spot, schedule, price and float coordinate fields. toMap
 * picks the line id and route name as event parameters.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 旅游专线（专线列表 tourBusList、首页和发现页宫格、专线详情的 tourBusRep），宫格标题、图片在 RescBaseData 中
 */
@Table(name = "tourBusList")
public class TourBusData extends RescBaseData {
	private static final long serialVersionUID = -6460713826312735306L;

	/** 专线ID */
	private String tourBusId;
	/** 线路名称 */
	private String routeName;
	/** 景点名称 */
	private String scenicName;
	/** 景点所在城市 */
	private String city;
	/** 景点位置 */
	private String scenicLocation;
	/** 出发地 */
	private String startAreaName;
	/** 运营期 */
	private String busPeriod;
	/** 发车时间 */
	private String busTime;
	/** 景点星级 */
	private String starLevel;
	/** 最低价 */
	private String minPrice;
	/** 图片列表 */
	private ArrayList<String> picUrl;
	/** 纬度 */
	private float latitude;
	/** 经度 */
	private float longitude;

	public String getTourBusId() {
		return tourBusId;
	}

	public String getRouteName() {
		return routeName;
	}

	public String getScenicName() {
		return scenicName;
	}

	public String getCity() {
		return city;
	}

	public String getScenicLocation() {
		return scenicLocation;
	}

	public String getStartAreaName() {
		return startAreaName;
	}

	public String getBusPeriod() {
		return busPeriod;
	}

	public String getBusTime() {
		return busTime;
	}

	public String getStarLevel() {
		return starLevel;
	}

	/**
	 * The minimum price is a string, so comparing or sorting needs parsing by the caller.
	 */
	public String getMinPrice() {
		return minPrice;
	}

	/**
	 * Returns the stored ArrayList itself, so edits through it change this record; it is null if
	 * no picture list was set.
	 */
	public List<String> getPicUrl() {
		return picUrl;
	}

	/**
	 * Float coordinates, unlike StationData's doubles; they read 0 when absent.
	 */
	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	/**
	 * 统计事件参数
	 */
	public HashMap<String, String> toMap() {
		// A null id or route name is stored as a null map value, which HashMap accepts.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tourBusId", tourBusId);
		map.put("routeName", routeName);
		return map;
	}
}
