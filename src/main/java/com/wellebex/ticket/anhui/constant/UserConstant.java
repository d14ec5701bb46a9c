/*
 * Codes for sign-in method, verification-code purpose, gender, third-party sign-in provider and
 * identity document type.
 */
package com.wellebex.ticket.anhui.constant;

public class UserConstant {
	public static final int USER_SIGNIN_BYACCOUNT = 0;// 静态密码方式登录
	public static final int USER_SIGNIN_DYNAMIC = 1;// 动态密码方式登录

	/***************************** 用户注册/更改密码的验证码类型 *******************************/
	public static final String VERIFYCODE_USER_SIGNUP = "1";
	/**
	 * Verification purposes are the strings "1" to "5", sent as text rather than as ints.
	 */
	public static final String VERIFYCODE_PWD_RESET = "2";
	public static final String VERIFYCODE_USER_BIND = "3";
	public static final String VERIFYCODE_CONTACT_CHANGE = "4";
	public static final String VERIFYCODE_USER_SIGNIN_DYNAMIC="5";
	
	/**
	 * Gender uses 2 for male, 1 for female and 0 when the user keeps it private.
	 */
	public static final int GENDER_MALE = 2;// 男性

	public static final int GENDER_FEMALE = 1;// 女性

	public static final int GENDER_SECURE = 0;// 隐私性别

	/**
	 * Third-party provider codes start at "2"; no provider code "1" is defined here.
	 */
	public static final String THIRD_SIGNIN_QQ = "2";// QQ

	public static final String THIRD_SIGNIN_WX = "3";// 微信
	public static final String THIRD_SIGNIN_ALIPAY = "4";// 支付宝

	//证件类型
	public static final int CERT_TYPE_IDCARD =1;
	/**
	 * Document types run 1 to 4, starting from the identity card.
	 */
	public static final int CERT_TYPE_PASSPORT =2;
	public static final int CERT_TYPE_HKM_PASSPORT =3;
	public static final int CERT_TYPE_TW_PASSPORT =4;

}
