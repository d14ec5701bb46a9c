/*
 * Read-only holder of a contact's name, ID number and mobile phone for a tour order; it has
 * getters only, so none of its own methods ever assigns these fields.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * 联系人数据（旅游订单详情的 contactMember）
 */
public class ContactsData implements Serializable {
	private static final long serialVersionUID = -1425854862626974364L;

	/** 联系人姓名 */
	private String contactName;
	/** 联系人证件号 */
	private String contactIdCode;
	/** 联系人手机号 */
	private String mobilePhone;

	public String getContactName() {
		return contactName;
	}

	public String getContactIdCode() {
		return contactIdCode;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
}
