/*
 * Holds the notice and activity lists; the activities are stored in activeList but exposed through
 * getActivitiesList and setActivitiesList, so the bean property name differs from the field name.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.List;

/**
 * the class of home resource data
 * 
 */
public class HomeRescData implements Serializable {
    private static final long serialVersionUID = -747795649328061127L;

    private List<NoticeData> noticeList;
    private List<ActivitiesData> activeList;

    public List<NoticeData> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeData> noticeList) {
        this.noticeList = noticeList;
    }

    public List<ActivitiesData> getActivitiesList() {
        return activeList;
    }

    public void setActivitiesList(List<ActivitiesData> activeList) {
        this.activeList = activeList;
    }

}
