// Stand-in for the Umeng social SDK's Renren handler: holds the Renren app id, key and secret.
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {

	private final String appId;
	private final String appKey;
	private final String appSecret;

	public RenrenSsoHandler(Context context, String appId, String appKey, String appSecret) {
		this.appId = appId;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}
}
