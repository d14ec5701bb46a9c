/*
 * Each constant holds the request path used to fetch a ticket QR code, read back through getValue.
 */
package com.wellebex.ticket.anhui.constant.enums;

/**
 * 订单种类，值为获取车票二维码的请求路径
 */
public enum OrderEnums {
	/** 汽车票（含旅游专线） */
	TICKET("/order/ticketQRCode.htm"),
	/** 定制班车 */
	CUSTOMLINE("/customizeBusOrder/ticketQRCode.htm");

	private final String value;

	OrderEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
