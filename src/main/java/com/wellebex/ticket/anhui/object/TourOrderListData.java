/*
 * Tour order list entry mapped to the tourOrderList table. It fills the OrderListData contract
 * from its own fields: order number, product name as title, tour date as date, status, amount and
 * pay timer. Two setter pairs write the same pay-timer field. The pay and buy flags are stored as
 * strings but read as booleans.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import java.io.Serializable;

/**
 * 旅游订单列表项（tourOrderList）
 */
@Table(name = "tourOrderList")
public class TourOrderListData extends OrderListData implements Serializable {
	private static final long serialVersionUID = 3121497946043409738L;

	/** 订单号 */
	private String tourOrderNo;
	/** 产品ID */
	private String productId;
	/** 产品名称 */
	private String productName;
	/** 游玩日期 */
	private String tourDate;
	/** 订单金额 */
	private String amount;
	/** 订单状态 */
	private String status;
	/** 订单状态值 */
	private String statusValue;
	/** 支付剩余时间（毫秒） */
	private String payRemainTime;
	/** 是否允许支付："1" 允许 */
	private String canPay;
	/** 是否允许再次购买："1" 允许 */
	private String canBuy;

	public String getTourOrderNo() {
		return tourOrderNo;
	}

	/**
	 * Writes the same field that getOrderNo returns.
	 */
	public void setTourOrderNo(String tourOrderNo) {
		this.tourOrderNo = tourOrderNo;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTourDate() {
		return tourDate;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public String getPayRemainTime() {
		return payRemainTime;
	}

	/**
	 * Writes the same field as setOrderPayRemainTime, so either one updates what
	 * getOrderPayRemainTime returns.
	 */
	public void setPayRemainTime(String payRemainTime) {
		this.payRemainTime = payRemainTime;
	}

	@Override
	public String getOrderNo() {
		return tourOrderNo;
	}

	@Override
	public String getOrderStatus() {
		return status;
	}

	@Override
	public String getOrderStatusValue() {
		return statusValue;
	}

	/**
	 * The title is the product name alone, unlike the custom-bus list, which joins two station
	 * names.
	 */
	@Override
	public String getOrderTitle() {
		return productName;
	}

	/**
	 * The date is the tour date alone, with no time part appended.
	 */
	@Override
	public String getOrderDate() {
		return tourDate;
	}

	@Override
	public String getOrderAmount() {
		return amount;
	}

	@Override
	public String getOrderPayRemainTime() {
		return payRemainTime;
	}

	@Override
	public void setOrderPayRemainTime(String payRemainTime) {
		this.payRemainTime = payRemainTime;
	}

	/**
	 * Only the exact string "1" counts; setCanPay("0") or setCanPay(null) makes this false.
	 */
	@Override
	public boolean getCanPay() {
		return "1".equals(canPay);
	}

	@Override
	public void setCanPay(String canPay) {
		this.canPay = canPay;
	}

	/**
	 * Same "1" rule for buying again.
	 */
	@Override
	public boolean getCanBuy() {
		return "1".equals(canBuy);
	}

	@Override
	public void setCanBuy(String canBuy) {
		this.canBuy = canBuy;
	}
}
