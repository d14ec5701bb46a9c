/*
 * Ticket line within an order: passenger identity, seat, fee, ticket type code and display labels,
 * plus a nested InsuranceData. Each value is returned exactly as stored.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 订单中的车票
 */
public class TicketDetailData implements Serializable {
	private static final long serialVersionUID = -1717518275435382312L;

	/** 车票ID */
	private String ticketId;
	/** 乘客姓名 */
	private String passenger;
	/** 证件类型名称 */
	private String idTypeValue;
	/** 证件号 */
	private String idCode;
	/** 座位号 */
	private String ticketSeat;
	/** 票价 */
	private String ticketFee;
	/** 票种："1" 全票，"2" 半票 */
	private String ticketType;
	/** 票种名称 */
	private String ticketTypeValue;
	/** 车票状态名称 */
	private String ticketStatusValue;
	/** 保险 */
	private InsuranceData insurance;

	public String getTicketId() {
		return ticketId;
	}

	public String getPassenger() {
		return passenger;
	}

	public String getIdTypeValue() {
		return idTypeValue;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getTicketSeat() {
		return ticketSeat;
	}

	/**
	 * The fee is a string returned unparsed, so arithmetic needs conversion by the caller.
	 */
	public String getTicketFee() {
		return ticketFee;
	}

	/**
	 * Raw type code, "1" for a full ticket and "2" for a half ticket per its field comment; use
	 * getTicketTypeValue for display text.
	 */
	public String getTicketType() {
		return ticketType;
	}

	public String getTicketTypeValue() {
		return ticketTypeValue;
	}

	public String getTicketStatusValue() {
		return ticketStatusValue;
	}

	/**
	 * Returns the nested insurance object itself; it is null when none was set.
	 */
	public InsuranceData getInsurance() {
		return insurance;
	}
}
