/*
 * Int codes for order list filter tabs and for order types.
 */
package com.wellebex.ticket.anhui.constant;

public class OrderConstant {
	/**
	 * The filter values are 0, 1, 2 and 4, with 3 not used.
	 */
	public static final int TYPE_ALL = 0;// 所有
	public static final int TYPE_UNPAID = 1;//待付款
	public static final int TYPE_PAID = 2;//待出行
	public static final int TYPE_CANCELED = 4;//退订订单

	//订单类型
	public static final int ORDER_TYPE_CUS_LINE=404;
	public static final int ORDER_TYPE_BUS=693;
	public static final int ORDER_TYPE_TOUR=580;
	public static final int ORDER_TYPE_TOUR_BUS =222;
}
