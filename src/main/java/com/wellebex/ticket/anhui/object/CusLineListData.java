/*
 * Adapts a custom-bus order list entry to the OrderListData accessors by mapping the order number,
 * status, amount and pay timer onto its own fields. Title and date are built on each call from the
 * station and departure fields. The pay and buy flags are stored as strings but exposed as
 * booleans.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 定制班车订单列表项（billList）
 */
public class CusLineListData extends OrderListData implements Serializable {
	private static final long serialVersionUID = -7799478512260440624L;

	/** 订单号 */
	private String custOrderNo;
	/** 订单状态 */
	private String status;
	/** 订单状态说明 */
	private String statusMsg;
	/** 上车点 */
	private String beginStation;
	/** 下车点 */
	private String endStation;
	/** 发车日期 */
	private String leaveDate;
	/** 发车时间 */
	private String leaveTime;
	/** 订单金额 */
	private String amount;
	/** 支付剩余时间（毫秒） */
	private String remainTime;
	/** 是否允许支付："1" 允许 */
	private String canPay;
	/** 是否允许购买："1" 允许 */
	private String canBuy;

	@Override
	public String getOrderNo() {
		return custOrderNo;
	}

	@Override
	public String getOrderStatus() {
		return status;
	}

	@Override
	public String getOrderStatusValue() {
		return statusMsg;
	}

	@Override
	public String getOrderTitle() {
		// Built on each call, e.g. "A" and "B" give "A-B"; a null station shows as the text "null"
		// because Java string concatenation renders null that way.
		return beginStation + "-" + endStation;
	}

	@Override
	public String getOrderDate() {
		// Joins date and time with one space, e.g. "d" and "t" give "d t"; a null part also shows
		// as "null".
		return leaveDate + " " + leaveTime;
	}

	@Override
	public String getOrderAmount() {
		return amount;
	}

	@Override
	public String getOrderPayRemainTime() {
		return remainTime;
	}

	@Override
	public void setOrderPayRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	@Override
	public boolean getCanPay() {
		// Only the exact string "1" yields true; null, "0" or any other value means payment is not
		// allowed.
		return "1".equals(canPay);
	}

	@Override
	public void setCanPay(String canPay) {
		this.canPay = canPay;
	}

	@Override
	public boolean getCanBuy() {
		// Same "1" rule as getCanPay, applied to the buy flag.
		return "1".equals(canBuy);
	}

	@Override
	public void setCanBuy(String canBuy) {
		this.canBuy = canBuy;
	}
}
