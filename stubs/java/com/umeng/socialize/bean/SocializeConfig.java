// Stand-in for the Umeng social SDK's share configuration: keeps the platforms and handlers the code sets.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	/** 分享面板的平台及顺序 */
	public void setPlatformOrder(SHARE_MEDIA... medias) {
		platforms.clear();
		platforms.addAll(Arrays.asList(medias));
	}

	public void addCustomPlatform(CustomPlatform platform) {
		customPlatforms.add(platform);
	}

	public void removePlatform(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.add(handler);
	}
}
