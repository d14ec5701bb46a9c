/*
 * Holds what order creation returns for a scenic-spot ticket: product, order number, price, date,
 * quantity, creation time and remaining payment time. Values are stored as given with no parsing,
 * so price and the times stay Strings.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 景区下单返回的数据
 * 
 */
public class TourOrderCreateData implements Serializable{
	private static final long serialVersionUID = -2034881268446120369L;

	/** 产品ID*/
	private long productId;
	
	/** 景区产品名称 */
	private String productName;

	/** 商户订单号*/
	private String tourOrderNo;
	
	/** 门票金额*/
	private String price;
	
	/** 门票日期*/
	private String tourDate;
	
	/** 门票数量*/
	private int quantity;
	
	/** 下单时间*/
	private String createTime;

	/** 支付剩余时间*/
	private long payRemainTime;

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getProductId() {
		return productId;
	}
	
	public void setTourOrderNo(String tourOrderNo) {
		this.tourOrderNo = tourOrderNo;
	}

	public String getTourOrderNo() {
		return tourOrderNo;
	}
	

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
	
	/**
	 * Writes tourDate, which is read back through getTourDate.
	 */
	public void setDate(String tourDate) {
		this.tourDate = tourDate;
	}

	public String getTourDate() {
		return tourDate;
	}
	
	/**
	 * The quantity is an int that is 0 until set, and nothing here checks it.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return quantity;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Reads createTime, the value passed to setCreateTime.
	 */
	public String getcreateTime() {
		return createTime;
	}

	/**
	 * Stored as a raw long; no unit conversion or countdown happens here.
	 */
	public void setPayRemainTime(long payRemainTime) {
		this.payRemainTime = payRemainTime;
	}

	public long getPayRemainTime() {
		return payRemainTime;
	}

	/** 景区产品名称 */
	public String getProductName() {
		return productName;
	}

	/** 景区产品名称 */
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
}
