/*
 * Pairs an order number with the OrderEnums type of that order. Unlike the other data objects
 * here, it does not implement Serializable, so Java serialization rejects it.
 */
package com.wellebex.ticket.anhui.object;

import com.wellebex.ticket.anhui.constant.enums.OrderEnums;

/**
 * 票据类型数据对象
 */
public class BarCodeTypeData
{
	/**
	 * 订单编号
	 */
	private String billNo;
	/**
	 * 订单的枚举类型
	 */
	private OrderEnums orderEnums;
	
	/**
	 * Leaves both fields null until the setters fill them.
	 */
	public BarCodeTypeData()
    {
    }

	public BarCodeTypeData(String billNo, OrderEnums orderEnums)
    {
	    super();
	    this.billNo = billNo;
	    this.orderEnums = orderEnums;
    }
	
	public String getBillNo()
    {
    	return billNo;
    }
	
	public void setBillNo(String billNo)
    {
    	this.billNo = billNo;
    }
	
	public OrderEnums getOrderEnums()
    {
    	return orderEnums;
    }

	public void setOrderEnums(OrderEnums orderEnums)
    {
    	this.orderEnums = orderEnums;
    }
	
}
