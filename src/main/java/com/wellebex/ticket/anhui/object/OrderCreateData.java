/*
 * Carries the result of creating an order: the bill number, the remaining pay time, a run flag
 * kept as an int and a coupon list, all filled through plain setters.
 */
package com.wellebex.ticket.anhui.object;

import java.util.List;

public class OrderCreateData {
    private String billNo;
    private long payRemainTime;
    private int circleRun;
    private List<CouponData> couponList;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public long getPayRemainTime() {
        return payRemainTime;
    }

    public void setPayRemainTime(long payRemainTime) {
        this.payRemainTime = payRemainTime;
    }

    /**
     * Turns the stored int into a boolean that is true only for exactly 1, so 0, 2 or a field
     * never set (which defaults to 0) all give false.
     */
    public boolean getCircleRun() {
        return circleRun == 1 ? true : false;
    }

    public void setCircleRun(int circleRun) {
        this.circleRun = circleRun;
    }

    public List<CouponData> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponData> couponList) {
        this.couponList = couponList;
    }
}
