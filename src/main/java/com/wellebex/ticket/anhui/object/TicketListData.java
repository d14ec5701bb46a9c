/*
 * Pairs one bill number with its list of TicketDetailData entries. The class is serializable and
 * mapped by @Table to the billList table.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/*
 * 订单打印信息实体类
 */
@Table(name = "billList")
public class TicketListData implements Serializable {


    private static final long serialVersionUID = -1017221305568959745L;

    private String billNo;

    /**
     * Serializing this object also serializes the list, so the list and every element in it must
     * be serializable. The field stays null until it is set.
     */
    private List<TicketDetailData> ticketList;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public List<TicketDetailData> getTicketList() {
        return ticketList;
    }

    public void setTicketList(List<TicketDetailData> ticketList) {
        this.ticketList = ticketList;
    }
}
