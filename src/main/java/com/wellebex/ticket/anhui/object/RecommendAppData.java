/*
 * Recommended-app entry mapped to the partnerList table with a title, description and icon URL;
 * the field named downloadUrl holds a package name, per its comment.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 推荐应用
 */
@Table(name = "partnerList")
public class RecommendAppData {
	/** 名称 */
	private String title;
	/** 描述 */
	private String describe;
	/** 图标地址 */
	private String picUrl;
	/** 包名 */
	private String downloadUrl;

	public String getTitle() {
		return title;
	}

	public String getDescribe() {
		return describe;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
