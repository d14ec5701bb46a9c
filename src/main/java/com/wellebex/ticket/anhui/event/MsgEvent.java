/*
 * Holds a text message and an integer event type, both fixed in the constructor and read back only
 * through the getters.
 */
package com.wellebex.ticket.anhui.event;

public class MsgEvent {
	private String mMsg;
	private int eventType;

	public MsgEvent(String msg, int eventType) {
		this.mMsg = msg;
		this.eventType = eventType;
	}

	public String getMsg() {
		return mMsg;
	}

	public int getEventType() {
		return eventType;
	}
}
