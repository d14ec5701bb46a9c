/*
 * Carries one success flag, set by the constructor and read only through isSuccess.
 */
package com.wellebex.ticket.anhui.object;

/**
 * 报文参数
 */
public class OrderPayMsg {
    private boolean isSuccess = false;

    public OrderPayMsg(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
