// Stand-in for the Umeng social SDK's platform handler: registering it reaches no platform app.
package com.umeng.socialize.sso;

public class UMSsoHandler {

	private String targetUrl;

	/** 把本平台加入分享/授权 */
	public void addToSocialSDK() {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
