/*
 * Holds a start and end date for a range plus a selected date. The range can be given as Date
 * objects or as strings converted through CalendarUtils.strToDate, and any bound left unset stays
 * null.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.utilsplus.StringUtils;
import com.wellebex.ticket.anhui.utils.CalendarUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * the class of calendar data
 * 
 */
public class CalendarData implements Serializable {
	private static final long serialVersionUID = 7350052292648478125L;
	/**
	 * start date
	 */
	private Date startDate;
	/**
	 * end date
	 */
	private Date endDate;
	/**
	 * selected date
	 */
	private Date selectedDate;
	
	public CalendarData() {
		
	}
	
	/**
	 * Leaves both range bounds null.
	 */
	public CalendarData(Date selectedDate) {
		this.selectedDate = selectedDate;
	}
	
	/**
	 * Converts a bound only when StringUtils.isStrNotEmpty accepts the string, so an empty or null
	 * string leaves that bound null and never reaches strToDate.
	 */
	public CalendarData(String startDate, String endDate, Date selectedDate) {
		if (StringUtils.isStrNotEmpty(startDate)) {
			this.startDate = CalendarUtils.strToDate(startDate);
		}
		if (StringUtils.isStrNotEmpty(endDate)) {
			this.endDate = CalendarUtils.strToDate(endDate);
		}
		this.selectedDate = selectedDate;
	}
	
	public CalendarData(Date startDate, Date endDate, Date selectedDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.selectedDate = selectedDate;
	}

	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public Date getSelectedDate() {
		return selectedDate;
	}
	public void setSelectedDate(Date selectedDate) {
		this.selectedDate = selectedDate;
	}
	
}
