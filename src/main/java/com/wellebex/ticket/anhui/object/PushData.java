/*
 * Holds one pushed message record, which can be filled from a JSONObject or from a database Cursor
 * row and written back out with toJson. The JSON constructor reads every field except id, which
 * stays 0. The Cursor constructor also reads id and takes the read flag from a status column.
 * toJson writes id and all the text and int fields but not the read flag, so that flag is not
 * carried in its output. Everything else is plain getters and setters.
 */
package com.wellebex.ticket.anhui.object;

import android.database.Cursor;

import com.android.pc.utilsplus.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData implements Serializable
{
	private static final long serialVersionUID = -4806364016184943615L;

	private int id;
	private String key;
	private String userId;
	private String deviceId;
	private String deviceType;

	private String businessCode;
	private int isForced;

	private String templateId;
	private String title;
	private String contentText;
	private String contentImg;

	private int isRedirect;
	private String redirectContent;
	private String redirectType;
	private String logId;


	private String expireTime;
	private String pushTime;

	private boolean isRead;

	public PushData()
	{
	}

	/**
	 * Reads each field by key through JsonUtils. The id field is never read here, so it keeps its
	 * default of 0.
	 */
	public PushData(JSONObject json)
	{
		key = JsonUtils.getStr(json, "key");
		userId = JsonUtils.getStr(json, "userId");
		deviceId = JsonUtils.getStr(json, "deviceId");
		deviceType = JsonUtils.getStr(json, "deviceType");
		businessCode = JsonUtils.getStr(json, "businessCode");
		isForced = JsonUtils.getInt(json, "isForced");
		templateId = JsonUtils.getStr(json, "templateId");
		title = JsonUtils.getStr(json, "title");
		contentText = JsonUtils.getStr(json, "contentText");
		contentImg = JsonUtils.getStr(json, "contentImg");
		isRedirect = JsonUtils.getInt(json, "isRedirect");
		redirectContent = JsonUtils.getStr(json, "redirectContent");
		redirectType = JsonUtils.getStr(json, "redirectType");
		logId = JsonUtils.getStr(json, "logId");
		expireTime = JsonUtils.getStr(json, "expireTime");
		pushTime = JsonUtils.getStr(json, "pushTime");
		// isRead becomes true only when the value is exactly the string "true". For example,
		// "True", "1" or a missing value all give false.
		if (JsonUtils.getStr(json, "isRead") != null)
			isRead = JsonUtils.getStr(json, "isRead").equals("true");
		else
			isRead = false;
	}

	/**
	 * The cursor must already be positioned on a row and have every column named below. The read
	 * flag comes from the "status" column rather than one named isRead.
	 */
	public PushData(Cursor c)
	{
		id = c.getInt(c.getColumnIndex("id"));
		key = c.getString(c.getColumnIndex("key"));
		userId = c.getString(c.getColumnIndex("userId"));
		deviceId = c.getString(c.getColumnIndex("deviceId"));
		deviceType = c.getString(c.getColumnIndex("deviceType"));
		businessCode = c.getString(c.getColumnIndex("businessCode"));
		isForced = c.getInt(c.getColumnIndex("isForced"));
		templateId = c.getString(c.getColumnIndex("templateId"));
		title = c.getString(c.getColumnIndex("title"));
		contentText = c.getString(c.getColumnIndex("contentText"));
		contentImg = c.getString(c.getColumnIndex("contentImg"));
		isRedirect = c.getInt(c.getColumnIndex("isRedirect"));
		redirectContent = c.getString(c.getColumnIndex("redirectContent"));
		redirectType = c.getString(c.getColumnIndex("redirectType"));
		logId = c.getString(c.getColumnIndex("logId"));
		expireTime = c.getString(c.getColumnIndex("expireTime"));
		pushTime = c.getString(c.getColumnIndex("pushTime"));
		// Any positive status counts as read. For example, 2 gives true, while 0 or a negative
		// value gives false.
		isRead = c.getInt(c.getColumnIndex("status")) > 0 ? true : false;
	}

	/**
	 * Keys match those read by the JSON constructor, plus "id". With org.json, putting a null
	 * String removes the key, so unset text fields are simply absent from the result.
	 */
	public JSONObject toJson()
	{
		JSONObject result = new JSONObject();
		try
		{
			result.put("id", id);
			result.put("key", key);
			result.put("userId", userId);
			result.put("deviceId", deviceId);
			result.put("deviceType", deviceType);
			result.put("businessCode", businessCode);
			result.put("isForced", isForced);
			result.put("templateId", templateId);
			result.put("title", title);
			result.put("contentText", contentText);
			result.put("contentImg", contentImg);
			result.put("isRedirect", isRedirect);
			result.put("redirectContent", redirectContent);
			result.put("redirectType", redirectType);
			result.put("logId", logId);
			result.put("expireTime", expireTime);
			result.put("pushTime", pushTime);
		}
		catch (JSONException e)
		{
			// If any put fails, the method returns null instead of a partly filled object, so
			// callers must check for null.
			return result = null;
		}
		return result;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getDeviceType()
	{
		return deviceType;
	}

	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}

	public String getBusinessCode()
	{
		return businessCode;
	}

	public void setBusinessCode(String businessCode)
	{
		this.businessCode = businessCode;
	}

	public int getIsForced()
	{
		return isForced;
	}

	/**
	 * Named setForced but writes the int behind getIsForced. Any int is accepted as given.
	 */
	public void setForced(int isForced)
	{
		this.isForced = isForced;
	}

	public String getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContentText()
	{
		return contentText;
	}

	public void setContentText(String contentText)
	{
		this.contentText = contentText;
	}

	public String getContentImg()
	{
		return contentImg;
	}

	public void setContentImg(String contentImg)
	{
		this.contentImg = contentImg;
	}

	public int getIsRedirect()
	{
		return isRedirect;
	}

	/**
	 * Named setRedirect but writes the int returned by getIsRedirect. Any int is accepted
	 * unchanged.
	 */
	public void setRedirect(int isRedirect)
	{
		this.isRedirect = isRedirect;
	}

	public String getRedirectContent()
	{
		return redirectContent;
	}

	public void setRedirectContent(String redirectContent)
	{
		this.redirectContent = redirectContent;
	}

	public String getRedirectType()
	{
		return redirectType;
	}

	public void setRedirectType(String redirectType)
	{
		this.redirectType = redirectType;
	}

	public String getLogId()
	{
		return logId;
	}

	public void setLogId(String logId)
	{
		this.logId = logId;
	}

	public boolean isRead()
	{
		return isRead;
	}

	public void setRead(boolean isRead)
	{
		this.isRead = isRead;
	}

	public String getExpireTime()
	{
		return expireTime;
	}

	public void setExpireTime(String expireTime)
	{
		this.expireTime = expireTime;
	}

	public String getPushTime()
	{
		return pushTime;
	}

	public void setPushTime(String pushTime)
	{
		this.pushTime = pushTime;
	}
}
