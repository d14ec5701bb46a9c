/*
 * Mutable result of one request. It carries the request's context, config, key, URL and JSON body
 * together with the status, success flag, message and parsed bean, all set through setters.
 * getObjectFromXpath parses the content through JsonParser again on each call and converts what it
 * finds into Java collections.
 */
package com.android.pc.ioc.internet;

import android.content.Context;

import com.android.pc.util.Handler_Json;

import org.json.JSONObject;

/**
 * 请求结果
 * status为HttpRequest的result_ok(0)、result_err(1)、result_cancel(-1);
 * result与message由JsonParser根据响应内容设置,object为解析后的bean
 */
public class ResponseEntity {
	private int status;
	private int key;
	private InternetConfig config;
	private Context context;
	private String url;
	private JSONObject paramsJson;
	private JSONObject contentJson;
	/**
	 * Defaults to false, so an entity that was never parsed reports failure from isSuccessResult.
	 */
	private boolean result;
	private String message;
	private Object object;

	public static ResponseEntity newEntityInstance() {
		return new ResponseEntity();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public InternetConfig getConfig() {
		return config;
	}

	public void setConfig(InternetConfig config) {
		this.config = config;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParamsJson(JSONObject paramsJson) {
		this.paramsJson = paramsJson;
	}

	public JSONObject getContentJson() {
		return contentJson;
	}

	public void setContentJson(JSONObject contentJson) {
		this.contentJson = contentJson;
	}

	public String getContentAsString() {
		// Null when no JSON body was stored; otherwise the JSON text of the stored object.
		return contentJson == null ? null : contentJson.toString();
	}

	public boolean isSuccessResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * 按路径('/'分隔)取响应数据内容(JsonParser.handle_json_content)中的值
	 * 字符串等简单值原样返回,json对象返回HashMap,json数组返回ArrayList
	 */
	public Object getObjectFromXpath(String xpath) {
		// Computed on every call rather than cached, so repeated lookups repeat the parsing.
		JSONObject content = JsonParser.getInstace().handle_json_content(this);
		// The path is followed one key at a time, e.g. "data/items" reads key data and then items
		// inside it.
		return Handler_Json.toCollection(Handler_Json.getObjectFromXpath(content, xpath));
	}
}
