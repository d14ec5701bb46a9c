/*
 * Holds one push notification, loaded from a database row or from a push JSON payload. The two
 * constructors fill the same fields from different names, while toJson writes the JSON names so
 * its output can be fed back to the JSON constructor. Read state lives in status, which only
 * setRead changes after construction.
 */
package com.wellebex.lib.push.object;

import android.database.Cursor;

import com.wellebex.lib.push.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData implements Serializable {

	private static final long serialVersionUID = -7701201688616337950L;

	private String ID;
	private String title;
	private long   time;
	private String content;
	private String image;
	/**
	 * 1 means read; any other value, including the default 0, means unread.
	 */
	private int 	status = 0;
	private String  mUrl;
	private int     mMsgType;
	private String  mShowTime; // yyyy-MM-dd HH:mm:ss


	/**
	 * Column names differ from the JSON keys: httpsUrl, taskType and showTime match, but push_id,
	 * time, content and image stand in for psTempId, sendTime, msgContent and imgUrl.
	 */
	public PushData(Cursor c) {
		this.ID      = c.getString(c.getColumnIndex("push_id"));
		this.title   = c.getString(c.getColumnIndex("title"));
		this.time    = c.getLong(c.getColumnIndex("time"));
		this.content = c.getString(c.getColumnIndex("content"));
		this.image = c.getString(c.getColumnIndex("image"));
		this.status     = c.getInt(c.getColumnIndex("status"));
		mUrl     = c.getString(c.getColumnIndex("httpsUrl"));
		mMsgType     = c.getInt(c.getColumnIndex("taskType"));
		mShowTime     = c.getString(c.getColumnIndex("showTime"));
	}

	public PushData(JSONObject pushJson) {
		this.ID = JsonUtils.getStr(pushJson,"psTempId");
		this.title = JsonUtils.getStr(pushJson,"title");
		this.time = JsonUtils.getLong(pushJson,"sendTime");
		this.content = JsonUtils.getStr(pushJson,"msgContent");
		this.image = JsonUtils.getStr(pushJson,"imgUrl");
		this.status = JsonUtils.getInt(pushJson,"status");
		mUrl = JsonUtils.getStr(pushJson,"httpsUrl");
		mMsgType = JsonUtils.getInt(pushJson,"taskType");
		mShowTime = JsonUtils.getStr(pushJson,"showTime");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("psTempId", ID);
			json.put("title", title);
			json.put("sendTime", time);
			json.put("msgContent", content);
			json.put("imgUrl", image);
			json.put("status", status);
			json.put("httpsUrl", mUrl);
			json.put("taskType", mMsgType);
			json.put("showTime", mShowTime);
		} catch (JSONException e) {
			// On a JSON error the fields put so far are still returned.
			e.printStackTrace();
		}
		return json;
	}

	public String getId() {
		return ID;
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
	    return image;
	}

	public void setRead(boolean isRead) {
		status = isRead ? 1 : 0;
	}

	public boolean isRead() {
		return 1 == status;
	}

	public String getUrl(){
        return mUrl;
    }

    public int getMsgType(){
        return mMsgType;
    }

	public String getShowTime() {

		return mShowTime;
	}
}
