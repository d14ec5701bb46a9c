/*
 * Null-tolerant helpers around org.json objects: readers return null, 0 or false for a null object
 * or an absent key, put swallows JSONException, and JsonToParams turns every key into a string
 * request parameter.
 */
package com.android.pc.utilsplus;

import com.loopj.android.http.RequestParams;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject取值工具,json为null或没有该键时返回null(数值为0,布尔为false)
 */
public class JsonUtils {

	public static String getStr(JSONObject json, String key) {
		// isNull is true both for a missing key and for a JSON null, so a JSON null gives Java
		// null here instead of the text optString would produce for it.
		if (json == null || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return json != null && json.optBoolean(key);
	}

	public static JSONObject getJson(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	/**
	 * 设置键值,不抛出JSONException
	 */
	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * json的每个键值转为请求参数(值为字符串形式)
	 */
	public static RequestParams JsonToParams(JSONObject json) {
		RequestParams params = new RequestParams();
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Values pass through getStr, so numbers and booleans are sent in their string
				// form and JSON nulls are passed as null.
				params.put(key, getStr(json, key));
			}
		}
		return params;
	}
}
