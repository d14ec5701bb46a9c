// Stand-in for the Umeng social SDK's per-platform share content: text, image, link, site and title.
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {

	private String shareContent;
	private UMImage shareImage;
	private String targetUrl;
	private String appWebSite;
	private String title;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
