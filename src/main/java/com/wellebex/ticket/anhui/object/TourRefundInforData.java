/*
 * Carries the refund quote for a scenic-spot order: the order number, the product, the unit price,
 * how many tickets can still be returned, the fee, the refundable amount and the refund notice.
 * Money values are Strings and returnableSum is 0 until set, and each value is stored as given.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

public class TourRefundInforData implements Serializable {

	private static final long serialVersionUID = -7240878044272097168L;
	/*** 商户订单号 */
	private String tourOrderNo;
	/*** 景区产品ID */
	private String productId;
	/*** 景区产品名称*/
	private String productName;
	/*** 门票价格 */
	private String price;
	/*** 可退数量 */
	private int returnableSum;
	/*** 退票手续费 */
	private String ticketCharge;
	/*** 可退金额 */
	private String amonut;
	/*** 退票须知 */
	private String notice;

	/** 商户订单号 */
	public String getTourOrderNo() {
		return tourOrderNo;
	}

	/** 商户订单号 */
	public void setTourOrderNo(String tourOrderNo) {
		this.tourOrderNo = tourOrderNo;
	}

	/** 景区产品ID */
	public String getProductId() {
		// productId is a String here, while TourOrderData and TourOrderCreateData hold it as a
		// long, so moving it between these classes needs a conversion.
		return productId;
	}

	/** 景区产品ID */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/** 景区产品名称 */
	public String getProductName() {
		return productName;
	}

	/** 景区产品名称 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/** 门票价格 */
	public String getPrice() {
		return price;
	}

	/** 门票价格 */
	public void setPrice(String price) {
		this.price = price;
	}

	/** 可退数量 */
	public int getReturnableSum() {
		// An int that is 0 until set; nothing here checks it against any other field.
		return returnableSum;
	}

	/** 可退数量 */
	public void setReturnableSum(int returnableSum) {
		this.returnableSum = returnableSum;
	}

	/** 退票手续费 */
	public String getTicketCharge() {
		return ticketCharge;
	}

	/** 退票手续费 */
	public void setTicketCharge(String ticketCharge) {
		this.ticketCharge = ticketCharge;
	}

	/** 可退金额 */
	public String getAmonut() {
		// The refundable amount sits under the field name amonut, and its getter and setter keep
		// that spelling.
		return amonut;
	}

	/** 可退金额 */
	public void setAmonut(String amonut) {
		this.amonut = amonut;
	}

	/** 退票须知 */
	public String getNotice() {
		return notice;
	}

	/** 退票须知 */
	public void setNotice(String notice) {
		this.notice = notice;
	}
}
