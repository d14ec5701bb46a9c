// Stand-in for the Umeng social SDK's share configuration: takes the platforms and handlers the code sets; nothing reads them here.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** 分享面板的平台及顺序 */
	public void setPlatformOrder(SHARE_MEDIA... medias) {
	}

	public void addCustomPlatform(CustomPlatform platform) {
	}

	public void removePlatform(SHARE_MEDIA... medias) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
