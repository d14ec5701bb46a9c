/*
 * Result of a registration: whether an activity applies, its details, and the coupon amounts
 * handed out as strings.
 */
package com.wellebex.ticket.anhui.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册结果：注册活动及赠送的优惠券金额
 */
public class UserRegisterData {
	/** 是否有活动："1" 有 */
	private String isActivity;
	/** 活动详情 */
	private ActivityDetailData activityDetail;
	/** 赠送的优惠券金额 */
	private ArrayList<String> couponAmountList;

	/**
	 * True only for the exact string "1", and false for null or anything else.
	 */
	public boolean getIsActivity() {
		return "1".equals(isActivity);
	}

	public ActivityDetailData getActivityDetail() {
		return activityDetail;
	}

	/**
	 * Returned as stored, with no copy made, and null when the source had no list.
	 */
	public List<String> getCouponAmountList() {
		return couponAmountList;
	}
}
