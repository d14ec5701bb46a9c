/*
 * Frequent-traveller entry mapped to the friendList table. It extends SelectedBaseData so
 * selection lists can mark it chosen, and it supplies getName for that base class. The half-ticket
 * and child flags are local and change through setters. clone gives a shallow copy, so setters
 * called on the copy do not change the original's fields.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import java.io.Serializable;

/**
 * 常用旅客（/user/friendlist.htm 的 friendList 列表项）
 */
@Table(name = "friendList")
public class Passenger extends SelectedBaseData implements Serializable, Cloneable {
	private static final long serialVersionUID = -2718043290452286417L;

	/** 旅客ID */
	private int friendId;
	/** 姓名 */
	private String name;
	/** 证件类型 */
	private String idType;
	/** 证件类型名称 */
	private String idTypeValue;
	/** 证件号 */
	private String idCode;
	/** 手机号 */
	private String mobilePhone;
	/** 是否可选为取票人 */
	private boolean choice;
	/** 是否购买半票（本地） */
	private boolean isHalf;
	/** 是否携带儿童（本地） */
	private boolean hasChild;

	public int getFriendId() {
		return friendId;
	}

	/**
	 * Overrides the base class's null default so selection lists show the traveller's name.
	 */
	@Override
	public String getName() {
		return name;
	}

	public String getIdType() {
		return idType;
	}

	public String getIdTypeValue() {
		return idTypeValue;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	/**
	 * Tells whether this traveller may be picked as ticket collector, per the field comment.
	 */
	public boolean getChoice() {
		return choice;
	}

	public boolean isHalf() {
		return isHalf;
	}

	public void setIsHalf(boolean isHalf) {
		this.isHalf = isHalf;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	@Override
	public Passenger clone() {
		try {
			return (Passenger) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached in practice because the class implements Cloneable, so it is
			// wrapped as an AssertionError rather than declared.
			throw new AssertionError(e);
		}
	}
}
