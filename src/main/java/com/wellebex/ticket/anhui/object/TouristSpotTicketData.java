/*
 * Serializable, read-only holder for one ticket product listed under a tourist spot. Only getters
 * are shown, so whatever builds the object fills the fields and callers only read them.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 景点门票（景点详情中门票分类 items 的列表项）
 */
public class TouristSpotTicketData implements Serializable {
	private static final long serialVersionUID = -1859453412585737556L;

	/** 产品ID */
	private String productId;
	/** 产品名称 */
	private String productName;
	/** 预订时间说明 */
	private String subscribeTime;
	/** 有效期 */
	private String expiryDesc;
	/** 市场价 */
	private String marketPrice;
	/** 价格 */
	private String price;
	/** 已售数量 */
	private int saleNum;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getSubscribeTime() {
		return subscribeTime;
	}

	public String getExpiryDesc() {
		return expiryDesc;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	/**
	 * Both prices stay as the strings received, and nothing here parses or compares them as
	 * numbers.
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * saleNum is a primitive int, so it reads 0 when the source gave no value.
	 */
	public int getSaleNum() {
		return saleNum;
	}
}
