/*
 * Response handler for the ticket API, where every hook reads the response's content JSON.
 * isSecure flags encrypted bodies by a secure value of 1. decrypt turns the hex-encoded content
 * into a JSON object using the application's AES key and stores the result back on the response.
 * handle_json_result treats returnNo "0000" as success and copies returnInfo into the response
 * message, and handle_json_content returns the content object after logging it.
 */
package com.wellebex.ticket.anhui.base;

import com.android.pc.ioc.internet.JsonParser;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.AES256Encryption;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.utils.LogUtils;

import org.json.JSONObject;

/**
 * 票务接口json解析类
 *
 */
public class TicketJsonParser extends JsonParser {

	/**
	 * 是否进行AES256加密
	 * @param response
	 * @return
	 */
	@Override
	public boolean isSecure(ResponseEntity response) {
		JSONObject result = response.getContentJson();
		// 是否为加密AES加密请求
		boolean isSecure = false;
		int secure = JsonUtils.getInt(result, "secure");
		// Only the value 1 marks the body as encrypted; any other value, such as 0, leaves it
		// treated as plain.
		if (secure == 1) {
			isSecure = true;
		}
		return isSecure;
	}

	/**
	 * 解密验证
	 * @param response
	 */
	@Override
	public void decrypt(ResponseEntity response) {
		JSONObject result = response.getContentJson();
		try {
			// The content is expected as a hex string, which is turned into bytes before
			// decryption; the key bytes come from the application key string in the platform
			// default charset.
			String src = JsonUtils.getStr(result, "content");// 获取加密内容
			String aesKey = MainApplication.getInstance().getAESKey();
			// 解密
			String decryptedContent = AES256Encryption.decrypt(
					AES256Encryption.hexStringToBytes(src),
					aesKey.getBytes());
			// When decryption yields an empty string, content keeps its original hex text rather
			// than a JSON object.
			if (StringUtils.isStrNotEmpty(decryptedContent)) {
				result.put("content", new JSONObject(decryptedContent));
			}
			LogUtils.getInstance().response(response.getContext(), "=============响应结果==============");

			LogUtils.getInstance().response(response.getContext(), "请求地址：" + response.getUrl());
			LogUtils.getInstance().response(response.getContext(), "解密后响应结果：" + result.toString(4));
			// The response gets the updated JSON only if every step above succeeds; any exception
			// is printed and skips this assignment.
			response.setContentJson(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean handle_json_result(ResponseEntity response) {
		boolean result_ok = false;
		JSONObject result = response.getContentJson();
		// Success is a string match on "0000"; a missing returnNo or any other code, such as
		// "0001", gives false.
		if (JsonUtils.getStr(result, "returnNo") != null && JsonUtils.getStr(result, "returnNo").equals("0000")) {
			result_ok = true;
		}
		LogUtils.getInstance().response(response.getContext(), "returnNo结果："  + JsonUtils.getStr(result, "returnNo"));
		// returnInfo is stored as the message for both success and failure, so callers can show it
		// either way.
		response.setMessage(JsonUtils.getStr(result, "returnInfo"));
		return result_ok;
	}

	@Override
	public JSONObject handle_json_content(ResponseEntity response) {
		JSONObject result = response.getContentJson();
		JSONObject resultContent=new JSONObject();
		// The content object is read once and returned unchanged; the block below only logs it,
		// and a logging failure does not affect the result.
		JSONObject content=JsonUtils.getJson(result, "content");
		try {
			if (JsonUtils.getJson(result, "content") != null) {

				LogUtils.getInstance().response(response.getContext(), "完整响应结果：" + JsonUtils.getJson(result, "content").toString(4));
			} else {
				LogUtils.getInstance().response(response.getContext(), "完整响应结果：content为null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

}
