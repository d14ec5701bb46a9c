/*
 * Serializable holder for a refund: the order number, two cancellation amounts, and the trip
 * details (stations, departure date and time, vehicle, depot, bus code, passenger name, paid and
 * coupon amounts). Every value is a String stored exactly as set, and nothing is parsed or
 * checked.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

public class RefundsData implements Serializable
{
	private static final long serialVersionUID = 3574542553228133585L;

	// 订单id
	private String billNo;

	public String getBillNo()
	{
		return billNo;
	}

	public void setBillNo(String billNo)
	{
		this.billNo = billNo;
	}

	// 退票手续费
	private String cancelChargeSum;
	/**
	 * Kept separately from cancelChargeSum, and neither value is derived from the other here.
	 */
	private String cancelFeeSum;

	public String getCancelChargeSum()
	{
		return cancelChargeSum;
	}

	public void setCancelChargeSum(String cancelChargeSum)
	{
		this.cancelChargeSum = cancelChargeSum;
	}

	public String getCancelFeeSum()
	{
		return cancelFeeSum;
	}

	public void setCancelFeeSum(String cancelFeeSum)
	{
		this.cancelFeeSum = cancelFeeSum;
	}

	/* detail节点*/
	// 日期时间
	private String spaceTimeMsg;

	/**
	 * Money values such as this, payMoney and couponAmount are unparsed strings. Callers that do
	 * arithmetic must convert them and handle null or malformed text themselves.
	 */
	private String ticketPriceSum;
	private String beginStation;
	private String endStation;
	/**
	 * Date and time are stored as two separate strings and are never combined or validated here.
	 */
	private String leaveDate;
	private String leaveTime;// 17:10
	private String vehicleModel;
	private String depotId;
	private String busCode;
	private String userName;
	private String payMoney;
	/**
	 * Like every field in this class, this one stays null until its setter is called.
	 */
	private String couponAmount;

	public String getSpaceTimeMsg()
	{
		return spaceTimeMsg;
	}

	public void setSpaceTimeMsg(String spaceTimeMsg)
	{
		this.spaceTimeMsg = spaceTimeMsg;
	}

	public String getTicketPriceSum()
	{
		return ticketPriceSum;
	}

	public void setTicketPriceSum(String ticketPriceSum)
	{
		this.ticketPriceSum = ticketPriceSum;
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

	public String getVehicleModel()
	{
		return vehicleModel;
	}

	public void setVehicleModel(String vehicleModel)
	{
		this.vehicleModel = vehicleModel;
	}

	public String getDepotId()
	{
		return depotId;
	}

	public void setDepotId(String depotId)
	{
		this.depotId = depotId;
	}

	public String getBusCode()
	{
		return busCode;
	}

	public void setBusCode(String busCode)
	{
		this.busCode = busCode;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPayMoney()
	{
		return payMoney;
	}

	public void setPayMoney(String payMoney)
	{
		this.payMoney = payMoney;
	}

	public String getCouponAmount()
	{
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount)
	{
		this.couponAmount = couponAmount;
	}
}
