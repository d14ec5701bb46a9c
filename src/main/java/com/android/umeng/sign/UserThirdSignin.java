/*
 * Runs QQ and WeChat sign-in through the Umeng social SDK for one Activity. Each signin method
 * registers that platform's handler with the app credentials held by the instance, starts OAuth,
 * and after OAuth completes it requests the user's profile. The profile map is copied into a
 * JSONObject of string values and handed to the caller's UMCallBackListener. Auth errors, auth
 * cancels and failed profile fetches all reach the caller as onCancel, each auth outcome also
 * showing a toast. Results arrive later through SDK callbacks, not as return values.
 */
package com.android.umeng.sign;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserThirdSignin {
    /**
     * Built in registController by both constructors, so it is set before either signin method can
     * run.
     */
    private UMSocialService mController;
    private String QQAppId = "";
    private String QQAppKey = "";
    private String WXAppId = "";
    private String WXAppSecret = "";

    private Activity mThis;

    /**
     * Leaves the four credential fields at their initial values; only the five-argument
     * constructor sets them.
     */
    public UserThirdSignin(Activity context) {
        mThis = context;
        registController();
    }

    public UserThirdSignin(Activity context, String QQAppId, String QQAppKey, String WXAppId, String WXAppSecret) {
        mThis = context;
        this.QQAppId = QQAppId;
        this.QQAppKey = QQAppKey;
        this.WXAppId = WXAppId;
        this.WXAppSecret = WXAppSecret;
        registController();
    }

    private void registController() {
        /**
         * @功能描述 : 第三方用户登录功能实现
         */
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    }

    /***
     * 支持QQ登录
     * @param listener 回调方法
     */
    public void signinByQQ(final UMCallBackListener listener) {
        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mThis, QQAppId, QQAppKey);
        // Registering the handler on every call, before doOauthVerify, makes QQ known to the SDK
        // with this instance's credentials when OAuth starts.
        qqSsoHandler.addToSocialSDK();

        // The outcome of OAuth comes back only through this listener.
        mController.doOauthVerify(mThis, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(mThis, "授权错误", Toast.LENGTH_SHORT).show();
                // Errors are passed to the caller as onCancel, so the caller sees no difference
                // from a user cancel apart from the toast text.
                listener.onCancel(platform);
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                Toast.makeText(mThis, "授权完成", Toast.LENGTH_SHORT).show();

                // 获取相关授权信息
                final String openId = value.getString("openid");
                // openId is read from the OAuth bundle and is final so this nested listener can
                // add it; the profile request starts only once OAuth has completed.
                mController.getPlatformInfo(mThis, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        try {
                            // On a non-200 status or null info, a log line is written and the
                            // listener receives onCancel.
                            if (status == 200 && info != null) {
                                JSONObject obj = new JSONObject();
                                Set<String> keys = info.keySet();
                                for (String key : keys) {
                                    // Each value is stored as its toString form, so the JSON holds
                                    // only strings; an Integer 1 in the map becomes "1".
                                    obj.put(key, info.get(key).toString());
                                }
                                // Written after the loop, so it replaces any profile entry keyed
                                // "openId"; a profile key "openid" differs in case and stays
                                // alongside it.
                                obj.put("openId", openId);
                                // The caller gets both the raw profile map and its string-valued
                                // JSON copy.
                                listener.onComplete(status, info, obj);
                            } else {
                                Log.d("发生错误", "状态码：" + status);
                                listener.onCancel(SHARE_MEDIA.QQ);
                            }
                        } catch (JSONException e) {
                            Log.d("发生错误", "JSONObject异常");
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mThis, "授权取消", Toast.LENGTH_SHORT).show();
                listener.onCancel(platform);
            }
        });
    }

    /**
     * Same flow as signinByQQ but for WeChat; no openId is read from the OAuth bundle here.
     */
    public void signinByWeixin(final UMCallBackListener listener) {
        //添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mThis, WXAppId, WXAppSecret);
        wxHandler.addToSocialSDK();
        //授权SSO，设置是否刷新accessToken的属性。
        wxHandler.setRefreshTokenAvailable(false);

        // The outcome of WeChat OAuth comes back only through this listener.
        mController.doOauthVerify(mThis, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(mThis, "授权错误", Toast.LENGTH_SHORT).show();
                listener.onCancel(platform);
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                Toast.makeText(mThis, "授权完成", Toast.LENGTH_SHORT).show();

                // 获取相关授权信息
                mController.getPlatformInfo(mThis, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        try {
                            if (status == 200 && info != null) {
                                JSONObject obj = new JSONObject();
                                Set<String> keys = info.keySet();
                                for (String key : keys) {
                                    obj.put(key, info.get(key).toString());
                                }
                                // The JSON holds only the profile entries, with no added openId
                                // key.
                                listener.onComplete(status, info, obj);
                            } else {
                                Log.d("发生错误", "状态码：" + status);
                                listener.onCancel(SHARE_MEDIA.WEIXIN);
                            }
                        } catch (JSONException e) {
                            Log.d("发生错误", "JSONObject异常");
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mThis, "授权取消", Toast.LENGTH_SHORT).show();
                listener.onCancel(platform);
            }
        });
    }

    /**
     * onComplete fires only for status 200 with a non-null map; every other outcome a signin
     * method reports goes to onCancel.
     */
    public interface UMCallBackListener {
        public void onComplete(int status, Map<String, Object> info, JSONObject obj);

        public void onCancel(SHARE_MEDIA platform);
    }
}
