/*
 * Keys for fetching dictionary tables from the server, and int codes for the kind of list a
 * dictionary feeds.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * 字典表相关常量
 *
 */
public class DictionaryConstant {
	/**
	 * 字典表相关常量
	 */
	public static String DICTIONARY_IDTYPE="ID_TYPE";//证件类型
	/**
	 * These fields are not final, so any code can reassign them at run time; some keys are names
	 * and others numeric strings.
	 */
	public static String DICTIONARY_GENDER="GENGER";//性别
	public static String DICTIONARY_BILLSTATUS="2500";// 订单状态
	public static String DICTIONARY_TICKETSTATUS="2600";// 车票状态
	public static String DICTIONARY_TICKETTYPE="2700";// 车票类型
	public static String DICTIONARY_CANCELTYPE="2800";// 取消类型
	public static String DICTIONARY_CANCELCAUSE="2900";//取消预定原因
	public static String DICTIONARY_CHECKCODEFLAG="3000";//校验码标志
	public static String DICTIONARY_BANKID="1400";//银行卡


	public static String DICTIONARY_HOT_CITY_SPOT_LIST = "1";

	/**
	 * 下面为字典表类型对照表
	 */
	public static int DICTIONARY_TICKET=0;//车票
	public static int DICTIONARY_AIRPORT=1;//机场代码
	public static int DICTIONARY_TOUR=2;//风景名胜
}
