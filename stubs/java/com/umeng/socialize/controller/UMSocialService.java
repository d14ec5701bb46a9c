// Stand-in for the Umeng social SDK's share and sign-in service: no platform app or server is reached.
// Every share ends in the listener with the "cancelled" status and every QQ/WeChat sign-in in onCancel,
// posted to the main looper, unless a test's own call (setShareStatus, setSigninAnswer) says otherwise.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.Map;

public class UMSocialService {

	/** 分享成功 */
	public static final int STATUS_OK = 200;
	/** 用户取消分享 */
	public static final int STATUS_CANCELLED = 40000;

	private static int shareStatus = STATUS_CANCELLED;
	private static Bundle signinAuth;
	private static Map<String, Object> signinProfile;

	private final SocializeConfig config = new SocializeConfig();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String shareContent;
	private String appWebSite;
	private UMediaObject shareMedia;

	/** 仅供测试：之后的分享以此状态码结束 */
	public static void setShareStatus(int stCode) {
		shareStatus = stCode;
	}

	/** 仅供测试：之后的授权以auth完成、用户资料为profile；auth为null时授权取消 */
	public static void setSigninAnswer(Bundle auth, Map<String, Object> profile) {
		signinAuth = auth;
		signinProfile = profile;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setAppWebSite(String url) {
		appWebSite = url;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** 分享面板：不选平台，直接结束 */
	public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
		// No share panel opens here, so onComplete gets a null platform; in the SDK it gets the
		// platform the user chose.
		postShare(activity, null, listener);
	}

	public void postShare(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		final int status = shareStatus;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				// The entity is always null in this stub; the SDK hands over the share record.
				listener.onComplete(platform, status, null);
			}
		});
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final Bundle auth = signinAuth;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				// This stub never calls onError, which the SDK uses when authorisation fails.
				if (auth != null) {
					listener.onComplete(auth, platform);
				} else {
					listener.onCancel(platform);
				}
			}
		});
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> profile = signinProfile;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(profile != null ? STATUS_OK : STATUS_CANCELLED, profile);
			}
		});
	}
}
