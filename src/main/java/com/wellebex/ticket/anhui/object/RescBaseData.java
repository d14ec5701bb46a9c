/*
 * Base for grid items holding a title and an image URL; the fields are protected, so subclasses
 * can read them directly, as TourSpotData.toMap does.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 宫格项的基类：标题和图片（热门线路、旅游景点、旅游专线）
 */
public class RescBaseData implements Serializable {
	private static final long serialVersionUID = 2176430761432790516L;

	/** 标题 */
	protected String title;
	/** 图片地址 */
	protected String imageUrl;

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
