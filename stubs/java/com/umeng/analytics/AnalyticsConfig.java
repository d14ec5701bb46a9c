// Stand-in for the Umeng analytics SDK's AnalyticsConfig: statistics are not sent anywhere, the settings do nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}

	public static void setChannel(String channel) {
	}
}
