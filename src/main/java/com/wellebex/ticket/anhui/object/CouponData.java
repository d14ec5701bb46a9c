/*
 * Describes one coupon a user holds: its key, owner, status, order number, fetch and use times,
 * and a nested ActCouponDetailData with the coupon's name, end date and amount. Extending
 * SelectedBaseData lets a coupon also be marked as selected. The two time values are stored raw
 * and turned into a new Date object on every getter call.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.Date;

/**
 * the class of coupon data
 * 
 */
public class CouponData extends SelectedBaseData implements Serializable {
    private static final long serialVersionUID = -5468543058913883835L;

    /**
     * 用户优惠券表主键
     */
    private long userCouponId;
    /**
     * 用户ID
     */
    private long userId;
    /**
     * 优惠券使用状态
     */
    private String status;
    /**
     * 优惠券使用状态值
     */
    private String statusValue;
    /**
     * 订单号
     */
    private String billNo;
    /**
     * 领取时间
     */
    private String fetchDate;
    /**
     * 领取时间文字
     */
    private String fetchDateStr;
    /**
     * 是否使用优惠券
     */
    private String isUse;
    /**
     * 领取、兑换状态
     */
    private String isfetch;
    /**
     * 优惠券使用时间
     */
    private long useDate;
    /**
     * 优惠券使用时间
     */
    private String useDateStr;
    /**
     * 推广的优惠券
     */
    private ActCouponDetailData actCouponDetail;

    public CouponData() {

    }

    /**
     * Fills the key and the nested detail from separate values; userCouponId is unboxed to long,
     * so passing null throws NullPointerException. The detail object is created first because the
     * field has no initializer, giving the three setters below a target.
     */
    public CouponData(Long userCouponId, String couponTypeName, String effectiveDateEndStr, String couponAmount) {
        setUserCouponId(userCouponId);
        if (actCouponDetail == null) {
            actCouponDetail = new ActCouponDetailData();
        }
        this.getActCouponDetail().setCouponName(couponTypeName);
        this.getActCouponDetail().setEffectiveEndStr(effectiveDateEndStr);
        this.getActCouponDetail().setCouponAmount(couponAmount);
    }

    /**
     * 用户优惠券表主键
     * 
     * @param userCouponId
     */
    public void setUserCouponId(long userCouponId) {
        this.userCouponId = userCouponId;
    }

    public long getUserCouponId() {
        return userCouponId;
    }

    /**
     * 用户ID
     * 
     * @param userId
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * 优惠券使用状态
     * 
     * @param status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 优惠券使用状态值
     * 
     * @param statusValue
     */
    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public String getStatusValue() {
        return statusValue;
    }

    /**
     * 订单号
     * 
     * @param billNo
     */
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillNo() {
        return billNo;
    }

    /**
     * 领取时间
     * 
     * @param fetchDate
     */
    public void setFetchDate(String fetchDate) {
        this.fetchDate = fetchDate;
    }

    /**
     * Parses the stored string with the Date(String) constructor on each call; text that
     * Date.parse cannot read makes it throw IllegalArgumentException.
     */
    public Date getFetchDate() {
        return new Date(fetchDate);
    }

    /**
     * 领取时间文字
     */
    public void setFetchDateStr(String fetchDateStr) {
        this.fetchDateStr = fetchDateStr;
    }

    public String getFetchDateStr() {
        return fetchDateStr;
    }

    /**
     * 优惠券使用时间
     * 
     * @param useDate
     */
    public void setUseDate(Long useDate) {
        // Unboxes the Long into the primitive field, so a null argument throws
        // NullPointerException, while a useDate that was never set stays 0.
        this.useDate = useDate;
    }

    public Date getUseDate() {
        // Treats useDate as milliseconds since the epoch, so an unset value of 0 yields the epoch
        // instant itself.
        return new Date(useDate);
    }

    /**
     * 优惠券使用时间
     * 
     * @param useDateStr
     */
    public void setUseDateStr(String useDateStr) {
        this.useDateStr = useDateStr;
    }

    public String getUseDateStr() {
        return useDateStr;
    }

    /**
     * 领取、兑换状态
     * 
     * @param isfetch
     */
    public void setIsfetch(String isfetch) {
        this.isfetch = isfetch;
    }

    public String getIsfetch() {
        return isfetch;
    }

    /**
     * 是否使用优惠券
     * 
     * @param isUse
     */
    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getIsUse() {
        return isUse;
    }

    /**
     * 推广的优惠券
     * 
     * @param actCouponDetail
     */
    public void setActCouponDetail(ActCouponDetailData actCouponDetail) {
        this.actCouponDetail = actCouponDetail;
    }

    public ActCouponDetailData getActCouponDetail() {
        // Returns null for coupons built with the no-arg constructor until setActCouponDetail is
        // called.
        return actCouponDetail;
    }

}
