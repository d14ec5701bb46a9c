/*
 * Pairs a ticket status code and its display text with a TourRefundDetailItem summary object.
 */
package com.wellebex.ticket.anhui.object;

public class TourRefundItem {
	/** 状态编码 */
	private String ticketStatus;

	/** 状态描述 */
	private String ticketStatusValue;

	/**
	 * 门票汇总信息
	 */
	private TourRefundDetailItem tourTicketSummaryRep;

	/** 状态编码 */
	public String getTicketStatus() {
		// The code and its description are set separately; nothing here keeps them consistent.
		return ticketStatus;
	}

	/** 状态编码 */
	public void setTicketStatus(String ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	/** 状态描述 */
	public String getTicketStatusValue() {
		return ticketStatusValue;
	}
	
	/** 状态描述 */
	public void setTicketStatusValue(String ticketStatusValue) {
		this.ticketStatusValue = ticketStatusValue;
	}

	/**
	 * 门票汇总信息
	 */
	public TourRefundDetailItem getTourTicketSummaryRep() {
		// Returns the stored summary, which is null until setTourTicketSummaryRep is called.
		return tourTicketSummaryRep;
	}

	/**
	 * 门票汇总信息
	 */
	public void setTourTicketSummaryRep(TourRefundDetailItem tourTicketSummaryRep) {
		this.tourTicketSummaryRep = tourTicketSummaryRep;
	}

}
