/*
 * Holds what a ticket's code refers to: the ticket id, passenger, ID number, seat and, optionally,
 * the encoded content string. An instance is either built empty and filled by setters, or built by
 * one of two constructors that differ only in whether barcodeStr is set.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 二维码的数据对象
 */
public class BarCodeData implements Serializable
{
	/**
	 * A fixed version id keeps serialized instances readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 4557944692680939069L;
	/**
	 * 车票编码
	 */
	private String ticketId;
	/**
	 * 乘车人
	 */
	private String passenger;
	/**
	 * 身份证号码
	 */
	private String idCode;
	/**
	 * 座位号
	 */
	private String ticketSeat;
	/**
	 * 条码内容字符串
	 */
	private String barcodeStr;
	
	public BarCodeData()
    {
    }

	/**
	 * Leaves barcodeStr null; use the five-argument form or setBarcodeStr when the content is
	 * known.
	 */
	public BarCodeData(String ticketId, String passenger, String idCode,
	        String ticketSeat)
    {
	    // Explicit call to Object's constructor, with no effect beyond the implicit one.
	    super();
	    this.ticketId = ticketId;
	    this.passenger = passenger;
	    this.idCode = idCode;
	    this.ticketSeat = ticketSeat;
    }

	/**
	 * Same as the four-argument form, but it also stores the code content string.
	 */
	public BarCodeData(String ticketId, String passenger, String idCode,
	        String ticketSeat, String barcodeStr)
    {
	    super();
	    this.ticketId = ticketId;
	    this.passenger = passenger;
	    this.idCode = idCode;
	    this.ticketSeat = ticketSeat;
	    this.barcodeStr = barcodeStr;
    }

	public String getTicketId()
    {
    	return ticketId;
    }

	public void setTicketId(String ticketId)
    {
    	this.ticketId = ticketId;
    }

	public String getPassenger()
    {
    	return passenger;
    }

	public void setPassenger(String passenger)
    {
    	this.passenger = passenger;
    }

	public String getIdCode()
    {
    	return idCode;
    }

	public void setIdCode(String idCode)
    {
    	this.idCode = idCode;
    }

	public String getTicketSeat()
    {
    	return ticketSeat;
    }

	public void setTicketSeat(String ticketSeat)
    {
    	this.ticketSeat = ticketSeat;
    }

	public String getBarcodeStr()
    {
    	return barcodeStr;
    }

	public void setBarcodeStr(String barcodeStr)
    {
    	this.barcodeStr = barcodeStr;
    }
	
}
