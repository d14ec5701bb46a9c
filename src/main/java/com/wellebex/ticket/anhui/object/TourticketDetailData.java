/*
 * Carries the details of a single ticket product as a plain mutable bean: identifiers and name,
 * prices, booking, check and expiry descriptions, included items, park mode and refund text, all
 * stored as strings. Each accessor simply reads or replaces its field, so unset values stay null.
 */
package com.wellebex.ticket.anhui.object;

public class TourticketDetailData {
	/**
	 * The accessors getContianItem and setContianItem keep this exact spelling, so code that binds
	 * by property name must match it.
	 */
	private String contianItem;
	private String checkWay;
	private String expiryDesc;
	/**
	 * Prices are strings kept as supplied, not numbers, so comparing or summing them requires
	 * parsing first.
	 */
	private String marketPrice;
	private String price;
	private String productDescH5;
	private String productId;
	private String productName;
	private String subscribeTime;
	private String parkMode;
	private String refundInfo;
	
	
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductDescH5() {
		return productDescH5;
	}
	public void setProductDescH5(String productDescH5) {
		this.productDescH5 = productDescH5;
	}
	
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCheckWay() {
		return checkWay;
	}
	public void setCheckWay(String checkWay) {
		this.checkWay = checkWay;
	}
	public String getSubscribeTime() {
		return subscribeTime;
	}
	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}
	public String getExpiryDesc() {
		return expiryDesc;
	}
	public void setExpiryDesc(String expiryDesc) {
		this.expiryDesc = expiryDesc;
	}
	public String getContianItem() {
		return contianItem;
	}
	public void setContianItem(String contianItem) {
		this.contianItem = contianItem;
	}
	public String getParkMode() {
		return parkMode;
	}
	public void setParkMode(String parkMode) {
		this.parkMode = parkMode;
	}
	public String getRefundInfo() {
		return refundInfo;
	}
	public void setRefundInfo(String refundInfo) {
		this.refundInfo = refundInfo;
	}
	
	
	
	
	

}
