package com.wellebex.stub.server;

import org.json.JSONObject;

/**
 * Part of the back-end server stand-in: one request as the app sends it, already unwrapped. For a
 * POST, content and common come from the {content, common} body (RSA-decrypted first when the
 * body is {request}); for a GET, content holds the query parameters.
 */
public class Call {
	public final String path;
	public final JSONObject content;
	public final JSONObject common;
	/** 请求是否加密；加密请求的应答内容用客户端密钥加密 */
	public final boolean secure;
	final String clientKey;

	Call(String path, JSONObject content, JSONObject common, boolean secure, String clientKey) {
		this.path = path;
		this.content = content;
		this.common = common;
		this.secure = secure;
		this.clientKey = clientKey;
	}

	public String str(String name) {
		return content.optString(name, "");
	}

	public int num(String name, int fallback) {
		return content.optInt(name, fallback);
	}
}
