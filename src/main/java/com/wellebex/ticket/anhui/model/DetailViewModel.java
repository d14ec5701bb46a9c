/*
 * Sends one detail request and hands the reply to a BaseCustom. The constructor takes the content
 * JSON already stored in the RequestConfig, calls baseCustom.init, then sends it wrapped together
 * with the common request header. The annotated success and failed methods pass each outcome on to
 * baseCustom. Because construction fires the request at once, config must already hold the content
 * JSON before the constructor runs.
 */
package com.wellebex.ticket.anhui.model;

import android.content.Context;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.model.custom.BaseCustom;
import com.wellebex.ticket.anhui.object.HttpRequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类描述的是：详情请求ViewModel
 */
public class DetailViewModel {

	private Context context;
	private RequestConfig config;
	private JSONObject content = new JSONObject();
	private BaseCustom baseCustom;

	public DetailViewModel(Context context, RequestConfig config, BaseCustom baseCustom) {
		super();
		this.context = context;
		this.config = config;
		this.baseCustom = baseCustom;
		// This must be read before any request, because requestDetail later replaces the config's
		// JSON with the wrapper, leaving content as the original body.
		this.content = config.getJsonData();
		init();
		requestDetail();
	}
	private void init(){
		baseCustom.init();
	}
	
	/**
	 * The given config's current JSON becomes the content part and is then overwritten by the
	 * wrapper, so passing the same config again would nest the previous wrapper inside content.
	 */
	public void requestDetail(RequestConfig config) {
		// 初始化请求头数据
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		try {
			json.put("content", config.getJsonData());
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		config.setJsonData(json);
		// Registers this instance on the config; the annotated success and failed methods below
		// are its reply handlers.
		config.setObject(this);
		// 发起请求
		RequestEntity.sendRequest(config);
	}
	
	private void requestDetail() {
		// 初始化请求头数据
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		config.setJsonData(json);
		config.setObject(this);
		// 发起请求
		RequestEntity.sendRequest(config);
	}

	/**
	 * 请求服务返回
	 * 
	 * @return void
	 */
	@InjectHttpOk
	public void success(ResponseEntity entity) {
		// A null entity goes to baseCustom.noentity with the context, while a non-null entity is
		// split by isSuccessResult between success and failed.
		if (entity == null) {
			baseCustom.noentity(context);
		} else if (entity.isSuccessResult()) {
			baseCustom.success(entity);
		}else{
			baseCustom.failed(entity);
		}
	}

	/**
	 * 请求服务访问失败
	 * 
	 * @return void
	 */
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// The error path goes to baseCustom.error, separate from baseCustom.failed, which handles
		// an unsuccessful result inside a delivered response.
		baseCustom.error(entity);
	}

}
