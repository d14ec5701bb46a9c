/*
 * Coupon status codes as strings from "0" to "4", plus a selection marker.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * 优惠券状态
 */
public class CouponConstant {
	/**
	 * -1 is an int outside the string status codes and marks that no coupon is selected.
	 */
	public static final int COUPON_SELECT_NONE=-1;

	public static final String STATUS_UNUSE = "0";// 未使用
	public static final String STATUS_BOOKED = "1";// 已预定

	public static final String STATUS_USEED = "2";// 已使用

	public static final String STATUS_CANCELED = "3";// 已失效（作废）

	public static final String STATUS_OVERDUE="4"; //已过期

}
