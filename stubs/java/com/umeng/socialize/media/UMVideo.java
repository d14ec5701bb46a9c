// Stand-in for the Umeng social SDK's UMVideo: a shared video.
package com.umeng.socialize.media;

public class UMVideo implements UMediaObject {

	private final String url;
	private String title;
	private String thumb;

	public UMVideo(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
