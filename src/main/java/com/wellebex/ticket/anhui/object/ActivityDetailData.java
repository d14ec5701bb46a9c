/*
 * Serializable activity details with getters only. No setter or constructor in this class assigns
 * the fields, so each getter returns whatever value was placed in its field from outside, or null
 * if none was. The share data is held as a nested ActShareData object.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 活动详情（支付成功后的活动、优惠券所属活动、登录后的活动）
 */
public class ActivityDetailData implements Serializable {
	private static final long serialVersionUID = 5319784218066102417L;

	/** 活动类型 */
	private String type;
	/** 活动标题 */
	private String subject;
	/** 活动描述 */
	private String actDesc;
	/** 活动图片地址 */
	private String appActFace;
	/** 活动首页地址 */
	private String actIndexUrl;
	/** 分享内容 */
	private ActShareData actShare;
	/** 活动区域 */
	private String region;

	public String getType() {
		return type;
	}

	public String getSubject() {
		return subject;
	}

	public String getActDesc() {
		return actDesc;
	}

	public String getAppActFace() {
		return appActFace;
	}

	public String getActIndexUrl() {
		return actIndexUrl;
	}

	public ActShareData getActShare() {
		return actShare;
	}

	public String getRegion() {
		return region;
	}
}
