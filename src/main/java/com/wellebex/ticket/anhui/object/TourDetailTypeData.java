/*
 * Describes one ticket category within a scenic spot: the category code in ticketType, its display
 * text in ticketTypeValue and the tickets under it in items.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 景区门票各个门票分类，如夏季儿童票等
 * 
 */
public class TourDetailTypeData implements Serializable{
	private static final long serialVersionUID = -8030863486388738093L;

	/**
	 * 门票分类
	 */
	private String ticketType;

	/**
	 * The code is stored as a String and is not mapped to ticketTypeValue here; the two are set
	 * separately.
	 */
	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	/**
	 * Returns the stored list itself, which is null until setItems is called.
	 */
	public ArrayList<TouristSpotTicketData> getItems() {
		return items;
	}

	public void setItems(ArrayList<TouristSpotTicketData> items) {
		this.items = items;
	}

	/** 门票分类的中文表示. */
	public String getTicketTypeValue() {
		return ticketTypeValue;
	}

	/** 门票分类的中文表示. */
	public void setTicketTypeValue(String ticketTypeValue) {
		this.ticketTypeValue = ticketTypeValue;
	}

	/**
	 * 门票条目列表
	 */
	private ArrayList<TouristSpotTicketData> items;
	
	/** 门票分类的中文表示 */
	private String ticketTypeValue;

}
