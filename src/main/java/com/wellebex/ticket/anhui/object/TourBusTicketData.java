/*
 * Product of a tour-bus line, with ids tying it to a route, depot, bus and its begin and end
 * stations, plus outbound time, return-trip details and coordinates. Each field, including price
 * and coordinates, is a String returned unparsed, so any numeric use needs conversion by the
 * caller.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 旅游专线的产品（班次票），专线详情的 tourBusProductList、订单详情的 tourBusProduct
 */
public class TourBusTicketData implements Serializable {
	private static final long serialVersionUID = 2103083906446974788L;

	/** 产品ID */
	private String tourBusProductId;
	/** 产品名称 */
	private String productName;
	/** 产品说明 */
	private String productDesc;
	/** 价格 */
	private String price;
	/** 线路ID */
	private String routeId;
	/** 车站ID */
	private String depotId;
	/** 班次ID */
	private String busId;
	/** 发车时间 */
	private String busLeaveTime;
	/** 上车站ID */
	private String beginStationId;
	/** 上车站名称 */
	private String beginStationName;
	/** 下车站ID */
	private String endStationId;
	/** 下车站名称 */
	private String endStationName;
	/** 返程日期 */
	private String returnDate;
	/** 返程时间 */
	private String returnTime;
	/** 返程上车地点 */
	private String returnAddress;
	/** 纬度 */
	private String latitude;
	/** 经度 */
	private String longitude;

	public String getTourBusProductId() {
		return tourBusProductId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	/**
	 * Price string as received; no formatting or currency handling is applied.
	 */
	public String getPrice() {
		return price;
	}

	public String getRouteId() {
		return routeId;
	}

	public String getDepotId() {
		return depotId;
	}

	public String getBusId() {
		return busId;
	}

	public String getBusLeaveTime() {
		return busLeaveTime;
	}

	public String getBeginStationId() {
		return beginStationId;
	}

	public String getBeginStationName() {
		return beginStationName;
	}

	public String getEndStationId() {
		return endStationId;
	}

	public String getEndStationName() {
		return endStationName;
	}

	/**
	 * Return date, time and address are separate strings; joining them for display is up to the
	 * caller.
	 */
	public String getReturnDate() {
		return returnDate;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public String getReturnAddress() {
		return returnAddress;
	}

	/**
	 * Coordinates are strings here, unlike the numeric fields of TourBusData and StationData;
	 * check for null before parsing, since Double.parseDouble(null) throws NullPointerException.
	 */
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
