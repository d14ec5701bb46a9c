// Stand-in for the Umeng social SDK's SocializeException: the error an auth listener receives.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SocializeException(String msg) {
		super(msg);
	}
}
