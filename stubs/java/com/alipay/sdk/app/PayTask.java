// Stand-in for the Alipay SDK's PayTask (billing stand-in): there is no Alipay app or server here, so every
// payment ends as cancelled by the user, in Alipay's result format
// resultStatus={6001};memo={...};result={}. Only a test's own call (setTestResultStatus) gives another status,
// such as 9000 (paid). On a paid result it sends the merchant's notify_url the asynchronous notice
// (out_trade_no, total_fee, trade_status=TRADE_SUCCESS), as Alipay's server does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static final String CANCELLED = "6001";

	private static String resultStatus = CANCELLED;

	/** 仅供测试：之后支付的结果码（9000成功，8000处理中，4000失败，6001取消，6002网络出错）；null恢复为取消 */
	public static void setTestResultStatus(String status) {
		resultStatus = status != null ? status : CANCELLED;
	}

	public PayTask(Activity activity) {
	}

	/** 支付，在子线程调用，返回结果串 */
	public String pay(String payInfo) {
		String status = resultStatus;
		String result = "9000".equals(status) ? payInfo + "&success=\"true\"" : "";
		if ("9000".equals(status)) {
			notifyMerchant(payInfo);
		}
		return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
	}

	/** 异步通知：GET notify_url?out_trade_no=..&total_fee=..&trade_status=TRADE_SUCCESS */
	private static void notifyMerchant(String payInfo) {
		String url = field(payInfo, "notify_url");
		if (url.isEmpty()) {
			return;
		}
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url + "?out_trade_no="
					+ URLEncoder.encode(field(payInfo, "out_trade_no"), "UTF-8") + "&total_fee="
					+ URLEncoder.encode(field(payInfo, "total_fee"), "UTF-8") + "&trade_status=TRADE_SUCCESS").openConnection();
			http.getResponseCode();
			http.disconnect();
		} catch (Exception e) {
			// 通知失败时订单保持未支付，与真实的异步通知一样
		}
	}

	private static String field(String payInfo, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(payInfo);
		return m.find() ? m.group(1) : "";
	}

	/** 设备上没有支付宝认证账户 */
	public boolean checkAccountIfExist() {
		return false;
	}

	private static String memo(String status) {
		if ("9000".equals(status)) {
			return "支付成功";
		} else if ("8000".equals(status)) {
			return "正在处理中";
		} else if ("4000".equals(status)) {
			return "订单支付失败";
		} else if ("6002".equals(status)) {
			return "网络连接出错";
		}
		return "用户中途取消";
	}
}
