/*
 * Models one message in a consultation room, built from an API item, a push payload or a stored
 * database row. The API and push paths read different keys into the same fields, and
 * parseConsultationDetailData copies the room id into each API item before building it. toJson
 * writes the API shape back, so its output can be read again with isPushJson false.
 */
package com.wellebex.lib.push.object;

import android.database.Cursor;

import com.wellebex.lib.push.util.JsonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条会诊的详细纪录
 *
 */
public class ConsultationDetailData implements Serializable {

	private static final long	serialVersionUID	= 7252178095476234642L;

	private int					mID; 												//primary key
	private String 				mUserID;											//消息发送者id，如果发送者是医生，则为医生id；如果发送者是患者，则为患者id
	private String				mUserName;											//消息发送者name
	private String 				mUserAvatarUrl;										//消息发送者头像
	private String				mCreatedTime; 										// yyyy-MM-dd HH:mm:ss
	private String 				mContent;
	private String				mRoomID;											//会诊室ID
	private boolean 			mIsDoctor; 											//true: doctor , false: patient
	private boolean				mIsRead;											//true: 已读, false:未读

	private SimpleDateFormat	mDateFormat			= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/**
	 * 从会诊列表详情得到的会诊室的消息
	 * @param json
	 * @param isPushJson true: 推送消息， false:接口得到消息
	 * @param pushUserType 如果是推送消息，这里需要传入用户类型
	 */
	public ConsultationDetailData(JSONObject json, boolean isPushJson, int pushUserType) {

		// API items carry sender details in a nested user object; push payloads carry only the
		// sender id, so name and avatar stay null and the role comes from pushUserType.
		if (!isPushJson) {

			/*
			consultationDetail contains:
			id //会诊室ID
			user:type 1:api-doctor, 2:api-patient
				 id //消息发送者id，如果发送者是医生，则为医生id；如果发送者是患者，则为患者id
				 name //医生/患者名称
				 image {
					 url //医生/患者头像
					 }
			created  //yyyy-MM-dd HH:mm:ss
			content //聊天消息内容"
			 */

			mRoomID = JsonUtils.getStr(json, "id");
			JSONObject userJson = JsonUtils.getJson(json, "user");
			if (userJson != null) {
				int type = JsonUtils.getInt(userJson, "type");
				// Only type 1 counts as a doctor; type 2 and any other value give a patient.
				mIsDoctor = (type == 1) ? true : false;
				mUserID = JsonUtils.getStr(userJson, "id");
				mUserName = JsonUtils.getStr(userJson, "name");
				JSONObject imageJson = JsonUtils.getJson(userJson, "image");
				mUserAvatarUrl = JsonUtils.getStr(imageJson, "url");
			}
			mCreatedTime = JsonUtils.getStr(json, "created");
			mContent = JsonUtils.getStr(json, "content");

			// New messages start unread with id 0; real ids and read state come only from the
			// Cursor constructor.
			mIsRead = false;
			mID = 0;
		} else {

			// push json: usId, showTime, msgContent, roomId
			mUserID = JsonUtils.getStr(json, "usId");
			mUserName = null;
			mUserAvatarUrl = null;
			mCreatedTime = JsonUtils.getStr(json, "showTime");
			mContent = JsonUtils.getStr(json, "msgContent");
			mIsDoctor = (pushUserType == 1) ? true : false;
			mRoomID = JsonUtils.getStr(json, "roomId");

			mIsRead = false;
			mID = 0;
		}
	}
	
	public ConsultationDetailData(Cursor c) {
		mUserID = c.getString(c.getColumnIndex("user_id"));
		mUserName = c.getString(c.getColumnIndex("user_name"));
		mUserAvatarUrl = c.getString(c.getColumnIndex("user_avatar_url"));
		mCreatedTime = c.getString(c.getColumnIndex("sent_time"));
		mContent = c.getString(c.getColumnIndex("content"));
		// Integer flags map 1 to true and any other value to false.
		mIsDoctor = (c.getInt(c.getColumnIndex("is_doctor")) == 1) ? true : false;
		mRoomID = c.getString(c.getColumnIndex("room_id"));
		mIsRead = (c.getInt(c.getColumnIndex("read_status")) == 1) ? true : false;
		mID = c.getInt(c.getColumnIndex("id"));
	}

	public String getUserID() {
		return mUserID;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getUserAvatarUrl() {
		return mUserAvatarUrl;
	}

	public String getCreatedTime() {
		return mCreatedTime;
	}

	public String getContent() {
		return mContent;
	}

	/**
	 * 解析会诊详情中的消息列表，每条消息带上会诊室ID
	 * @param mJson 会诊详情
	 * @return 消息列表
	 */
	public static List<ConsultationDetailData> parseConsultationDetailData(JSONObject mJson) {

		List<ConsultationDetailData> listConsultation = new ArrayList<ConsultationDetailData>();

		String roomID = JsonUtils.getStr(mJson, "id");
		JSONArray mArry = JsonUtils.getJsonArray(mJson, "items");
		if (mArry != null) {
			for (int i = 0; i < mArry.length(); i++) {
				JSONObject js = (JSONObject) mArry.opt(i);
				try {
					// The constructor reads the room id from an item's own id key, so each item's
					// id is replaced with the room id from the outer object; this changes the
					// caller's JSON.
					js.put("id", roomID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// -1 is passed only because the API path ignores pushUserType.
				ConsultationDetailData data = new ConsultationDetailData(js, false, -1);
				listConsultation.add(data);
			}
		}
		return listConsultation;
	}

	public boolean isDoctor() {
		return mIsDoctor;
	}

	public String getRoomID() {
		return mRoomID;
	}
	
	public boolean isRead() {
		return mIsRead;
	}

	public int getID() {
		return mID;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", mRoomID);
			JSONObject userJson = new JSONObject();
			// Writes 1 for a doctor and 0 otherwise, so reading this back gives the same isDoctor
			// value. Read state and database id are not written.
			userJson.put("type", mIsDoctor ? 1 : 0);
			userJson.put("id", mUserID);
			userJson.put("name", mUserName);
			JSONObject imageJson = new JSONObject();
			imageJson.put("url", mUserAvatarUrl);
			userJson.put("image", imageJson);
			json.put("user", userJson);
			json.put("created", mCreatedTime);
			json.put("content", mContent);
		} catch (Exception e) {

		}
		// On an exception the partly filled object is returned.
		return json;
	}

}
