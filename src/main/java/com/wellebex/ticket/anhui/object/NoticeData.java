/*
 * Home notice entry mapped to the noticeList table. Its toJson packs the fields a detail page
 * needs into a JSONObject, and RescData's constructor reads them back by the same keys.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 首页公告（/sys/noticeList.htm 的 noticeList 列表项）
 */
@Table(name = "noticeList")
public class NoticeData implements Serializable {
	private static final long serialVersionUID = 7263617426370519302L;

	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 图片地址 */
	private String imageUrl;
	/** 详情页地址 */
	private String url;
	/** 类型："0" 内容，"1" 网页 */
	private String type;
	/** 是否可查看详情："1" 可以 */
	private String isDetail;
	/** 详情页是否可分享："1" 可以 */
	private String isShare;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the raw flag string, unlike other classes here that turn "1" flags into booleans.
	 */
	public String getIsDetail() {
		return isDetail;
	}

	/**
	 * 详情页（RescData）的参数
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// In org.json, putting a null value removes the key, so a null isShare is left out and
			// RescData then reads "" and sets sharing off.
			json.put("title", title);
			json.put("content", content);
			json.put("url", url);
			json.put("isShare", isShare);
		} catch (JSONException e) {
			// String values do not trigger the exception, so this catch only logs and the object
			// built so far is still returned.
			e.printStackTrace();
		}
		return json;
	}
}
