/*
 * Shared constants for yes and no flags, city list labels and ids, day-change directions, city
 * search kinds, ticket bookability codes, custom-line record values, push message keys and guide
 * page sources.
 */
package com.wellebex.ticket.anhui.constant;

/**
 *通用的常量数据
 */
public class CommonConstant {
/**
 * The same yes and no flags exist as int and as string so they can be compared with either field
 * type without conversion.
 */
public static final int COMMON_INT_YES = 1;
public static final int COMMON_INT_NO = 0;

public static final String COMMON_STRING_YES = "1";
public static final String COMMON_STRING_NO = "0";

	public static final String CITY_HOT = "热门";

	public static final String CITY_LOCATION = "⊙";

	public static final String ID_LOCATION_CITY = "location";
	public static final String ID_USER_INPUT_CITY = "user_input";

	/**
	 * Sixty is the upper bound used for how far ahead a ticket date may be chosen.
	 */
	public static final int MAXIMUM_DATE = 60;//最大可订票日期
	//当日操作状态
	public static final int CHANGEDAY_TODAY = 0;
	public static final int CHANGEDAY_NEXT_DAY = 1;
	public static final int CHANGEDAY_PREVIOUS_DAY = -1;

	public static final String CITY_SEARCH_TYPE_NORMAL = "0";
	public static final String CITY_SEARCH_TYPE_AIRPORT = "1";
	public static final String CITY_SEARCH_TYPE_SCENIC_SPOTS = "2";

	/**
	 * Bookability comes back as a string code; "2" still allows booking but with a warning shown.
	 */
	public static final String TICKET_SEARCH_NOTALLOW_BUY = "0";// 不能被预订
	public static final String TICKET_SEARCH_ALLOW_BUY = "1";// 可以被预订
	public static final String TICKET_SEARCH_ALLOW_BUY_WARNING = "2";// 有效预订但需要warning

	//定制票历史数据起始值
	public static final int CUSTOM_LINE_START=951;
	//定制票历史数据结束值
	public static final int CUSTOM_LINE_END=168;
	//定制票历史数据存档值
	public static final int CUSTOM_LINE_HISTORY=805;

	//PUSH推送
	public static final String  PUSH_NOTICE="PUSH_NOTICE";
	public static final String  PUSH_INDEX_NOTICE="PUSH_INDEX_NOTICE";
	public static final String  PUSH_PUBLIC_INFO="PUSH_PUBLIC_INFO";
	//引导页来源
	public static final int GUIDEPAGE_FROM_MAIN = 1;
	public static final int GUIDEPAGE_FROM_ABOUT = 2;
}
