/*
 * Invite-friends screen. It shows your own invite code, how many people you have invited, and an
 * invite QR code, and it lets you enter the code of the person who invited you. onResume copies
 * the application's current user into the user field and initView rebuilds the layout from it.
 * Signed-in views then send the count and QR requests. Each request carries an HttpConstant key,
 * and success branches on that key to update views or the stored user. The third-party share panel
 * is set up in init and rebuilt when the QR response supplies a share URL.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.UserData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友
 */
@InjectLayer(R.layout.activity_share)
public class ShareActivity extends TicketBaseActivity {

    /**
     * Opens the configured share panel.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout btn_share_layout;

    // 登录后显示的层
    @InjectView
    LinearLayout my_share_number_layout;
    // 未登录时显示的层
    @InjectView
    ImageView my_share_unsign_img;
    // 邀请号码
    @InjectView
    TextView my_share_number_tv;
    // 邀请号码刷新，其实刷新的是用户的信息
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView my_share_number_refresh_img;
    // 二维码
    @InjectView
    ImageView share_barcode_iv;
    // 已分享人数
    @InjectView
    TextView shared_counts_tv;
    // 登录以获取分享人数
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView signin_to_get_share_number_tv;
    // 输入邀请好友的号码的框
    @InjectView
    LinearLayout share_number_input_layout;
    /**
     * Its text is sent as promoCode exactly as typed, with no trimming or empty check on this
     * side.
     */
    @InjectView
    EditText share_number_input_et;

    // 提交邀请号码的确认按钮
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView share_number_confirm_btn;

    /**
     * 友盟分享
     */
    private UmengShareUtils umengShareUtils;
    // 网址
    private String shareUrl;

    /**
     * Snapshot of the application's user, taken on every resume and replaced by the user-info
     * response. Null selects the signed-out layout. requestUpdateInviterPromoCode and
     * requestRecommendNum read userId from it.
     */
    private UserData user;

    /**
     * One full turn of the refresh icon. It starts on a refresh tap and is cancelled at the start
     * of every initView, which the user-info response triggers.
     */
    private ObjectAnimator oa;

    /**
     * Creates the animator before any tap can start it, and reads shareUrl before initShare, which
     * passes it on as the target URL.
     */
    @InjectInit
    private void init() {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "邀请好友");
        oa = ObjectAnimator.ofFloat(my_share_number_refresh_img, "rotation", 0.0f, 360.0f);
        shareUrl = ConfigUtils.getShareUrl();
        initShare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = MainApplication.getInstance().getUserData();
        initView();
    }

    /**
     * Tells the bound views apart by reference rather than by id.
     */
    public void click(View v) {
        if (v == btn_share_layout) {
            // 分享
            umengShareUtils.openShare();
        } else if (v == signin_to_get_share_number_tv) {
            // 登录
            openActivity(UserSignActivity.class, true);
        } else if (v == share_number_confirm_btn) {
            // 填写他人的推荐码
            String promoCode = share_number_input_et.getText().toString();
            // Sends the inviter code; a success stores the returned user and refreshes the screen.
            requestUpdateInviterPromoCode(promoCode);
        } else if (v == my_share_number_refresh_img) {
            // 自己提供用户信息的刷新，获取自己的邀请号码
            oa.start();
            // The rotation runs until the response (or any later resume) reaches initView and
            // cancels it.
            requestUserInfor();
        }
    }

    /**
     * 加载页面
     */
    private void initView() {
        // Stops any refresh spin before the layout is rebuilt.
        oa.cancel();
        // The QR image is a square a third of the display width wide, e.g. 1080 px gives 360 px.
        int screenWidth = PixUtils.getDefaultDisplayMetricsWidth(mThis);
        int ivHeight = screenWidth / 3;  
        share_barcode_iv.getLayoutParams().height = ivHeight;
        share_barcode_iv.getLayoutParams().width = ivHeight;

        if (user != null) {
            // 已经登录 显示邀请页
            my_share_number_layout.setVisibility(View.VISIBLE);
            shared_counts_tv.setVisibility(View.VISIBLE);
            my_share_unsign_img.setVisibility(View.INVISIBLE);
            signin_to_get_share_number_tv.setVisibility(View.INVISIBLE);
            // Only the value 1 hides the inviter-code input; any other value leaves it visible.
            if (user.getIsInvited() == 1) {
                // 已接受邀请，所以不应该显示填写好友验证码的框
                share_number_input_layout.setVisibility(View.INVISIBLE);
            } else {
                share_number_input_layout.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isStrNotEmpty(user.getPromoCode())) {
                // 显示邀请号码
                my_share_number_tv.setVisibility(View.VISIBLE);
                my_share_number_tv.setText(user.getPromoCode());
                my_share_number_refresh_img.setVisibility(View.GONE);
            } else {
                // 未获取到， 显示刷新按钮
                my_share_number_tv.setVisibility(View.GONE);
                my_share_number_refresh_img.setVisibility(View.VISIBLE);
            }
            // Each signed-in rebuild, so each resume and each user-info refresh, sends both the
            // count and the QR requests again.
            requestRecommendNum();

            requestInviteQRCode();
        } else {
            // 未登陆 显示未登录页面
            share_number_input_layout.setVisibility(View.INVISIBLE);
            my_share_number_layout.setVisibility(View.INVISIBLE);
            shared_counts_tv.setVisibility(View.INVISIBLE);
            my_share_unsign_img.setVisibility(View.VISIBLE);
            signin_to_get_share_number_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第三方分享设置
     */
    private void initShare() {
        // Sets title, text, logo image, target URL and per-platform content. The removePlatform
        // call at the end takes email, QZone, SMS and Tencent out of the panel, which leaves the
        // other platforms configured here. It is called again when the QR response brings a new
        // URL.
        String title = ConfigUtils.getShareTitle();
        String content = ConfigUtils.getShareContent();

        umengShareUtils = UmengShareUtils.getInstance();

        // 初始化友盟分享
        umengShareUtils.init(mThis);

        umengShareUtils.shareContent(content);
        umengShareUtils.shareImage(R.drawable.icon_logo);
        umengShareUtils.shareTitle(title);
        umengShareUtils.shareTargetUrl(shareUrl);
        umengShareUtils.shareAppWebSite(shareUrl);
        umengShareUtils.shareQQ(getResources().getString(R.string.share_content_third), null, null, null, null);
        umengShareUtils.shareQZone();
        umengShareUtils.shareSina();
        umengShareUtils.shareWeixin(getResources().getString(R.string.share_content_third), null, null, null, null);
        umengShareUtils.shareWXCircle();
        umengShareUtils.shareTencentWb();
        umengShareUtils.shareSMS();
        umengShareUtils.shareEmail();
        umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
    }

    /**
     * 提交他人邀请号码
     * 
     * @param promoCode
     *            用户填写的邀请号码
     */
    private void requestUpdateInviterPromoCode(String promoCode) {
        // Body is {"content":{"userId","promoCode"},"common":…} and is shown with a progress
        // indicator.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject content = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            content.put("userId", user.getUserId());
            content.put("promoCode", promoCode);

            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/updateInviterPromoCode.htm", json);
        // The response is parsed as UserData and replaces the application's user on key
        // REQUEST_SUCCESS_SHARE_PROMOCODE.
        config.setBeanClass(UserData.class);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SHARE_PROMOCODE);
        RequestEntity.sendRequest(config);
    }

    /**
     * 请求推荐人数
     */
    private void requestRecommendNum() {
        // Runs with no progress indicator and no bean class, so success reads recommendNum from
        // the raw content JSON.
        HttpRequestData requestData = new HttpRequestData();

        JSONObject content = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            content.put("userId", user.getUserId());

            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_UNSHOWPROGRESS, "/user/getRecommendNum.htm", json);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SHARE_COUNTS);
        RequestEntity.sendRequest(config);
    }

    private void requestUserInfor() {
        // Takes userId from the application's user, not the user field, and also puts it, as a
        // string, into the common block through setUsId.
        int userId = MainApplication.getInstance().getUserData().getUserId();
        HttpRequestData requestData = new HttpRequestData();
        requestData.setUsId(userId + "");
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());

            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_UNSHOWPROGRESS, "/user/userInfoById.htm", json);
        config.setBeanClass(UserData.class);
        // REQUEST_SUCCESS_DEFAULT is the key success treats as a user-info reply.
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DEFAULT);
        RequestEntity.sendRequest(config);
    }

    /**
     * 请求分享二维码
     */
    private void requestInviteQRCode() {
        // Sends an empty content object; only the common block identifies the caller.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject content = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_UNSHOWPROGRESS, "/user/getInviteQRCode.htm", json);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SHARE_QRCODE);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    @SuppressLint("DefaultLocale")
    private void success(ResponseEntity entity) {
        // A null entity is ignored with no message.
        if (entity == null) {
            return;
        }
        if (entity.isSuccessResult()) {
            // Keys are the values passed to setHttpConstant: SHARE_PROMOCODE inviter code,
            // SHARE_COUNTS invite count, DEFAULT user info, SHARE_QRCODE QR code.
            int key = entity.getConfig().getKey();
            if (key == HttpConstant.REQUEST_SUCCESS_SHARE_PROMOCODE) {
                UserData userData = (UserData) entity.getObject();
                MainApplication.getInstance().setUserData(userData);
                MessageUtils.showMessage(mThis, "您已被成功邀请！");
                // Calls onResume directly so the new user is re-read and the input row hides if
                // the server marked the user invited.
                onResume();
            } else if (key == HttpConstant.REQUEST_SUCCESS_SHARE_COUNTS) {
                JSONObject js = JsonUtils.getJson(entity.getContentJson(), "content");
                // The count goes into the label as is, e.g. 3 gives "已邀请3人".
                int counts = JsonUtils.getInt(js, "recommendNum");
                shared_counts_tv.setText("已邀请" + counts + "人");
            } else if (key == HttpConstant.REQUEST_SUCCESS_DEFAULT) {
                user = (UserData) entity.getObject();
                MainApplication.getInstance().setUserData(user);
                initView();
            } else if (key == HttpConstant.REQUEST_SUCCESS_SHARE_QRCODE) {
                JSONObject js = JsonUtils.getJson(entity.getContentJson(), "content");
                String codeStr = JsonUtils.getStr(js, "qrCode");
                String codeUrl = JsonUtils.getStr(js, "qrContent");
                if (StringUtils.isStrNotEmpty(codeStr)) {
                    // The hex text is upper-cased before ImagesUtils.Hex2Bitmap builds the bitmap.
                    Bitmap bm = ImagesUtils.Hex2Bitmap(mThis, codeStr.toString().toUpperCase());
                    share_barcode_iv.setImageBitmap(bm);
                }

                if (StringUtils.isStrNotEmpty(codeUrl)) {
                    // The QR content replaces the configured share URL, and initShare re-applies
                    // every share setting with it.
                    shareUrl = codeUrl;
                    initShare();
                }

            }

        } else {
            // Any key whose result is not a success shows the server's message.
            AppMessageUtils.showAlert(mThis, entity.getMessage());
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        // The same network alert is shown for every request key.
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }
}
