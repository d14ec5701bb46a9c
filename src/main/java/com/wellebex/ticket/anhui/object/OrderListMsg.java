/*
 * Event carrying a list position, an action string and an int tag, all fixed at construction and
 * read back through getters.
 */
package com.wellebex.ticket.anhui.object;

/**
 * 长途车订单列表项的操作事件（EventBus）：位置、操作（"refresh" 取消后刷新、"pay" 支付）、列表类型
 */
public class OrderListMsg {
	private int position;
	private String msg;
	private int msg1;

	public OrderListMsg(int position, String msg, int msg1) {
		this.position = position;
		this.msg = msg;
		this.msg1 = msg1;
	}

	public int getPosition() {
		return position;
	}

	public String getMsg() {
		return msg;
	}

	public int getMsg1() {
		return msg1;
	}
}
