/*
 * Broadcast types, the extra key that carries them and the action strings used when notifying
 * other screens of data changes.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * 通知数据时的传值类型
 *
 */
public class ResponseConstant {
	private static final int RESPONSE_BASE = 2;

	/**
	 * With a base of 2, the types run from 3 for sign-in to 10 for user timeout.
	 */
	public static final int RESPONSE_SIGN_IN = RESPONSE_BASE + 1;
	public static final int RESPONSE_SIGN_OUT = RESPONSE_BASE + 2;

	public static final int RESPONSE_CHANGE_NAME = RESPONSE_BASE + 3;

	public static final int RESPONSE_PUSH = RESPONSE_BASE + 4;
	
	public static final int RESPONSE_GOTO_BUY_TICKET = RESPONSE_BASE + 5;
	public static final int RESPONSE_LOCATION_UPDATE = RESPONSE_BASE + 6;
	@Deprecated
	public static final int RESPONSE_TICKET_LIST_REFRESH = RESPONSE_BASE + 7;
	//用户超时
	public static final int RESPONSE_USER_TIMEOUT = RESPONSE_BASE + 8;

	/**
	 * Name of the extra holding one of the RESPONSE_ types above; the field is not final.
	 */
	public static String KEY_RESPONSE_TYPE="response_type";

	public static final String RESPONSE_ACTION="com.wellebex.InternetSaleTicket.wanmei.action";
	public static final String RESPONSE_ACTION_SIGN="com.wellebex.InternetSaleTicket.wanmei.sign";

	/**
	 * 广播Action值
	 * @return
	 */
	public static String getAction() {
		// Returns the general action rather than the sign action, so receivers registered for
		// RESPONSE_ACTION_SIGN do not match it.
		return RESPONSE_ACTION;
	}
}
