/*
 * Carries an order's number, ticket-fetch number, password and ticket count, and implements
 * Parcelable so an instance can be written into a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and the platform rebuilds instances through CREATOR.
 */
package com.wellebex.ticket.anhui.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title: BillData
 * Description:订单单号，密码等订单信息数据对象
 */
public class BillData implements Parcelable
{

	/**
	 * 订单号
	 */
	private String billNo;

	/**
	 * 取票号
	 */
	private String fetchTicketNo;

	/**
	 * 订单密码
	 */
	private String billPassword;

	/**
	 * 票数
	 */
	private int ticketCount;

	public BillData()
	{
	}

	public String getBillNo()
	{
		return billNo;
	}

	public void setBillNo(String billNo)
	{
		this.billNo = billNo;
	}

	public String getFetchTicketNo()
	{
		return fetchTicketNo;
	}

	public void setFetchTicketNo(String fetchTicketNo)
	{
		this.fetchTicketNo = fetchTicketNo;
	}

	public String getBillPassword()
	{
		return billPassword;
	}

	public void setBillPassword(String billPassword)
	{
		this.billPassword = billPassword;
	}

	public int getTicketCount()
	{
		return ticketCount;
	}

	public void setTicketCount(int ticketCount)
	{
		this.ticketCount = ticketCount;
	}

	@Override
	public int describeContents()
	{
		// Zero means no file descriptors or other special objects are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order is billNo, fetchTicketNo, billPassword, ticketCount, and it must match
		// the read order in BillData(Parcel). Swapping two string writes would silently swap their
		// values on the other side.
		dest.writeString(billNo);
		dest.writeString(fetchTicketNo);
		dest.writeString(billPassword);
		dest.writeInt(ticketCount);
	}

	public static final Parcelable.Creator<BillData> CREATOR = new Parcelable.Creator<BillData>()
	{
		@Override
		public BillData createFromParcel(Parcel in)
		{
			// Delegates to the protected Parcel constructor, which reads the fields back.
			return new BillData(in);
		}

		@Override
		public BillData[] newArray(int size)
		{
			return new BillData[size];
		}
	};

	// 此接口中必须包含一个名称为CREATOR，类型为Parcelable.Creator<>的静态常量，否则会出错

	protected BillData(Parcel in)
	{
		// Reads the fields in exactly the order writeToParcel wrote them.
		billNo = in.readString();
		fetchTicketNo = in.readString();
		billPassword = in.readString();
		ticketCount = in.readInt();
	}
}
