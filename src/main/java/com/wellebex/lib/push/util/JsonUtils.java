/*
 * getLong returns 0 for a null object, and optLong also gives 0 for a missing or non-numeric key.
 */
package com.wellebex.lib.push.util;

import org.json.JSONObject;

/**
 * JSONObject取值工具：getStr/getInt/getJson/getJsonArray 与框架的 JsonUtils 相同，另加 getLong
 */
public class JsonUtils extends com.android.pc.utilsplus.JsonUtils {

	public static long getLong(JSONObject json, String key) {
		return json == null ? 0 : json.optLong(key);
	}
}
