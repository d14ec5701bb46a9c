package com.wellebex.ticket.anhui.object;

/**
 * 定制线路列表项（列表只按条数显示，不读字段）
 */
public class CustomLineData {
}
