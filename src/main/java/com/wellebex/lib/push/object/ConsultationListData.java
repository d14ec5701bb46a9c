/*
 * Models one entry of a doctor's consultation list, read from an API item whose nested user object
 * supplies the patient id, name and avatar. parseConsultationListData turns the items array into
 * these entries in array order.
 */
package com.wellebex.lib.push.object;

import com.wellebex.lib.push.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 医生的会诊列表中的一条会诊
 *
 */
public class ConsultationListData implements Serializable {

	private static final long	serialVersionUID	= -5426155189719793204L;

	private String				mRoomID; 											//会诊室ID
	private String 				mPatientID;											//患者ID
	private String 				mPatientName;										//患者姓名
	private String				mPatientAvatarUrl;									//患者头像地址
	private String				mCreatedTime; 										// yyyy-MM-dd HH:mm:ss
	private String 				mContent;											//消息内容

	/**
	 * The room id comes from the item's top-level id, not from the user object's id.
	 */
	public ConsultationListData(JSONObject json) {
		/*
		id //会诊室ID  , user:type 1:api-doctor, 2:api-patient
						 id //消息发送者id，如果发送者是医生，则为医生id；如果发送者是患者，则为患者id
						 name //医生/患者名称
						 image { url //医生/患者头像 }
		created  //yyyy-MM-dd HH:mm:ss
		content //聊天消息内容"
		 */
		mRoomID = JsonUtils.getStr(json, "id");
		JSONObject patientJson = JsonUtils.getJson(json, "user");
		// Without a user object the patient fields stay null; the user type is never read.
		if (patientJson != null) {
			mPatientID = JsonUtils.getStr(patientJson, "id");
			mPatientName = JsonUtils.getStr(patientJson, "name");
			JSONObject imageJson = JsonUtils.getJson(patientJson, "image");
			mPatientAvatarUrl = JsonUtils.getStr(imageJson, "url");
		}
		mCreatedTime = JsonUtils.getStr(json, "created");
		mContent = JsonUtils.getStr(json, "content");
	}

	public String getRoomID() {
		return mRoomID;
	}

	public String getPatientName() {
		return mPatientName;
	}

	public String getPatientAvatarUrl() {
		return mPatientAvatarUrl;
	}

	public String getCreatedTime() {
		return mCreatedTime;
	}

	public String getContent() {
		return mContent;
	}

	/**
	 * 解析医生的会诊列表
	 * @param mJson 会诊列表
	 * @return 会诊列表
	 */
	public static List<ConsultationListData> parseConsultationListData(JSONObject mJson) {

		List<ConsultationListData> listConsultation = new ArrayList<ConsultationListData>();

		// A missing items array gives an empty list rather than null; each element is cast to
		// JSONObject and kept in array order.
		JSONArray mArry = JsonUtils.getJsonArray(mJson, "items");
		if (mArry != null) {
			for (int i = 0; i < mArry.length(); i++) {
				JSONObject js = (JSONObject) mArry.opt(i);
				ConsultationListData data = new ConsultationListData(js);
				listConsultation.add(data);
			}
		}
		return listConsultation;
	}

	public String getPatientID() {
		return mPatientID;
	}

}
