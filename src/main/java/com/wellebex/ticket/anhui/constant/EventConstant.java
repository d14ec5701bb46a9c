/*
 * Int codes for EventBus notifications about WeChat pay results, app recommendation and home tab
 * switching.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * EventBus常量
 *
 */
public class EventConstant {

	/**
	 * 订单支付
	 */

    private static int EVENT_WXPAY_BASE = 1;
    // 微信支付成功通知
    public static int EVENT_WXPAY_SUCCESS = EVENT_WXPAY_BASE + 1;
    // 微信支付失败通知-用户取消支付
    public static int EVENT_WXPAY_CANCEL = EVENT_WXPAY_BASE + 2;
    // 微信支付失败通知-服务失败
    public static int EVENT_WXPAY_FAILURE = EVENT_WXPAY_BASE + 3;

    /**
     * The recommendation event resolves to 3, the same value as EVENT_WXPAY_CANCEL.
     */
    private static int EVENT_RECOMMENDAPP_BASE = 2;
    // 推荐应用
    public static int EVENT_RECOMMENDAPP = EVENT_RECOMMENDAPP_BASE + 1;

    /**
     * 首页底部Tab
     */

    private static int EVENT_INDEX_TAB_BASE = 2;
    // 首页
    public static int EVENT_INDEX_TAB_PAGE1 = EVENT_INDEX_TAB_BASE + 1;
    // 班车
    public static int EVENT_INDEX_TAB_PAGE2 = EVENT_INDEX_TAB_BASE + 2;
    // 定制
    public static int EVENT_INDEX_TAB_PAGE3 = EVENT_INDEX_TAB_BASE + 3;
    // 精品
    public static int EVENT_INDEX_TAB_PAGE4 = EVENT_INDEX_TAB_BASE + 4;
    // 通知
    public static int EVENT_INDEX_TAB_PAGE5 = EVENT_INDEX_TAB_BASE + 5;
}
