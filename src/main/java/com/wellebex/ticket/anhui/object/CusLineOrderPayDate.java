/*
 * Gathers the values for paying a custom-line order: ticket info, remaining time, ticket count,
 * price as text, order number, and optionally the usable coupons with a flag for whether one may
 * be chosen. It is built through one of two constructors and can be adjusted afterwards with
 * setters.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.List;

/**
 * the class of custom line order pay data
 * 
 */
public class CusLineOrderPayDate implements Serializable {

	private BusTicketInfoData mBusTicketInfoData;
	private String remainTime;

	/**
	 * The count is an int next to a price string; no code in this class multiplies them into a
	 * total.
	 */
	private int numOfTicket;
	private String ticketPrice;
	private String orderNo;

	private List<CouponData> mCouponDatas;
	private boolean couponCanSelect = false;

	/**
	 * Leaves the coupon list null and couponCanSelect false, so code that reads coupons from an
	 * instance built here must handle a null list.
	 */
	public CusLineOrderPayDate(BusTicketInfoData busTicketInfoData, String remainTime, int numOfTicket,
			String ticketPrice, String orderNo) {
		mBusTicketInfoData = busTicketInfoData;
		this.remainTime = remainTime;
		this.numOfTicket = numOfTicket;
		this.ticketPrice = ticketPrice;
		this.orderNo = orderNo;
	}

	/**
	 * Stores the coupon list reference directly, so later changes the caller makes to that list
	 * show through getCouponDatas.
	 */
	public CusLineOrderPayDate(BusTicketInfoData busTicketInfoData, String remainTime, int numOfTicket,
			String ticketPrice, String orderNo, List<CouponData> couponDatas, boolean couponCanSelect) {
		mBusTicketInfoData = busTicketInfoData;
		this.remainTime = remainTime;
		this.numOfTicket = numOfTicket;
		this.ticketPrice = ticketPrice;
		this.orderNo = orderNo;
		mCouponDatas = couponDatas;
		this.couponCanSelect = couponCanSelect;
	}

	public BusTicketInfoData getBusTicketInfoData() {
		return mBusTicketInfoData;
	}

	public void setBusTicketInfoData(BusTicketInfoData busTicketInfoData) {
		this.mBusTicketInfoData = busTicketInfoData;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public int getNumOfTicket() {
		return numOfTicket;
	}

	public void setNumOfTicket(int numOfTicket) {
		this.numOfTicket = numOfTicket;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public List<CouponData> getCouponDatas() {
		return mCouponDatas;
	}

	public void setCouponDatas(List<CouponData> couponDatas) {
		this.mCouponDatas = couponDatas;
	}

	public boolean isCouponCanSelect() {
		return couponCanSelect;
	}

	public void setCouponCanSelect(boolean couponCanSelect) {
		this.couponCanSelect = couponCanSelect;
	}

}
