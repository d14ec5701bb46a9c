/*
 * Result codes returned to a calling activity, built from a base of 3 so they run 4 to 8.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * Activity间参数传递有数据返回时，对应的返回码
 *
 */
public class ResultConstant {
	private static final int RESULT_BASE = 3;

	public static final int RESULT_SUCCESS = RESULT_BASE + 1;
	
	public static final int RESULT_PASSWORD_CHANGE = RESULT_BASE + 2;

	public static final int RESULT_READ_MESSAGE = RESULT_BASE + 3;
	
	public static final int RESULT_GOTO_BUY_TICKET = RESULT_BASE + 4;
	public static final int RESULT_LOCATION_CITY = RESULT_BASE + 5;
}
