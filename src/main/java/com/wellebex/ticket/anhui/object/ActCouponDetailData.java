/*
 * Holds one coupon a user has received, along with its limits, validity strings, issued and
 * remaining counts, status, days left and the linked activity detail. Most accessors store and
 * return the fields as given. The exception is getCouponAmount, which reformats the stored face
 * value for display. Java serialization also writes activityDetail, so that type must be
 * serializable for an instance to serialize.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * <p>
 * Title: ActCouponDetailData
 * </p>
 * <p>
 * Description: 用户领取的优惠券数据对象
 * </p>
 */
public class ActCouponDetailData implements Serializable
{

	/**
	 * A fixed version id keeps serialized instances readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1787949813434574423L;
	/**
	 * Boxed Long, so unlike the int fields it stays null when never set.
	 */
	private Long actCouponId;
	/**
	 * 活动ID
	 */
	private Long actId;
	/**
	 * 优惠券名称
	 */
	private String couponName;
	/**
	 * 优惠券描述
	 */
	private String couponDesc;
	/**
	 * 优惠券面值
	 */
	private String couponAmount;
	/**
	 * 优惠券限制最小值
	 */
	private int limitMin;
	/**
	 * 优惠券限制最大值
	 */
	private int limitMax;
	/**
	 * 优惠券限制文字描述
	 */
	private String limitDesc;
	/**
	 * 优惠券有效期开始时间
	 */
	private String effectiveStartStr;
	/**
	 * 优惠券有效期结束时间
	 */
	private String effectiveEndStr;
	/**
	 * 优惠券已发行数量
	 */
	private int publishQty;
	/**
	 * 优惠券剩余数量
	 */
	private int surplusQty;
	/**
	 * 优惠券状态
	 */
	private String couponStatus;
	/**
	 * 优惠券剩余天数
	 */
	private int surplusDay;
	/**
	 * 活动详情
	 */
	private ActivityDetailData activityDetail;

	/**
	 * Returns the held activity object itself, so changes to it are seen through this coupon.
	 */
	public ActivityDetailData getActivityDetail()
	{
		return activityDetail;
	}

	public void setActivityDetail(ActivityDetailData activityDetail)
	{
		this.activityDetail = activityDetail;
	}

	public Long getActCouponId()
	{
		return actCouponId;
	}

	public void setActCouponId(Long actCouponId)
	{
		this.actCouponId = actCouponId;
	}

	public Long getActId()
	{
		return actId;
	}

	public void setActId(Long actId)
	{
		this.actId = actId;
	}

	public String getCouponName()
	{
		return couponName;
	}

	public void setCouponName(String couponName)
	{
		this.couponName = couponName;
	}

	public String getCouponDesc()
	{
		return couponDesc;
	}

	public void setCouponDesc(String couponDesc)
	{
		this.couponDesc = couponDesc;
	}

	public String getEffectiveStartStr()
	{
		return effectiveStartStr;
	}

	public void setEffectiveStartStr(String effectiveStartStr)
	{
		this.effectiveStartStr = effectiveStartStr;
	}

	public String getEffectiveEndStr()
	{
		return effectiveEndStr;
	}

	public void setEffectiveEndStr(String effectiveEndStr)
	{
		this.effectiveEndStr = effectiveEndStr;
	}

	public String getCouponStatus()
	{
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus)
	{
		this.couponStatus = couponStatus;
	}

	public int getPublishQty()
	{
		return publishQty;
	}

	public void setPublishQty(int publishQty)
	{
		this.publishQty = publishQty;
	}

	public int getSurplusQty()
	{
		return surplusQty;
	}

	public void setSurplusQty(int surplusQty)
	{
		this.surplusQty = surplusQty;
	}

	public String getCouponAmount()
	{
		// Precondition: couponAmount is a string that Double.parseDouble accepts. A null value or
		// non-numeric text throws here.
		double amount_double = Double.parseDouble(couponAmount);
		int amount_int = (int) amount_double;
		// Whole values lose their decimal part. For example, "10.00" parses to 10.0, casts to 10,
		// compares equal and returns "10", while "10.5" casts to 10, compares unequal and is
		// returned as stored. Amounts beyond int range saturate on the cast, compare unequal and
		// are also returned unchanged.
		if (amount_double == amount_int)
		{
			return amount_int + "";
		}
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount)
	{
		// The raw string is kept, and any reformatting happens only on read.
		this.couponAmount = couponAmount;
	}

	public int getLimitMin()
	{
		return limitMin;
	}

	public void setLimitMin(int limitMin)
	{
		this.limitMin = limitMin;
	}

	public int getLimitMax()
	{
		return limitMax;
	}

	public void setLimitMax(int limitMax)
	{
		this.limitMax = limitMax;
	}

	public String getLimitDesc()
	{
		return limitDesc;
	}

	public void setLimitDesc(String limitDesc)
	{
		this.limitDesc = limitDesc;
	}

	public int getSurplusDay()
	{
		return surplusDay;
	}

	public void setSurplusDay(int surplusDay)
	{
		this.surplusDay = surplusDay;
	}
}
