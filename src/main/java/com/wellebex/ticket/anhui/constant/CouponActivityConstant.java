/*
 * String codes for coupon activity kinds: "1" for share and "2" for take.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * 优惠券活动类型
 */
public class CouponActivityConstant {

    public static final String ACT_SHARE = "1";// 分享
    public static final String ACT_TAKE = "2";// 领取
}
