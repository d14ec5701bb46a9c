/*
 * Groups one tour-bus route's data in three parts: its descriptive text in a
 * TourBusProductDescrData, the route record in a TourBusData, and the list of dates with their
 * tickets. The class has no logic; each field is null until its setter runs, and the getters
 * return the stored reference.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.List;

/**
 * 景区专线包含的数据
 * 
 */
public class TourBusDetailData implements Serializable {
	private static final long serialVersionUID = 4298777522572712383L;

	/**
	 * 线路详情
	 */
	private TourBusProductDescrData tourBusProductDescr;

	/**
	 * 线路信息
	 */
	private TourBusData tourBusRep;

	/**
	 * 线路日期及票列表
	 */
	private List<TourBusTicketData> tourBusProductList;

	public TourBusProductDescrData getTourBusProductDescr() {
		return tourBusProductDescr;
	}

	public void setTourBusProductDescr(TourBusProductDescrData tourBusProductDescr) {
		this.tourBusProductDescr = tourBusProductDescr;
	}

	public TourBusData getTourBusRep() {
		return tourBusRep;
	}

	public void setTourBusRep(TourBusData tourBusRep) {
		this.tourBusRep = tourBusRep;
	}

	public List<TourBusTicketData> getTourBusProductList() {
		return tourBusProductList;
	}

	public void setTourBusProductList(List<TourBusTicketData> tourBusProductList) {
		this.tourBusProductList = tourBusProductList;
	}

}
