/*
 * Serializable holder for one share request: optional image, music and video media plus title,
 * body text, app site and target link. Every field starts null except content, which has a fixed
 * non-null default, so getContent returns that text until setContent replaces it. Serializing an
 * instance succeeds only if each non-null media object set on it is itself serializable.
 */
package com.android.umeng.share.object;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.io.Serializable;

public class ShareData implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after recompiling, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -3910990690920295608L;
    private UMImage umImage;
    private UMusic uMusic;
    private UMVideo umVideo;
    // 应用官网
    private String appWebSite;
    // 标题
    private String title;
    // 具体内容
    private String content = "推荐";
    // 指向网站的链接 ex:www.baidu.com
    private String targetUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UMImage getUmImage() {
        return umImage;
    }

    public void setUmImage(UMImage umImage) {
        this.umImage = umImage;
    }

    public UMusic getuMusic() {
        return uMusic;
    }

    public void setuMusic(UMusic uMusic) {
        this.uMusic = uMusic;
    }

    public UMVideo getUmVideo() {
        return umVideo;
    }

    public void setUmVideo(UMVideo umVideo) {
        this.umVideo = umVideo;
    }

    public String getAppWebSite() {
        return appWebSite;
    }

    public void setAppWebSite(String appWebSite) {
        this.appWebSite = appWebSite;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

}
