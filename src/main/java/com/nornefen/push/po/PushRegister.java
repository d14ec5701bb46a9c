/*
 * Serializable bean for one push registration: app id, device push token, sign-in status and user
 * id, all strings. It has no logic; the no-argument constructor leaves every field null and the
 * four-argument one sets all of them.
 */
package com.nornefen.push.po;

import java.io.Serializable;

public class PushRegister implements Serializable {

	private static final long serialVersionUID = 5198759202001704851L;
	
	private String appId;
	private String pushToken;
	private String signinStatus;
	private String userId;
	

	public PushRegister() {
	}

	/**
	 * Arguments must be given in field order: appId, pushToken, signinStatus, userId.
	 */
	public PushRegister(String appId, String pushToken, String signinStatus,
			String userId) {
		this.appId = appId;
		this.pushToken = pushToken;
		this.signinStatus = signinStatus;
		this.userId = userId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getSigninStatus() {
		return signinStatus;
	}

	public void setSigninStatus(String signinStatus) {
		this.signinStatus = signinStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
