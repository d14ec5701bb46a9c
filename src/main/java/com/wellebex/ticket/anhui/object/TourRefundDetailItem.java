/*
 * Refund summary of a count, a handling fee and a refund amount, each kept as a string for the
 * caller to parse.
 */
package com.wellebex.ticket.anhui.object;

/**
 * 旅游订单退票汇总（TourRefundItem 的 tourTicketSummaryRep）
 */
public class TourRefundDetailItem {
	/** 数量 */
	private String num;
	/** 退票手续费 */
	private String refundFee;
	/** 退款金额 */
	private String refund;

	public String getNum() {
		return num;
	}

	public String getRefundFee() {
		return refundFee;
	}

	public String getRefund() {
		return refund;
	}
}
