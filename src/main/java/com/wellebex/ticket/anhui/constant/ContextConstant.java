/*
 * Codes for which screen an activity was opened from, plus string filters and type names for order
 * and friend lists.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * 定义的某些数据的上下游关系
 *
 */
public class ContextConstant {
    /**
     * With a base of 5, the three source-screen codes come out as 6, 7 and 8.
     */
    private static final int CONTEXT_BASE = 5;
    /**
     * 上一级页面为TicketListFragment
     */
    public static final int CONTEXT_TICKET_LIST_FRAGMENT = CONTEXT_BASE + 1;
    /**
     * 上一级活动为订单列表
     */
    public static final int CONTEXT_TICKET_MY_LIST_ACTIVITY = CONTEXT_BASE + 2;
    /**
     * 上一级页面是订单详情
     */
    public static final int CONTEXT_TICKET_ORDERDETAIL = CONTEXT_BASE + 3;

    /**
     * 多种订单参数
     */
    public static final String FRIENTLIST_TYPE_TICKET = "T";
    // 定制班车列表
    public static final String FRIENTLIST_TYPE_CUS_LINE = "C";
    // 精品巴士列表
    public static final String FRIENTLIST_TYPE_BAOCHE = "B";
    // 游玩列表
    public static final String FRIENTLIST_TYPE_TOUR = "Y";
    /**
     * The empty string stands for no type filter, alongside the single-letter codes T, C, B and Y.
     */
    public static final String FRIENTLIST_TYPE_ALL = "";

    /**
     * Order list kinds are named by descriptive strings, unlike the single-letter friend list
     * codes above.
     */
    public static final String ORDER_LIST_TYPE_BUS = "bus_ticket";
    public static final String ORDER_LIST_TYPE_CUS_LINE = "cus_line";
    public static final String ORDER_LIST_TYPE_TOUR = "tour_ticket";
    public static final String ORDER_LIST_TYPE_TOUR_BUS = "tour_bus_ticket";
}
