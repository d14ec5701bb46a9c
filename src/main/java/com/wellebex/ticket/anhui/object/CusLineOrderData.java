/*
 * Holds a custom-line order's number, its remaining time as text and the coupons usable on it;
 * every field is null until set, and the setters store the given references unchanged.
 */
package com.wellebex.ticket.anhui.object;

import java.util.List;

/**
 * the class of custom line order data
 * 
 */
public class CusLineOrderData {

	private String remainTime;
	private String custOrderNo;
	private List<CouponData> canUseCouponList;

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getCustOrderNo() {
		return custOrderNo;
	}

	public void setCustOrderNo(String custOrderNo) {
		this.custOrderNo = custOrderNo;
	}

	public List<CouponData> getCanUseCouponList() {
		return canUseCouponList;
	}

	public void setCanUseCouponList(List<CouponData> canUseCouponList) {
		this.canUseCouponList = canUseCouponList;
	}

}
