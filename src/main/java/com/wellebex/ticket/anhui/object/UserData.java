/*
 * Serializable record of the logged-in user. It holds identity and contact fields, plus flags for
 * third-party binding, invitation and a current activity. Only the name, mobile phone and ID
 * type/number fields have setters, so only those can be changed after the object is built. The
 * activity flag arrives as a string but is exposed as a boolean.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 登录用户数据
 */
public class UserData implements Serializable {
	private static final long serialVersionUID = -6023347818465721185L;

	/** 用户ID */
	private int userId;
	/** 用户姓名 */
	private String userName;
	/** 手机号 */
	private String mobilePhone;
	/** 证件类型 */
	private String idType;
	/** 证件类型名称 */
	private String idTypeValue;
	/** 证件号 */
	private String idCode;
	/** 邮箱 */
	private String email;
	/** 性别代码 */
	private String gender;
	/** 性别名称 */
	private String genderValue;
	/** 推广码 */
	private String promoCode;
	/** 第三方账号是否已绑定："0" 未绑定，"1" 已绑定 */
	private String isBind;
	/** 是否已被邀请：1 已被邀请 */
	private int isInvited;
	/** 是否有活动："1" 有 */
	private String isActivity;
	/** 活动详情 */
	private ActivityDetailData activityDetail;

	/**
	 * userId is a primitive int, so an absent value reads as 0, not null.
	 */
	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Name, phone and the two ID fields are the only values with setters. Every other field keeps
	 * whatever value it was built with.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdTypeValue() {
		return idTypeValue;
	}

	public void setIdTypeValue(String idTypeValue) {
		this.idTypeValue = idTypeValue;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return gender;
	}

	public String getGenderValue() {
		return genderValue;
	}

	public String getPromoCode() {
		return promoCode;
	}

	/**
	 * Unlike getIsActivity, the bind flag is returned as the raw "0"/"1" string, so callers
	 * compare it themselves.
	 */
	public String getIsBind() {
		return isBind;
	}

	/**
	 * Returned as the raw int: 1 means invited, and an absent value reads 0.
	 */
	public int getIsInvited() {
		return isInvited;
	}

	/**
	 * Only the exact string "1" gives true. A null, "0" or any other value gives false, so a
	 * missing flag reads as no activity.
	 */
	public boolean getIsActivity() {
		return "1".equals(isActivity);
	}

	public ActivityDetailData getActivityDetail() {
		return activityDetail;
	}
}
