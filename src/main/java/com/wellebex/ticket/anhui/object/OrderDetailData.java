/*
 * Describes one existing order as a Serializable object: bill identity and state, amounts and pay
 * timing, passenger and contact data, permission flags, the ticket list, bus details, refund
 * results, coupons and an optional activity or tour bus product. The flag fields are stored as
 * strings, and their getters turn them into booleans that are true only for "1"; callers use these
 * to decide whether an order can be cancelled, refunded or paid. OrderData.setOrderDetailData
 * reads the BusInfo held here to fill its own bus fields.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.utilsplus.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailData implements Serializable {
    /**
     * Fixed id for Java serialization; changing it makes previously serialized instances fail to
     * load with InvalidClassException. Serializing also succeeds only if every non-null nested
     * object, such as busInfo or the ticket and coupon lists, is itself serializable.
     */
    private static final long serialVersionUID = -8345436533608711293L;
    /**
     * 订单号
     */
    private String billNo;
    /**
     * 订单状态
     */
    private String billState;
    /**
     * 订单状态描述
     */
    private String billStateValue;
    /**
     * 订单金额
     */
    private String billAmount;
    /**
     * 创建时间
     */
    private String billCreateDate;
    /**
     * 支付时间
     */
    private String payDate;
    /**
     * 支付剩余时间
     */
    private String payRemainTime;
    /**
     * 乘车人
     */
    private String ticketOwner;
    /**
     * 订单密码
     */
    private String billPassword;
    /**
     * 手机号码
     */
    private String phone;
    /**
     * 是否可以取消
     */
    private String canCancelTicket;
    /**
     * 是否可以退票
     */
    private String canReturnTicket;
    /**
     * 车票张数
     */
    private int ticketCount;
    /**
     * 检票口
     */
    private String checkGate;
    /**
     * 是否可以支付
     */
    private String canPay;
    /**
     * 商品列表
     */
    private ArrayList<TicketDetailData> ticketList;
    /**
     * 车票信息
     */
    private BusInfo busInfo;
    /**
     * 是否退款成功
     */
    private String isRefundSuccess;
    /**
     * 退款金额
     */
    private String refundAmount;
    /**
     * 退票手续费
     */
    private String refundCharge;
    /**
     * 退款返回消息
     */
    private String refundMessage;
    /**
     * 取票号
     */
    private String fetchTicketNo;
    /**
     * 已使用的优惠卷
     */
    private List<CouponData> hasUsedCouponList;
    /**
     * 可使用的优惠卷
     */
    private List<CouponData> couponList;

    /**
     * 是否是活动
     */
    private String isActivity;
    /**
     * 活动详情
     */
    private ActivityDetailData activityDetail;


    /**
     * Reached through getTourBusTicketData and setTourBusTicketData, whose names differ from this
     * field's.
     */
    private TourBusTicketData tourBusProduct;

    /**
     * Calling equals on the literal means a null or missing flag gives false; only exactly "1"
     * gives true.
     */
    public boolean getIsActivity() {
        return "1".equals(isActivity);
    }

    public void setIsActivity(String isActivity) {
        this.isActivity = isActivity;
    }

    public ActivityDetailData getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(ActivityDetailData activityDetail) {
        this.activityDetail = activityDetail;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillState() {
        return billState;
    }

    public void setBillState(String billState) {
        this.billState = billState;
    }

    public String getBillStateValue() {
        return billStateValue;
    }

    public void setBillStateValue(String billStateValue) {
        this.billStateValue = billStateValue;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getBillCreateDate() {
        return billCreateDate;
    }

    public void setBillCreateDate(String billCreateDate) {
        this.billCreateDate = billCreateDate;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    /**
     * Kept as a string here, whereas OrderCreateData holds its remaining pay time as a long.
     */
    public String getPayRemainTime() {
        return payRemainTime;
    }

    public void setPayRemainTime(String payRemainTime) {
        this.payRemainTime = payRemainTime;
    }

    public String getTicketOwner() {
        return ticketOwner;
    }

    public void setTicketOwner(String ticketOwner) {
        this.ticketOwner = ticketOwner;
    }

    public String getBillPassword() {
        return billPassword;
    }

    public void setBillPassword(String billPassword) {
        this.billPassword = billPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A plain int that is 0 until set; it is stored on its own and not derived from the size of
     * ticketList.
     */
    public int getTicketCount() {
        return ticketCount;
    }

    public String getFetchTicketNo() {
        return fetchTicketNo;
    }

    public void setFetchTicketNo(String fetchTicketNo) {
        this.fetchTicketNo = fetchTicketNo;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public String getCheckGate() {
        return checkGate;
    }

    public void setCheckGate(String checkGate) {
        this.checkGate = checkGate;
    }

    /**
     * Plural accessor names for the single ticketList field; the stored list itself is returned,
     * so changes made through it alter this order.
     */
    public ArrayList<TicketDetailData> getTicketLists() {
        return ticketList;
    }

    public void setTicketLists(ArrayList<TicketDetailData> list) {
        this.ticketList = list;
    }

    /**
     * OrderData.setOrderDetailData dereferences this value without a null check, so it must be set
     * before that call.
     */
    public BusInfo getBusInfo() {
        return busInfo;
    }

    public void setBusInfo(BusInfo busInfo) {
        this.busInfo = busInfo;
    }

    /**
     * && binds tighter than ?:, so the test is (non-empty and equals "1"), and the ternary only
     * restates that boolean; "0", "2" or any other value give false. canReturnTicket, canPay and
     * isRefundSuccess follow the same pattern.
     */
    public boolean getCanCancelTicket() {
        return StringUtils.isStrNotEmpty(canCancelTicket)
                && canCancelTicket.equals("1") ? true : false;
    }

    public void setCanCancelTicket(String canCancelTicket) {
        this.canCancelTicket = canCancelTicket;
    }

    public boolean getCanReturnTicket() {
        return StringUtils.isStrNotEmpty(canReturnTicket)
                && canReturnTicket.equals("1") ? true : false;
    }

    public void setCanReturnTicket(String canReturnTicket) {
        this.canReturnTicket = canReturnTicket;
    }

    public boolean getCanPay() {
        return StringUtils.isStrNotEmpty(canPay) && canPay.equals("1") ? true
                : false;
    }

    public void setCanPay(String canPay) {
        this.canPay = canPay;
    }

    /**
     * Two readers exist for this field: this one answers the "1" test as a boolean, while
     * getIsRefundSuccess below returns the raw string untouched.
     */
    public boolean isRefundSuccess() {
        return StringUtils.isStrNotEmpty(isRefundSuccess)
                && isRefundSuccess.equals("1") ? true : false;
    }

    public String getIsRefundSuccess() {
        return isRefundSuccess;
    }

    public void setIsRefundSuccess(String isRefundSuccess) {
        this.isRefundSuccess = isRefundSuccess;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundCharge() {
        return refundCharge;
    }

    public void setRefundCharge(String refundCharge) {
        this.refundCharge = refundCharge;
    }

    public String getRefundMessage() {
        return refundMessage;
    }

    public void setRefundMessage(String refundMessage) {
        this.refundMessage = refundMessage;
    }

    public List<CouponData> getHasUsedCouponList() {
        return hasUsedCouponList;
    }

    public void setHasUsedCouponList(List<CouponData> hasUsedCouponList) {
        this.hasUsedCouponList = hasUsedCouponList;
    }

    public List<CouponData> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponData> couponList) {
        this.couponList = couponList;
    }

    public TourBusTicketData getTourBusTicketData() {
        return tourBusProduct;
    }

    public void setTourBusTicketData(TourBusTicketData tourBusProduct) {
        this.tourBusProduct = tourBusProduct;
    }
}
