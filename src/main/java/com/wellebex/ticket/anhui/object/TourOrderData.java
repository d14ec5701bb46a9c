/*
 * Holds one scenic-spot ticket product as offered for ordering: its prices, the allowed purchase
 * quantities, the booking window and descriptive rules such as parking, refund and check-in terms.
 * Each value is stored as given; nothing here parses the prices or times or checks one field
 * against another.
 */
package com.wellebex.ticket.anhui.object;

/**
 * 景区订单信息
 * 
 */
public class TourOrderData {
	
	/** 产品ID*/
	private long productId;
	
	/** 景区产品名称 */
	private String productName;

	
	/** 市场价 */
	private String marketPrice;
	
	/** 门票金额*/
	private String price;
	
	/** 购买最大数量 */
	private int purchaseMaxNum;
	
	/** 购买最小数量 */
	private int purchaseMinNum;

	
	/** 订单时间描述 */
	private String subscribeTimeDesc;
	
	/** 有效期描述 */
	private String expiryDesc;
	
	/** 停车方式 */
	private String parkMode;
	
	/** 退款原则 */
	private String refundInfo;
	
	/** 验证方式 */
	private String checkWay;
	
    /** 订票启始时间*/
	private String subscribeStartTime;
	
	/** 订票截止时间*/
	private String subscribeEndTime;
	

	/**
	 * productId is a long here, while TourRefundInforData holds it as a String.
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getProductId() {
		return productId;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}
	
	
	/**
	 * The market price and the price are both Strings, so any comparison or arithmetic on them
	 * needs parsing first.
	 */
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
	
	/**
	 * Both limits are plain ints that are 0 until set, and the setters store them without checking
	 * that the minimum does not exceed the maximum.
	 */
	public int getPurchaseMaxNum() {
		return purchaseMaxNum;
	}

	public void setPurchaseMaxNum(int purchaseMaxNum) {
		this.purchaseMaxNum = purchaseMaxNum;
	}

	public int getPurchaseMinNum() {
		return purchaseMinNum;
	}

	public void setPurchaseMinNum(int purchaseMinNum) {
		this.purchaseMinNum = purchaseMinNum;
	}

	public void setSubscribeTimeDesc(String subscribeTimeDesc) {
		this.subscribeTimeDesc = subscribeTimeDesc;
	}

	public String getSubscribeTimeDesc() {
		return subscribeTimeDesc;
	}
	
	public void setExpiryDesc(String expiryDesc) {
		this.expiryDesc = expiryDesc;
	}

	public String getExpiryDesc() {
		return expiryDesc;
	}
	
	public void setParkMode(String parkMode) {
		this.parkMode = parkMode;
	}

	public String getParkMode() {
		return parkMode;
	}
	
	public void setRefundInfo(String refundInfo) {
		this.refundInfo = refundInfo;
	}

	public String getRefundInfo() {
		return refundInfo;
	}

	public void setCheckWay(String checkWay) {
		this.checkWay = checkWay;
	}

	public String getCheckWay() {
		return checkWay;
	}

	/**
	 * The booking window bounds are kept as raw Strings in whatever format the setter receives.
	 */
	public String getSubscribeStartTime() {
		return subscribeStartTime;
	}

	public void setSubscribeStartTime(String subscribeStartTime) {
		this.subscribeStartTime = subscribeStartTime;
	}

	public String getSubscribeEndTime() {
		return subscribeEndTime;
	}

	public void setSubscribeEndTime(String subscribeEndTime) {
		this.subscribeEndTime = subscribeEndTime;
	}

}
