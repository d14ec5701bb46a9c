/*
 * Read-only tour order detail: product, quantity and amount, dates, pay and refund flags, the
 * contact, the scenic spot with float coordinates, and per-status ticket summaries. String flags
 * become booleans by comparison with "1"; the other values are returned as stored.
 */
package com.wellebex.ticket.anhui.object;

import java.util.ArrayList;

/**
 * 旅游订单详情（/tourOrder/orderDetail.htm）
 */
public class TourOrderDetailData {
	/** 订单号 */
	private String tourOrderNo;
	/** 产品ID */
	private long productId;
	/** 产品名称 */
	private String productName;
	/** 单价 */
	private String price;
	/** 数量 */
	private int quantity;
	/** 订单金额 */
	private String amount;
	/** 游玩日期 */
	private String tourDate;
	/** 下单时间 */
	private String createTime;
	/** 订单状态值 */
	private String statusValue;
	/** 支付剩余时间（毫秒） */
	private String payRemainTime;
	/** 是否允许支付："1" 允许 */
	private String canPay;
	/** 是否允许退票："1" 允许 */
	private String canReturnTicket;
	/** 联系人 */
	private ContactsData contactMember;
	/** 景点ID */
	private String scenicId;
	/** 景点名称 */
	private String scenicName;
	/** 景点地址 */
	private String address;
	/** 入园方式（HTML） */
	private String parkMode;
	/** 纬度 */
	private float latitude;
	/** 经度 */
	private float longitude;
	/** 门票状态汇总 */
	private ArrayList<TourRefundItem> ticketSummaryList;

	public String getTourOrderNo() {
		return tourOrderNo;
	}

	/**
	 * The product id is a long here, while TourOrderListData keeps productId as a String, so
	 * matching the two needs conversion.
	 */
	public long getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getAmount() {
		return amount;
	}

	public String getTourDate() {
		return tourDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatusValue() {
		return statusValue;
	}

	/**
	 * Remaining pay time in milliseconds, kept as a string, so the caller parses it before
	 * counting down.
	 */
	public String getPayRemainTime() {
		return payRemainTime;
	}

	/**
	 * True only for "1"; null or any other value disables payment.
	 */
	public boolean isCanPay() {
		return "1".equals(canPay);
	}

	/**
	 * Same "1" rule, deciding whether a refund may be offered.
	 */
	public boolean isCanReturnTicket() {
		return "1".equals(canReturnTicket);
	}

	public ContactsData getContactMember() {
		return contactMember;
	}

	public String getScenicId() {
		return scenicId;
	}

	public String getScenicName() {
		return scenicName;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Returns the entry-method text as HTML, unrendered.
	 */
	public String getParkMode() {
		return parkMode;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	/**
	 * Returns the stored ArrayList itself, not a copy, so changes reach this object; it is null
	 * when not set.
	 */
	public ArrayList<TourRefundItem> getTicketSummaryList() {
		return ticketSummaryList;
	}
}
