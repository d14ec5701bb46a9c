/*
 * Carries one route's text fields (its ID, announcements, itinerary, scenic highlights and booking
 * notice) as plain Strings.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 线路详情
 */
public class TourBusProductDescrData implements Serializable {
	private static final long serialVersionUID = 8958751147082037803L;

	/**
	 * 线路编号
	 */
	private String routeId;

	/**
	 * 公告提示
	 */
	private String announcements;

	/**
	 * 行程安排
	 */
	private String guideLines;

	/**
	 * 景区特色
	 */
	private String scenicFeatures;

	/**
	 * 预订须知
	 */
	private String bookingNotice;

	/**
	 * Each field starts null and is stored as given, so code that shows these texts must handle
	 * null for any part that was never set.
	 */
	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getAnnouncements() {
		return announcements;
	}

	public void setAnnouncements(String announcements) {
		this.announcements = announcements;
	}

	public String getGuideLines() {
		return guideLines;
	}

	public void setGuideLines(String guideLines) {
		this.guideLines = guideLines;
	}

	public String getScenicFeatures() {
		return scenicFeatures;
	}

	public void setScenicFeatures(String scenicFeatures) {
		this.scenicFeatures = scenicFeatures;
	}

	/**
	 * The notice is returned unchanged; no formatting or trimming happens here.
	 */
	public String getBookingNotice() {
		return bookingNotice;
	}

	public void setBookingNotice(String bookingNotice) {
		this.bookingNotice = bookingNotice;
	}

}
