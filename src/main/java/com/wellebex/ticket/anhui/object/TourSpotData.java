/*
 * Scenic-spot list entry mapped to the scenicList table, with its grid title and image from
 * RescBaseData plus an id, prices and a sale count.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import java.util.HashMap;

/**
 * 旅游景点列表项（景点列表 scenicList、发现页、班次页推荐），标题、图片在 RescBaseData 中
 */
@Table(name = "scenicList")
public class TourSpotData extends RescBaseData {
	private static final long serialVersionUID = 8807126329512296424L;

	/** 景点ID */
	private String scenicId;
	/** 最低价 */
	private String minPrice;
	/** 最低市场价 */
	private String minMarketPrice;
	/** 已售数量 */
	private int saleNum;

	public String getScenicId() {
		return scenicId;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getMinMarketPrice() {
		return minMarketPrice;
	}

	/**
	 * The sale count is a primitive int, so a missing value reads as 0.
	 */
	public int getSaleNum() {
		return saleNum;
	}

	/**
	 * 统计事件参数
	 */
	public HashMap<String, String> toMap() {
		// Reads the protected inherited title field directly; a null id or title is stored as a
		// null map value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("scenicId", scenicId);
		map.put("title", title);
		return map;
	}
}
