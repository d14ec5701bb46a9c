/*
 * Summarises one order for a list screen as Serializable strings. Most fields are read-only, since
 * only the pay remaining time, canPay and canBuy have setters. getBillNo exposes the order number
 * under the same name that OrderDetailData uses.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 订单列表数据
 */
public class OrderListData implements Serializable {
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 订单状态
     */
    private String orderStatus;
    /**
     * 订单状态中文描述
     */
    private String orderStatusValue;
    /**
     * 订单标题
     */
    private String orderTitle;
    /**
     * 订单日期
     */
    private String orderDate;
    /**
     * 订单金额
     */
    private String orderAmount;
    /**
     * 支付剩余时间
     */
    private String orderPayRemainTime;
    /**
     * 是否可以支付
     */
    private String canPay;
    /**
     * 是否可以购买
     */
    private String canBuy;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * 订单单号：同 getOrderNo
     */
    public String getBillNo() {
        // Delegates instead of reading orderNo directly, so both names keep returning the same
        // value if getOrderNo changes.
        return getOrderNo();
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusValue() {
        return orderStatusValue;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderPayRemainTime() {
        return orderPayRemainTime;
    }

    public void setOrderPayRemainTime(String orderPayRemainTime) {
        this.orderPayRemainTime = orderPayRemainTime;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public boolean getCanPay() {
        // Calls equals on the stored value, so canPay must be non-null before this runs, as there
        // is no emptiness check like the one in OrderDetailData. Only exactly "1" gives true, and
        // getCanBuy below works the same way.
        return canPay.equals("1") ? true : false;
    }

    public void setCanPay(String canPay) {
        this.canPay = canPay;
    }

    public boolean getCanBuy() {
        return canBuy.equals("1") ? true : false;
    }

    public void setCanBuy(String canBuy) {
        this.canBuy = canBuy;
    }
}
