/*
 * Header data for a bus ticket. The eight-argument constructor leaves saleNum and circleRun at 0,
 * and leaveTime and returnTime stay null until their setters run. After construction, only
 * beginCity, endCity, saleNum, leaveTime and returnTime can change.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 车票信息头的数据（日期、车型、起止城市和车站、班次、发车时间）
 */
public class BusTicketInfoData implements Serializable {
	private static final long serialVersionUID = -4973214302286633541L;

	/** 乘车日期 */
	private String date;
	/** 车型 */
	private String busType;
	/** 出发城市 */
	private String beginCity;
	/** 起点站 */
	private String beginStation;
	/** 到达城市 */
	private String endCity;
	/** 终点站 */
	private String endStation;
	/** 班次 */
	private String busId;
	/** 发车时间 */
	private String departTime;
	/** 票数，0 不显示 */
	private int saleNum;
	/** 是否流水班：1 是 */
	private int circleRun;
	/** 去程日期时间（有返程时显示） */
	private String leaveTime;
	/** 返程日期时间 */
	private String returnTime;

	public BusTicketInfoData(String date, String busType, String beginCity, String beginStation, String endCity,
			String endStation, String busId, String departTime) {
		this.date = date;
		this.busType = busType;
		this.beginCity = beginCity;
		this.beginStation = beginStation;
		this.endCity = endCity;
		this.endStation = endStation;
		this.busId = busId;
		this.departTime = departTime;
	}

	public BusTicketInfoData(String date, String busType, String beginCity, String beginStation, String endCity,
			String endStation, String busId, String departTime, int saleNum, int circleRun) {
		// Delegates the eight shared fields, then sets the ticket count and the flow-bus flag.
		this(date, busType, beginCity, beginStation, endCity, endStation, busId, departTime);
		this.saleNum = saleNum;
		this.circleRun = circleRun;
	}

	public String getDate() {
		return date;
	}

	public String getBusType() {
		return busType;
	}

	public String getBeginCity() {
		return beginCity;
	}

	public void setBeginCity(String beginCity) {
		this.beginCity = beginCity;
	}

	public String getBeginStation() {
		return beginStation;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public String getEndStation() {
		return endStation;
	}

	public String getBusId() {
		return busId;
	}

	public String getDepartTime() {
		return departTime;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	/**
	 * Converts the int flag to a boolean: true only for 1, so 0 or any other value such as 2 gives
	 * false.
	 */
	public boolean getCircleRun() {
		return circleRun == 1;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}
}
