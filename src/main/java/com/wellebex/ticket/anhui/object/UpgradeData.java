/*
 * Holds the result of an upgrade check: an integer flag, a remark, a version type, a URL and the
 * current version. It is Serializable so it can be passed wherever serialized objects are needed.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

public class UpgradeData implements Serializable {

	private static final long serialVersionUID = 7771262256380716561L;

	private int isUp;

	private String remark;

	private String versionType;

	private String url;

	private Float curUpVersion;

	/**
	 * Turns the integer flag into a boolean. Only a stored value of 1 yields true; 0, which is the
	 * default, and any other number yield false.
	 */
	public boolean isUp() {
		boolean isUpResult = false;

		if (isUp == 1) {
			isUpResult = true;
		}
		return isUpResult;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Float getCurUpVersion() {
		return curUpVersion;
	}

	public void setCurUpVersion(Float curUpVersion) {
		this.curUpVersion = curUpVersion;
	}

}
