/*
 * Adapts a long-distance bus order to the OrderListData interface. The order number, status,
 * status value, amount and pay-remaining time map straight onto the bill fields. The title joins
 * the begin and end stations, and the date joins the leave date and time. The pay and buy flags
 * are stored as strings and read as booleans that are true only for "1".
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * Title: BusOrderListData
 * </p>
 * Description:长途车订单列表项数据对象
 */
public class BusOrderListData extends OrderListData implements Serializable
{

	/**
	 * A fixed version id keeps serialized instances readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 402078343438297537L;

	/**
	 * 订单单号
	 */
	private String billNo;
	/**
	 * 订单状态
	 */
	private String billState;
	/**
	 * 订单状态值
	 */
	private String billStateValue;
	/**
	 * 订单创建时间
	 */
	private String billCreateDate;
	/**
	 * 订单总金额
	 */
	private String billAmount;
	/**
	 * 优惠券金额
	 */
	private String couponAmount;
	/**
	 * 订单支付剩余时间
	 */
	private String payRemainTime;
	/**
	 * 起点站
	 */
	private String beginStation;
	/**
	 * 终点站
	 */
	private String endStation;
	/**
	 * 乘车日期
	 */
	private String leaveDate;
	/**
	 * 乘车时间
	 */
	private String leaveTime;
	/**
	 * 是否允许支付
	 */
	private String canPay;
	/**
	 * 是否允许购票
	 */
	private String canBuy;

	public String getBillNo()
	{
		return billNo;
	}

	public void setBillNo(String billNo)
	{
		this.billNo = billNo;
	}

	public String getBillState()
	{
		return billState;
	}

	public void setBillState(String billState)
	{
		this.billState = billState;
	}

	public String getBillStateValue()
	{
		return billStateValue;
	}

	public void setBillStateValue(String billStateValue)
	{
		this.billStateValue = billStateValue;
	}

	public String getBillCreateDate()
	{
		return billCreateDate;
	}

	public void setBillCreateDate(String billCreateDate)
	{
		this.billCreateDate = billCreateDate;
	}

	public String getBillAmount()
	{
		return billAmount;
	}

	public void setBillAmount(String billAmount)
	{
		this.billAmount = billAmount;
	}

	public String getCouponAmount()
	{
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount)
	{
		this.couponAmount = couponAmount;
	}

	public String getPayRemainTime()
	{
		return payRemainTime;
	}

	public void setPayRemainTime(String payRemainTime)
	{
		this.payRemainTime = payRemainTime;
	}

	public String getBeginStation()
	{
		return beginStation;
	}

	public void setBeginStation(String beginStation)
	{
		this.beginStation = beginStation;
	}

	public String getEndStation()
	{
		return endStation;
	}

	public void setEndStation(String endStation)
	{
		this.endStation = endStation;
	}

	public String getLeaveDate()
	{
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate)
	{
		this.leaveDate = leaveDate;
	}

	public String getLeaveTime()
	{
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime)
	{
		this.leaveTime = leaveTime;
	}

	@Override
	public String getOrderNo()
	{
		// Same value as getBillNo, exposed under the generic order name.
		return this.billNo;
	}

	@Override
	public String getOrderStatus()
	{
		return billState;
	}

	@Override
	public String getOrderStatusValue()
	{
		return billStateValue;
	}

	@Override
	public String getOrderTitle()
	{
		// For example, begin "A" and end "B" give "A-B"; a null station appears as the text
		// "null".
		return beginStation + "-" + endStation;
	}

	@Override
	public String getOrderDate()
	{
		// Joins the date and time with one space, and a missing part shows as "null".
		return leaveDate + " " + leaveTime;
	}

	@Override
	public void setOrderPayRemainTime(String payRemainTime)
	{
		// Writes the same field as setPayRemainTime, so either setter changes what both getters
		// return.
		this.payRemainTime = payRemainTime;
	}

	@Override
	public String getOrderPayRemainTime()
	{
		return payRemainTime;
	}

	@Override
	public String getOrderAmount()
	{
		// Returns the total billAmount, with couponAmount not subtracted.
		return billAmount;
	}

	@Override
	public boolean getCanPay()
	{
		// Only the exact string "1" gives true, and "0", "true" or any other value gives false. A
		// null canPay throws NullPointerException, so setCanPay must run first.
		return canPay.equals("1");
	}

	@Override
	public void setCanPay(String canPay)
	{
		// Stored raw, and it is interpreted only when getCanPay reads it.
		this.canPay = canPay;
	}

	@Override
	public boolean getCanBuy()
	{
		// Same rule as getCanPay: only "1" is true, and a null value throws.
		return canBuy.equals("1");
	}

	@Override
	public void setCanBuy(String canBuy)
	{
		this.canBuy = canBuy;
	}

}
