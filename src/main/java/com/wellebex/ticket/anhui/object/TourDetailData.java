/*
 * Pairs one scenic spot with the list of its ticket products; both fields start null and are
 * returned by reference.
 */
package com.wellebex.ticket.anhui.object;

import java.util.ArrayList;

/**
 * 景区门票详情列表，包括对应的景区及景区下的产品信息
 * 
 */
public class TourDetailData {
	/**
	 * 景区信息
	 */
	private TouristSpotData scenic;
	
	/**
	 * 景区产品List
	 */
	private ArrayList<TourDetailTypeData> productList;

	public TouristSpotData getScenic() {
		return scenic;
	}

	public void setScenic(TouristSpotData scenic) {
		this.scenic = scenic;
	}

	/**
	 * Hands out the ArrayList itself, so edits made through it show in this object.
	 */
	public ArrayList<TourDetailTypeData> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<TourDetailTypeData> productList) {
		this.productList = productList;
	}

	
}
