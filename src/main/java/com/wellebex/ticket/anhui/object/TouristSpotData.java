/*
 * Holds the descriptive data for one scenic spot as a plain mutable bean: name and code, check and
 * booking descriptions, prices, address, images, several HTML-text fields, star level, coordinates
 * and opening hours. Each field is read and written only through its own getter and setter, with
 * no validation or derived values, so whatever a caller stores is returned unchanged.
 */
package com.wellebex.ticket.anhui.object;

import java.util.ArrayList;

public class TouristSpotData {
	private String scenicName;
	private String placeCode;
	private String checkWay;
	/**
	 * Sale count is a primitive int, so it reads 0 until set rather than null.
	 */
	private int saleNum;
	private String subscribeTimeDesc;
	/**
	 * Both prices are strings kept exactly as supplied. Any arithmetic on them needs parsing by
	 * the caller, and they stay null until set.
	 */
	private String marketPrice;
	private String price;
	private String expiryDesc;
	private String address;
	private String thumb;
	/**
	 * The setter stores the given list reference and the getter returns that same list. Changes
	 * made through either one are therefore visible to every holder of the list.
	 */
	private ArrayList<String> picList;
	private String scenicInfoH5;
	private String trafficH5;
	private String noticeH5;
	private String ticketNoticH5;
	private String guidelinesH5;
	/**
	 * Star level, latitude and longitude are primitives that default to 0 and 0.0. A reader cannot
	 * tell these defaults apart from a real zero value.
	 */
	private int starLevel;
	private double latitude;
	private double longitude;
	private String openTimeDesc;
	
	public String getScenicName() {
		return scenicName;
	}
	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}
	public String getPlaceCode() {
		return placeCode;
	}
	public void setPlaceCode(String placeCode) {
		this.placeCode = placeCode;
	}
	public String getCheckWay() {
		return checkWay;
	}
	public void setCheckWay(String checkWay) {
		this.checkWay = checkWay;
	}
	public int getSaleNum() {
		return saleNum;
	}
	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}
	public String getSubscribeTimeDesc() {
		return subscribeTimeDesc;
	}
	public void setSubscribeTimeDesc(String subscribeTimeDesc) {
		this.subscribeTimeDesc = subscribeTimeDesc;
	}
	public String getExpiryDesc() {
		return expiryDesc;
	}
	public void setExpiryDesc(String expiryDesc) {
		this.expiryDesc = expiryDesc;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public ArrayList<String> getPicList() {
		return picList;
	}
	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
	public String getScenicInfoH5() {
		return scenicInfoH5;
	}
	public void setScenicInfoH5(String scenicInfoH5) {
		this.scenicInfoH5 = scenicInfoH5;
	}
	public String getTrafficH5() {
		return trafficH5;
	}
	public void setTrafficH5(String trafficH5) {
		this.trafficH5 = trafficH5;
	}
	public String getNoticeH5() {
		return noticeH5;
	}
	public void setNoticeH5(String noticeH5) {
		this.noticeH5 = noticeH5;
	}
	public String getTicketNoticH5() {
		return ticketNoticH5;
	}
	public void setTicketNoticH5(String ticketNoticH5) {
		this.ticketNoticH5 = ticketNoticH5;
	}
	public String getGuidelinesH5() {
		return guidelinesH5;
	}
	public void setGuidelinesH5(String guidelinesH5) {
		this.guidelinesH5 = guidelinesH5;
	}
	public int getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getOpenTimeDesc() {
		return openTimeDesc;
	}
	public void setOpenTimeDesc(String openTimeDesc) {
		this.openTimeDesc = openTimeDesc;
	}
	
	
	
	
}
