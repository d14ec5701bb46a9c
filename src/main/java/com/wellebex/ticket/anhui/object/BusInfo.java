/*
 * Read-only bus schedule details of an order. The getters return their fields unchanged, except
 * getIsDbarcode, which turns the string flag into a boolean; toInfoData builds the ticket header.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 订单详情中的班次信息（busInfo）
 */
public class BusInfo implements Serializable {
	private static final long serialVersionUID = 6153706455016583342L;

	/** 班次号 */
	private String busCode;
	/** 班车类型 */
	private String busType;
	/** 车型 */
	private String vehicleMode;
	/** 出发城市 */
	private String beginCity;
	/** 起点站 */
	private String beginStation;
	/** 到达城市 */
	private String endCity;
	/** 终点站 */
	private String endStation;
	/** 乘车日期 */
	private String leaveDate;
	/** 发车时间 */
	private String leaveTime;
	/** 是否流水班：1 是 */
	private int circleRun;
	/** 是否支持二维码检票："1" 支持 */
	private String isDbarcode;
	/** 车站名称 */
	private String depotName;
	/** 车站地址 */
	private String depotAddress;
	/** 车站电话 */
	private String depotPhone;
	/** 车站纬度 */
	private String latitude;
	/** 车站经度 */
	private String longitude;

	public String getBusCode() {
		return busCode;
	}

	public String getBusType() {
		return busType;
	}

	public String getVehicleMode() {
		return vehicleMode;
	}

	public String getBeginCity() {
		return beginCity;
	}

	public String getBeginStation() {
		return beginStation;
	}

	public String getEndCity() {
		return endCity;
	}

	public String getEndStation() {
		return endStation;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public int getCircleRun() {
		return circleRun;
	}

	/**
	 * True only for the exact string "1"; null or any other value gives false.
	 */
	public boolean getIsDbarcode() {
		return "1".equals(isDbarcode);
	}

	public String getDepotName() {
		return depotName;
	}

	public String getDepotAddress() {
		return depotAddress;
	}

	public String getDepotPhone() {
		return depotPhone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * 转为车票信息头的数据（同 OrderData.toInfoData）
	 */
	public BusTicketInfoData toInfoData() {
		// saleNum is passed as 0, so the header shows no ticket count. vehicleMode fills the
		// header's busType and busCode its busId, and circleRun is passed on as the raw int.
		return new BusTicketInfoData(leaveDate, vehicleMode, beginCity, beginStation, endCity, endStation,
				busCode, leaveTime, 0, circleRun);
	}
}
