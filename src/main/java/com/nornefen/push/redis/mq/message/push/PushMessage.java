/*
 * Serializable message for one push notification, mapped to and from JSON by Jackson 1.x through
 * its bean getters and setters. It carries the target user and device, title and body, business
 * code, forced flag, log id, expiry and a production flag. The class has no behaviour beyond
 * storing these values.
 */
package com.nornefen.push.redis.mq.message.push;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Null fields are left out of the JSON written, and unknown JSON properties are skipped when
 * reading instead of causing an error.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1639056446657345498L;

	protected String key;
	protected String userId;
	protected String title;
	protected String deviceType;
	protected String businessCode;
	protected String isForced;
	protected String contentText;
	/**
	 * A primitive, so it is never null and is always written despite NON_NULL; it defaults to
	 * false.
	 */
	protected boolean isProduction;

	protected String logId;
	protected String expireTime;
	protected Long deviceId;

	public PushMessage() {
		super();
	}

	/**
	 * Parameter order differs from field order: title comes after isForced. isProduction is not
	 * set here and stays false until setProduction is called.
	 */
	public PushMessage(String key, String userId, String deviceType,
			String businessCode, String isForced, String title,
			String contentText, String logId, String expireTime, Long deviceId) {
		this.key = key;
		this.userId = userId;
		this.deviceType = deviceType;
		this.businessCode = businessCode;
		this.isForced = isForced;
		this.title = title;
		this.contentText = contentText;
		this.logId = logId;
		this.expireTime = expireTime;
		this.deviceId = deviceId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userid) {
		this.userId = userid;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getIsForced() {
		return isForced;
	}

	public void setIsForced(String isForced) {
		this.isForced = isForced;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	/**
	 * As a boolean is-getter paired with setProduction, Jackson maps this as the property
	 * "production".
	 */
	public boolean isProduction() {
		return isProduction;
	}

	public void setProduction(boolean isProduction) {
		this.isProduction = isProduction;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

}
