/*
 * Wraps the Umeng social SDK controller to share text, images, music and video to several social
 * platforms and to SMS or email. A caller gets an instance, calls init with a Context to obtain
 * the controller, optionally stores credentials and default text, title, target link, site and
 * image, then builds platform content with one of the share methods before openShare or postShare
 * shows or sends it. Each platform method has two forms: one reads only the stored defaults, the
 * other merges its arguments over those defaults through initializeContent. Credentials are
 * static, so all instances share them, and every share result is reported by a Toast from one
 * listener.
 */
package com.android.umeng.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.umeng.share.object.ShareData;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import im.yixin.sdk.util.StringUtil;

import java.io.File;

public class UmengShareUtils {

	/**
	 * Holds the instance most recently built by getInstance.
	 */
	public static UmengShareUtils umengShareUtils;
	
	/**
	 * QQ，微信注册时获得的私密信息
	 */
	private static String QQAppId = "";
	/**
	 * Read when the QQ and QZone SSO handlers are constructed, so it must be set before those
	 * share methods run.
	 */
	private static String QQAppKey = "";
	
	/**
	 * Used for both the plain WeChat handler and the circle handler; set through initSecret or the
	 * setters below.
	 */
	private static String WXAppId = "";
	private static String WXAppSecret = "";
	
    /**
     * RR_appid：是程序在人人网站的ID，可以在程序管理页面查看；
     * 
     * RR_appkey：是程序与人人网通信的基本密钥字串，在初始化程序时被使用；
     * 
     * RR_appsecret：是用户密钥字串，只在调用Sns接口时使用，并不在手机端程序中使用
     */
    private static String RRAppid = "";
    /**
     * Passed with RRAppid to RenrenSsoHandler; initSecret does not touch the Renren values, so
     * only their setters change them.
     */
    private static String RRAppKey = "";
    private static String RRAppSecret = "";
    
	/**
	 * Used to build every UMImage, to construct the Renren handler and to show the result Toasts.
	 */
	private Context mContext;
	/**
	 * Set only when init receives an Activity; while it is null, openShare and postShare do
	 * nothing and the QQ, QZone and WeChat handlers are never registered.
	 */
	private Activity activity;

	/**
	 * 对Umeng SDK 进行操作的控制器
	 */
	private UMSocialService mController;

	/**
	 * 此处的mTargetUrl、mTitle和mAppWebSite是总体的配置，也可以在分享具体内容时进行配置
	 * mTargetUrl 点击后到达的目标页面
	 */
	private String mTargetUrl;
	
	/**
	 * mTitle 分享信息的抬头
	 */
	private String mTitle;
	
	/**
	 * mAppWebSite 应用程序的网站
	 */
	private String mAppWebSite;
	
	/**
	 * umImage 分享的图片
	 */
	private UMImage umImage;
	
	/**
	 * Keeps the last music object built by shareMusic; it is otherwise read nowhere in this class.
	 */
	private UMusic uMusic;
	
	/**
	 * Keeps the last video object built by shareVideo; it is otherwise read nowhere in this class.
	 */
	private UMVideo umVideo;
	
	/**
	 * Default text, used by the no-argument platform methods and as the fallback in
	 * initializeContent; only a non-blank shareContent argument replaces it.
	 */
	private String shareContent = "推荐";
	
	/**
	 * Each call constructs a new instance and overwrites the static field, so controller and
	 * defaults of an earlier instance are not carried over; init must be called on the returned
	 * object before any other method.
	 */
	public static synchronized UmengShareUtils getInstance() {
		umengShareUtils = new UmengShareUtils();
		return umengShareUtils;
	}

	public void init(Context context) {
		this.mContext = context;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		// Every method that touches mController depends on this line, so calling any of them
		// before init throws a NullPointerException.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * Writes the static QQ and WeChat credentials, which each handler copies when it is
	 * constructed, so this must run before the matching share methods.
	 */
	public void initSecret (String QQAppId_, String QQAppKey_, String WXAppId_, String WXAppSecret_) {
		QQAppId = QQAppId_;
		QQAppKey = QQAppKey_;
		
		WXAppId = WXAppId_;
		WXAppSecret = WXAppSecret_;
	}
	
	
	/**
	 * Sends the stored text to the controller, since the blank argument leaves it unchanged, and
	 * rebuilds the stored image from a String without passing it to the controller.
	 */
	public void shareDefault() {
		shareContent("");
		shareImage("");
	}

	/**
	 * 设置分享的文字内容
	 * 
	 * @param content
	 */
	public void shareContent(String content) {
		// A blank argument keeps the previously stored text instead of clearing it.
		if (StringUtil.isNotBlank(content)) {
			shareContent = content;
		}
		// Runs whether or not the argument was accepted, so the controller always receives the
		// current stored text.
		mController.setShareContent(shareContent);
	}

	public void shareAppWebSite(String appWebSite) {
		// As with the text, a blank value keeps the old site, and the old value, possibly still
		// null, is still sent to the controller on the next line.
		if (StringUtil.isNotBlank(appWebSite)) {
			mAppWebSite = appWebSite;
		}
		// 设置应用的官网链接
		mController.setAppWebSite(mAppWebSite);
	}
	
	/**
	 * 设置分享的标题
	 * 
	 * @param title
	 * 
	*/
	public void shareTitle(String title) {
		// Only stored here; the title reaches the SDK later through a platform method's content
		// object.
		if (StringUtil.isNotBlank(title)) {
			mTitle = title;
		}
	}
	
	/**
	 * 设置跳转链接
	 * 
	 * @param targetUrl
	 * 
	*/
	public void shareTargetUrl(String targetUrl) {
		// Only stored; read later by the platform methods and copied into the SMS and email
		// handlers.
		if (StringUtil.isNotBlank(targetUrl)) {
			mTargetUrl = targetUrl;
		}
	}
	
	/**
	 * 配置需要分享的媒体
	 * 
	 * @param imgObj 可以是 String/Bitmap/byte[]/File/int resId 格式
	 * 
	*/
	public void shareUMImage(Object imgObj) {
		// Unlike shareImage, the new image also goes straight to the controller as the current
		// share media.
		umImage = initializeUMImage(imgObj);
		mController.setShareMedia(umImage);
	}
	
	/**
	 * 配置需要分享的图片，只保存不设置到控制器
	 * 
	 * @param imgObj 可以是 String/Bitmap/byte[]/File/int resId 格式
	 * 
	*/
	public void shareImage(Object imgObj) {
		// Stored only; it takes effect when a no-argument platform method runs or when
		// initializeContent gets a null image argument.
		umImage = initializeUMImage(imgObj);
	}

	/**
	 * 按类型创建UMImage，不支持的类型返回null
	*/
	private UMImage initializeUMImage(Object imgObj) {
		// Stays null for a null argument or any type outside the five checked below, and that null
		// is then stored or sent by the callers.
		UMImage umImage = null;
		if (imgObj instanceof String) {//url str
			umImage = new UMImage(mContext, (String) imgObj);
		} else if (imgObj instanceof Bitmap) {//bitmap
			umImage = new UMImage(mContext, (Bitmap) imgObj);
		} else if (imgObj instanceof Integer) {//res resouce资源
			// An int resource id passed as Object is autoboxed to Integer, which is how it reaches
			// this branch.
			umImage = new UMImage(mContext, (Integer) imgObj);
		} else if (imgObj instanceof File) {//file
			umImage = new UMImage(mContext, (File) imgObj);
		} else if (imgObj instanceof byte[]) {//bytes
			umImage = new UMImage(mContext, (byte[]) imgObj);
		}
		return umImage;
	}

	/**
	 * @description
	 * 音乐
	 */
	public void shareMusic(String musicUrl,String author,String title,String thumb) {
		
		// Builds a new music object on every call and hands it to the controller as the share
		// media.
		uMusic = new UMusic(musicUrl);
		uMusic.setAuthor(author);//作者
		uMusic.setTitle(title);//标题

		uMusic.setThumb(thumb);//缩略图

		mController.setShareMedia(uMusic);
	}
	
	/**
	 * @description
	 * 视频
	 */
	public void shareVideo(String videoUrl,String title,String thumb) {
		
		// Same pattern as shareMusic, using the video link, thumbnail and title.
		umVideo = new UMVideo(videoUrl);//分享视频的链接
		umVideo.setThumb(thumb);//视频的略缩图
		umVideo.setTitle(title);//视频的标题

		mController.setShareMedia(umVideo);
	}
	
	/**
	 * @description
	 * 前端配置显示的平台及顺序
	*/
	public void setPlatform(SHARE_MEDIA ...medias) {
		// The platforms appear in the order the arguments are given.
		mController.getConfig().setPlatformOrder(medias);
	}

	public void addPlatform(CustomPlatform media) {
		mController.getConfig().addCustomPlatform(media);
	}
	
	public void removePlatform(SHARE_MEDIA... medias) {
		mController.getConfig().removePlatform(medias);
	}
	
	/**
	 * @description
	 * 弹出分享平台框
	 * 
	*/
	public void openShare() {
		// Without an Activity no panel opens and the listener is never called.
		if (activity != null)
		   mController.openShare(activity, mSnsPostListener);
	}

	/**
	 * @description
	 * 直接指定分享平台进行分享
	 * 
	*/
	public void postShare(SHARE_MEDIA shareMedia) {
		// Shares to the one given platform without the selection panel; skipped entirely when no
		// Activity was supplied.
		if (activity != null)
		   mController.postShare(activity, shareMedia, mSnsPostListener);
	}

	// 设置接收分享结束的事件监听器。
	private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

		// Nothing happens when a share starts; only completion is reported.
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// Status 200 counts as success; any other code is shown in the failure Toast, for
			// example code 5 gives the text ending in "error code : 5".
			if (stCode == 200) {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext,
						"分享失败 : error code : " + stCode,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	///////////////////////////////////////////////////////////////////////////////////////
	////////////                         各内容初始化                               ////////////
	///////////////////////////////////////////////////////////////////////////////////////
	
	public void shareQQ(String content,Object object,String targetUrl,String appWebSite,String title) {
		QQShareContent qqShareContent = new QQShareContent();
		// Arguments win when present; for example content "hi", a null image and a blank targetUrl
		// give text "hi" with the stored umImage and mTargetUrl.
		ShareData shareData = initializeContent(content, object, targetUrl, appWebSite, title);
		qqShareContent.setShareContent(shareData.getContent());
		qqShareContent.setShareImage(shareData.getUmImage());
		qqShareContent.setTargetUrl(shareData.getTargetUrl());
		qqShareContent.setAppWebSite(shareData.getAppWebSite());
		qqShareContent.setTitle(shareData.getTitle());
        mController.setShareMedia(qqShareContent);
        // The handler is registered after the content is set; with no Activity the content is
        // still set but no QQ handler is added.
        if (activity != null) {
        	//参数1: 当前支持QQ登录的Activity,参数2：AppId，参数3：AppKey
	        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
	        		QQAppId, QQAppKey);
	        qqSsoHandler.addToSocialSDK();
        }
	}
	
	public void shareQQ() {
		// Uses only the stored defaults, so shareContent, shareImage, shareTitle and
		// shareTargetUrl must run first to change what is sent.
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(mTargetUrl);
		qqShareContent.setAppWebSite(mAppWebSite);
		qqShareContent.setTitle(mTitle);
        mController.setShareMedia(qqShareContent);
        if (activity != null) {
        	//参数1: 当前支持QQ登录的Activity,参数2：AppId，参数3：AppKey
	        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
	        		QQAppId, QQAppKey);
	        qqSsoHandler.addToSocialSDK();
        }
	}
	
	public void shareTencentWb(String content,Object object,String targetUrl,String appWebSite,String title) {
		TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
		ShareData shareData = initializeContent(content, object, targetUrl, appWebSite, title);
		tencentWbShareContent.setShareContent(shareData.getContent());
		tencentWbShareContent.setShareImage(shareData.getUmImage());
		tencentWbShareContent.setTargetUrl(shareData.getTargetUrl());
		tencentWbShareContent.setAppWebSite(shareData.getAppWebSite());
		tencentWbShareContent.setTitle(shareData.getTitle());
        mController.setShareMedia(tencentWbShareContent);
        // The Tencent Weibo handler takes no credentials and does not need an Activity, so it is
        // set on the config in every case.
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}
	
	public void shareTencentWb() {
		TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
		tencentWbShareContent.setShareContent(shareContent);
		tencentWbShareContent.setShareImage(umImage);
		tencentWbShareContent.setTargetUrl(mTargetUrl);
		tencentWbShareContent.setAppWebSite(mAppWebSite);
		tencentWbShareContent.setTitle(mTitle);
        mController.setShareMedia(tencentWbShareContent);
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	public void shareQZone(String content,Object object,String targetUrl,String appWebSite,String title) {
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		ShareData shareData = initializeContent(content, object, targetUrl, appWebSite, title);
		qZoneShareContent.setShareContent(shareData.getContent());
		qZoneShareContent.setShareImage(shareData.getUmImage());
		qZoneShareContent.setTargetUrl(shareData.getTargetUrl());
		qZoneShareContent.setAppWebSite(shareData.getAppWebSite());
		qZoneShareContent.setTitle(shareData.getTitle());
		mController.setShareMedia(qZoneShareContent);
		// 参数1: 当前支持QQ登录的Activity,参数2：AppId，参数3：AppKey
		if (activity != null) {
			// QZone reuses the QQ app id and key.
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
					QQAppId, QQAppKey);
			qZoneSsoHandler.addToSocialSDK();
		}
	}
	
	public void shareQZone() {
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.setShareContent(shareContent);
		qZoneShareContent.setShareImage(umImage);
		qZoneShareContent.setTargetUrl(mTargetUrl);
		qZoneShareContent.setAppWebSite(mAppWebSite);
		qZoneShareContent.setTitle(mTitle);
		mController.setShareMedia(qZoneShareContent);
		// 参数1: 当前支持QQ登录的Activity,参数2：AppId，参数3：AppKey
		if (activity != null) {
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
					QQAppId, QQAppKey);
			qZoneSsoHandler.addToSocialSDK();
		}
	}

	public void shareWeixin(String content,Object object,String targetUrl,String appWebSite,String title) {
		WeiXinShareContent wxShareContent = new WeiXinShareContent();
		ShareData shareData = initializeContent(content, object, targetUrl, appWebSite, title);
		wxShareContent.setShareContent(shareData.getContent());
		wxShareContent.setShareImage(shareData.getUmImage());
		wxShareContent.setTargetUrl(shareData.getTargetUrl());
		wxShareContent.setAppWebSite(shareData.getAppWebSite());
		wxShareContent.setTitle(shareData.getTitle());
		mController.setShareMedia(wxShareContent);
		if (activity != null) {
			//参数1为当前Activity，参数2为开发者在微信开放平台注册的APPID
			UMWXHandler wxHandler = new UMWXHandler(activity, WXAppId, WXAppSecret);
	        wxHandler.addToSocialSDK();
		}
	}
	
	public void shareWeixin() {
		WeiXinShareContent wxShareContent = new WeiXinShareContent();
		wxShareContent.setShareContent(shareContent);
		wxShareContent.setShareImage(umImage);
		wxShareContent.setTargetUrl(mTargetUrl);
		wxShareContent.setAppWebSite(mAppWebSite);
		wxShareContent.setTitle(mTitle);
		mController.setShareMedia(wxShareContent);
		if (activity != null) {
			//参数1为当前Activity，参数2为开发者在微信开放平台注册的APPID
			UMWXHandler wxHandler = new UMWXHandler(activity, WXAppId, WXAppSecret);
	        wxHandler.addToSocialSDK();
		}
	}
	
	public void shareWXCircle(String content,Object object,String targetUrl,String appWebSite,String title) {
		CircleShareContent wxCircleShareContent = new CircleShareContent();
		ShareData shareData = initializeContent(content, object, targetUrl, appWebSite, title);
		wxCircleShareContent.setShareContent(shareData.getContent());
		wxCircleShareContent.setShareImage(shareData.getUmImage());
		wxCircleShareContent.setTargetUrl(shareData.getTargetUrl());
		wxCircleShareContent.setAppWebSite(shareData.getAppWebSite());
		wxCircleShareContent.setTitle(shareData.getTitle());
        mController.setShareMedia(wxCircleShareContent);
        if (activity != null) {
        	//参数1为当前Activity，参数2为开发者在微信开放平台注册的APPID
	        UMWXHandler wxCircleHandler = new UMWXHandler(activity,
	        		WXAppId, WXAppSecret);
	        // This flag is the only difference from the shareWeixin handler and sends the share to
	        // the circle instead of a chat.
	        wxCircleHandler.setToCircle(true);
	        wxCircleHandler.addToSocialSDK();
        }
	}
	
	public void shareWXCircle() {
		CircleShareContent wxCircleShareContent = new CircleShareContent();
		wxCircleShareContent.setShareContent(shareContent);
		wxCircleShareContent.setShareImage(umImage);
		wxCircleShareContent.setTargetUrl(mTargetUrl);
		wxCircleShareContent.setAppWebSite(mAppWebSite);
		wxCircleShareContent.setTitle(mTitle);
        mController.setShareMedia(wxCircleShareContent);
        if (activity != null) {
        	//参数1为当前Activity，参数2为开发者在微信开放平台注册的APPID
	        UMWXHandler wxCircleHandler = new UMWXHandler(activity,
	        		WXAppId, WXAppSecret);
	        wxCircleHandler.setToCircle(true);
	        wxCircleHandler.addToSocialSDK();
        }
	}

	public void shareRenren(String content,Object object,String targetUrl,String appWebSite,String title) {
		RenrenShareContent renrenShareContent = new RenrenShareContent();
		ShareData shareData = initializeContent(content, object, targetUrl, appWebSite, title);
		renrenShareContent.setShareContent(shareData.getContent());
		renrenShareContent.setShareImage(shareData.getUmImage());
		renrenShareContent.setTargetUrl(shareData.getTargetUrl());
		renrenShareContent.setAppWebSite(shareData.getAppWebSite());
		renrenShareContent.setTitle(shareData.getTitle());
		mController.setShareMedia(renrenShareContent);
		// Built from mContext rather than the Activity, so the Renren handler is set even when
		// init received a plain Context.
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(mContext, 
				RRAppid, RRAppKey, RRAppSecret);
		mController.getConfig().setSsoHandler(renrenSsoHandler);
	}
	
	public void shareRenren() {
		RenrenShareContent renrenShareContent = new RenrenShareContent();
		renrenShareContent.setShareContent(shareContent);
		renrenShareContent.setShareImage(umImage);
		renrenShareContent.setTargetUrl(mTargetUrl);
		renrenShareContent.setAppWebSite(mAppWebSite);
		renrenShareContent.setTitle(mTitle);
		mController.setShareMedia(renrenShareContent);
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(mContext, 
				RRAppid, RRAppKey, RRAppSecret);
		mController.getConfig().setSsoHandler(renrenSsoHandler);
	}
	
	/**
	 * @description
	 * 组装分享内容：设置分享内容
	*/
	public void shareSina(String content,Object object,String targetUrl,String appWebSite,String title) {
		SinaShareContent sinaShareContent = new SinaShareContent();
		ShareData shareData = initializeContent(content, object, targetUrl, appWebSite, title);
		sinaShareContent.setShareContent(shareData.getContent());
		sinaShareContent.setShareImage(shareData.getUmImage());
		sinaShareContent.setTargetUrl(shareData.getTargetUrl());
		sinaShareContent.setAppWebSite(shareData.getAppWebSite());
		sinaShareContent.setTitle(shareData.getTitle());
		// No SSO handler is registered for Sina here; only the content is given to the controller.
		mController.setShareMedia(sinaShareContent);
	}
	
	/**
	 * @description
	 * 组装分享内容：设置分享内容
	*/
	public void shareSina() {
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(shareContent);
		sinaShareContent.setShareImage(umImage);
		sinaShareContent.setTargetUrl(mTargetUrl);
		sinaShareContent.setAppWebSite(mAppWebSite);
		sinaShareContent.setTitle(mTitle);
		mController.setShareMedia(sinaShareContent);
	}


	/**
	 * @description
	 * 【注意】更改分享目标, setTargetUrl传入分享目标的url
	*/
	public void shareSMS() {
        // Carries only the stored target link, so shareTargetUrl must run first; the handler is
        // both added to the SDK and set as the config's SSO handler.
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.setTargetUrl(mTargetUrl);
        smsHandler.addToSocialSDK();
        mController.getConfig().setSsoHandler(smsHandler);
	}
	
	public void shareEmail() {
		EmailHandler emailHandler = new EmailHandler();
		// Same steps as shareSMS, with the email handler and the stored target link.
		emailHandler.setTargetUrl(mTargetUrl);
        emailHandler.addToSocialSDK();
        mController.getConfig().setSsoHandler(emailHandler);
	}	
	
	/**
	 * @description
	 * 组装分享内容：传入值为空时使用总体配置
	*/
	private ShareData initializeContent(String content, Object object,
			String targetUrl, String appWebSite, String title) {
		// Builds a fresh holder on each call, so the stored defaults themselves are never changed
		// by the arguments.
		ShareData shareData = new ShareData();
		if (StringUtil.isNotBlank(content)) {
			shareData.setContent(content);//设置分享文字
		} else {
			shareData.setContent(shareContent);//设置分享文字
		}
		// Only null is checked here, so a non-null object of an unsupported type yields a null
		// image rather than falling back to the stored umImage.
		if (object != null) {
			shareData.setUmImage(initializeUMImage(object));//设置分享图片
		} else {
			shareData.setUmImage(umImage);
		}
		if (StringUtil.isNotBlank(targetUrl)) {
			shareData.setTargetUrl(targetUrl);//设置点击分享内容的跳转链接
		} else {
			shareData.setTargetUrl(mTargetUrl);
		}
		if (StringUtil.isNotBlank(appWebSite)) {
			shareData.setAppWebSite(appWebSite);//设置应用网站
		} else {
			shareData.setAppWebSite(mAppWebSite);
		}
		if (StringUtil.isNotBlank(title)) {
			shareData.setTitle(title);
		} else {
			shareData.setTitle(mTitle);//设置点击信息的标题
		}
		return shareData;
	}

	
	/*设置set 方法 */
	public void setQQAppId(String qQAppId) {
		// These setters write static fields, so a value set through any instance applies to every
		// instance and to handlers built afterwards.
		QQAppId = qQAppId;
	}

	public void setQQAppKey(String qQAppKey) {
		QQAppKey = qQAppKey;
	}
	
	public void setWXAppId(String wXAppId) {
		WXAppId = wXAppId;
	}
	
	public void setWXAppSecret(String wXAppSecret) {
		WXAppSecret = wXAppSecret;
	}

	public void setRRAppid(String rRAppid) {
		RRAppid = rRAppid;
	}

	public void setRRAppKey(String rRAppKey) {
		RRAppKey = rRAppKey;
	}

	public void setRRAppSecret(String rRAppSecret) {
		RRAppSecret = rRAppSecret;
	}
	
}
