/*
 * Carries one page of bus ticket query results with related scenic spots, time filter labels and
 * depots, plus totalItem and pageTotal counts for paging. Each setter stores the given list
 * reference as is, and each getter returns that same reference, so callers share the list objects.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.List;

/**
 * the class of bus ticket list data
 * 
 */
public class BusTicketListData implements Serializable {
	private static final long serialVersionUID = 3732319824449482029L;
	private List<BusTicketData> busList;
	private List<TourSpotData> scenicList;
	private List<String> timeFilterList;
	private List<StationData> depotList;
	/**
	 * Both counts start at 0 until set, so an instance that was never filled reports no items and
	 * no pages.
	 */
	private int totalItem;
	private int pageTotal;

	public List<BusTicketData> getBusList() {
		return busList;
	}

	public void setBusList(List<BusTicketData> busList) {
		this.busList = busList;
	}

	public List<TourSpotData> getScenicList() {
		return scenicList;
	}

	public void setScenicList(List<TourSpotData> scenicList) {
		this.scenicList = scenicList;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public int getTotalItem() {
		return totalItem;
	}

	public void setTotalItem(int totalItem) {
		this.totalItem = totalItem;
	}

	public List<String> getTimeFilterList() {
		return timeFilterList;
	}

	public void setTimeFilterList(List<String> timeFilterList) {
		this.timeFilterList = timeFilterList;
	}

	public List<StationData> getDepotList() {
		return depotList;
	}

	public void setDepotList(List<StationData> depotList) {
		this.depotList = depotList;
	}

}
