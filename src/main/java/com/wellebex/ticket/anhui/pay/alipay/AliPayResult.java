/*
 * Splits a raw payment result string into three values: status, memo and result. Each value has
 * its surrounding braces removed. Any part that is missing leaves its value null.
 */
package com.wellebex.ticket.anhui.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 "resultStatus={..};memo={..};result={..}"
 */
public class AliPayResult {
	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * Null or empty input returns at once and leaves all three values null.
	 */
	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// 只在后接字段名的分号处分段，memo、result 中的分号保留
		for (String part : rawResult.split(";(?=(resultStatus|memo|result)=)")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = getValue(part, "resultStatus=");
			} else if (part.startsWith("memo=")) {
				memo = getValue(part, "memo=");
			} else if (part.startsWith("result=")) {
				result = getValue(part, "result=");
			}
		}
	}

	/**
	 * Drops the key prefix, then removes one pair of braces only when the value both starts and
	 * ends with one. "{9000}" becomes "9000", and "{}" becomes "".
	 */
	private String getValue(String part, String key) {
		String value = part.substring(key.length());
		if (value.startsWith("{") && value.endsWith("}")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
