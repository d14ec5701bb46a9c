/*
 * Station record used for lists, detail and maps. Besides text fields and double coordinates it
 * offers toJson, which narrows the coordinates to float and packs them for a map page. There are
 * no setters, and coordinates default to 0.0 when absent.
 */
package com.wellebex.ticket.anhui.object;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 车站数据（车站列表、车站详情、发现页车站、班次筛选的车站）
 */
public class StationData implements Serializable {
	private static final long serialVersionUID = -3036598113484871432L;

	/** 车站ID */
	private String depotId;
	/** 车站名称 */
	private String depotName;
	/** 所在城市 */
	private String cityName;
	/** 地址 */
	private String address;
	/** 电话 */
	private String phone;
	/** 班车信息 */
	private String busInfo;
	/** 预售信息 */
	private String presaleInfo;
	/** 取票地点 */
	private String fetchTicketSpot;
	/** 取票服务时间 */
	private String fetchTicketServiceTime;
	/** 列表图片 */
	private String picUrl;
	/** 发现页图片 */
	private String indexPicUrl;
	/** 纬度 */
	private double latitude;
	/** 经度 */
	private double longitude;

	public String getDepotId() {
		return depotId;
	}

	public String getDepotName() {
		return depotName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getBusInfo() {
		return busInfo;
	}

	public String getPresaleInfo() {
		return presaleInfo;
	}

	public String getFetchTicketSpot() {
		return fetchTicketSpot;
	}

	public String getFetchTicketServiceTime() {
		return fetchTicketServiceTime;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getIndexPicUrl() {
		return indexPicUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 车站地图页的参数：经纬度（float）
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Longitude is put first, so if latitude fails, the returned object still holds
			// longitude.
			json.put("longitude", Float.valueOf((float) longitude));
			json.put("latitude", Float.valueOf((float) latitude));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
