/*
 * Builds detail-page data from a JSONObject, such as the one NoticeData.toJson produces. It reads
 * each key with optString, so absent keys become empty strings rather than errors.
 */
package com.wellebex.ticket.anhui.object;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 网页详情页的数据（由公告、活动的 toJson() 生成）
 */
public class RescData implements Serializable {
	private static final long serialVersionUID = -5577329140312585618L;

	private String title;
	private String content;
	private String url;
	private boolean isShare;

	public RescData(JSONObject json) {
		title = json.optString("title");
		content = json.optString("content");
		url = json.optString("url");
		// Only "1" turns sharing on; a missing key gives "" and therefore false.
		isShare = "1".equals(json.optString("isShare"));
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public boolean isShare() {
		return isShare;
	}

	/**
	 * 统计事件参数
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("url", url);
		return map;
	}
}
