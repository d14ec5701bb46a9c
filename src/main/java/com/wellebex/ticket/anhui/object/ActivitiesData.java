/*
 * Adds no fields to NoticeData; only its table name and serialVersionUID differ.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 活动列表项：与公告同一接口（/sys/noticeList.htm，key 为 activeList）、同一结构
 */
@Table(name = "activeList")
public class ActivitiesData extends NoticeData {
	private static final long serialVersionUID = -1280459815906375417L;
}
