/*
 * Request mode flags that pair encrypted or plain requests with showing a progress dialog, a
 * progress view or no progress.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * 请求标志
 *
 */
public class RequestConstant {
	/**
	 * With a base of 4, the six flags take the values 5 through 10.
	 */
	private static final int REQUEST_BASE = 4;

	public static final int SECURE_SHOWPROGRESS =  REQUEST_BASE +1;
	public static final int SECURE_SHOWPROGRESS_VIEW =  REQUEST_BASE +2;
	public static final int UNSECURE_SHOWPROGRESS =  REQUEST_BASE +3;
	public static final int UNSECURE_SHOWPROGRESS_VIEW =  REQUEST_BASE +4;
	public static final int SECURE_UNSHOWPROGRESS =  REQUEST_BASE +5;
	public static final int UNSECURE_UNSHOWPROGRESS =  REQUEST_BASE+6;

}
