/*
 * Shows the signed-in user's profile and acts as the hub for editing it. On every resume it
 * fetches the user record, stores it as the app-wide cached user data and redraws the rows. That
 * way, changes made on the edit screens it opens appear on return. The sign-out button asks for
 * confirmation and then posts a logout request. Whether that request succeeds, is rejected or
 * fails on the network, the same local sign-out runs: cached user data is cleared, the sign-out
 * response is sent, the push connection is closed and the screen finishes.
 */
package com.wellebex.ticket.anhui.activity.user;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TicketListData;
import com.wellebex.ticket.anhui.object.UserData;
import com.wellebex.ticket.anhui.push.PushControlSystem;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 * 
 */
@InjectLayer(R.layout.activity_user_detail)
public class UserDetailActivity extends TicketBaseActivity {
    /**
     * 姓名
     */
    @InjectView
    TextView user_detail_name;
    /**
     * 性别
     */
    @InjectView
    TextView user_detail_gender;
    /**
     * 证件类型
     */
    @InjectView
    TextView user_detail_idType;
    /**
     * 证件号码
     */
    @InjectView
    TextView user_detail_idCode;
    /**
     * 电子邮箱
     */
    @InjectView
    TextView user_detail_email;
    /**
     * 手机号码
     */
    @InjectView
    TextView user_detail_mobilePhone;
    /**
     * 头像
     */
    @InjectView
    ImageView user_detail_head_img;


    /**
     * 姓名 布局
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    RelativeLayout user_detail_name_layout;
    /**
     * 性别 布局
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    RelativeLayout user_detail_gender_layout;
    /**
     * 证件类型 布局
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    RelativeLayout user_detail_idType_layout;
    /**
     * 证件号码 布局
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    RelativeLayout user_detail_idCode_layout;
    /**
     * 电子邮箱 布局
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    RelativeLayout user_detail_email_layout;
    /**
     * 手机号码 布局
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    RelativeLayout user_detail_mobilePhone_layout;

    /**
     * Record from the latest user-info response; success copies it into the application's cache.
     */
    private UserData userData;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    Button btn_sign_out;

    @InjectInit
    public void init() {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "个人信息");
    }

    public void click(View v) {
        //退出登录
        if (v == btn_sign_out) {
            // The logout request is posted only from the listener handed to CustomDialog, not
            // directly from this click.
            CustomDialogStyle style = new CustomDialogStyle("退出", "确定退出登录？");
            style.setConfirmText("确定");
            style.setCancelText("取消");
            style.setGravity(Gravity.CENTER);

            CustomDialog customDialog = new CustomDialog(this, style, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSignout();
                }
            });

            customDialog.show();
        }
        //姓名
        if (v == user_detail_name_layout) {
            // Name, gender and email share UserDetailEditActivity and are told apart only by the
            // HttpConstant value passed as the second argument.
            openActivity(UserDetailEditActivity.class, HttpConstant.REQUEST_SUCCESS_USER_NAME);
        }
        //性别
        if (v == user_detail_gender_layout) {
            openActivity(UserDetailEditActivity.class, HttpConstant.REQUEST_SUCCESS_USER_GENDER);
        }
        //证件类型 证件号码
        if (v == user_detail_idType_layout || v == user_detail_idCode_layout) {
            // Both document rows open the same screen, which edits type and number together.
            openActivity(UserCredentialsEditActivity.class, null);
        }
        //手机号码
        if (v == user_detail_mobilePhone_layout) {
            // The displayed text is passed, that is the output of CommonUtils.setSecurePhoneNumber
            // rather than the number in userData; UserContactUpdateActivity prefills with it and
            // requires a new number to differ from it.
            openActivity(UserContactUpdateActivity.class, "phone", user_detail_mobilePhone.getText().toString());
        }
        //电子邮箱
        if (v == user_detail_email_layout) {
            openActivity(UserDetailEditActivity.class, HttpConstant.REQUEST_SUCCESS_USER_EMAIL);
        }
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfor() {
        // Requires cached user data; the id goes into the common block as usId and into content as
        // userId.
        int userId = MainApplication.getInstance().getUserData().getUserId();
        HttpRequestData requestData = new HttpRequestData();
        requestData.setUsId(userId + "");

        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());//userId
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW,
                "/user/userInfoById.htm", json);
        // success() casts the result for key REQUEST_SUCCESS_DEFAULT to UserData and handles key
        // REQUEST_SUCCESS_SIGNOUT as sign-out.
        config.setBeanClass(UserData.class);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DEFAULT);
        RequestEntity.sendRequest(config);
    }

    /**
     * 注销
     */
    public void requestSignout() {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/loginOut.htm", json);
        config.setBeanClass(TicketListData.class);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNOUT);
        RequestEntity.sendRequest(config);
    }

    @InjectResume
    private void resume() {
        // Fetching on each resume, not just in init, is what refreshes the rows after an edit
        // screen closes.
        requestUserInfor();
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        if (entity == null) {
            // A null entity is reported as a service error rather than ignored.
            AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
        } else if (entity.isSuccessResult()) {
            int key = entity.getConfig().getKey();
            if (key == HttpConstant.REQUEST_SUCCESS_DEFAULT) {
                userData = (UserData) entity.getObject();
                // The name-change response is sent only when a cached user exists, at least one of
                // the old and new names is non-empty, and they differ; e.g. old "A" and new "B"
                // sends "B", both empty sends nothing. It must run before setUserData overwrites
                // the old name.
                if(MainApplication.getInstance().getUserData() != null && (StringUtils.isStrNotEmpty(userData.getUserName()) ||
                        StringUtils.isStrNotEmpty(MainApplication.getInstance().getUserData().getUserName()))
                        && !TextUtils.equals(userData.getUserName(), MainApplication.getInstance().getUserData().getUserName())){
                    ResponseUtils.sendResponeData(mThis, ResponseConstant.RESPONSE_CHANGE_NAME, userData.getUserName());
                }
                MainApplication.getInstance().setUserData(userData);
                // An empty name keeps whatever text the row had, while the other rows are
                // overwritten even with empty values.
                if (StringUtils.isStrNotEmpty(userData.getUserName())) {
                    user_detail_name.setText(userData.getUserName());
                }
                user_detail_gender.setText(userData.getGenderValue());
                user_detail_idType.setText(userData.getIdTypeValue());
                // ID number and phone are shown through CommonUtils formatting, not as the raw
                // values held in userData.
                user_detail_idCode.setText(CommonUtils.setSecureIDNumber(userData.getIdCode()));
                user_detail_mobilePhone.setText(CommonUtils.setSecurePhoneNumber(userData.getMobilePhone()));
                user_detail_email.setText(userData.getEmail());

            }
            // The logout response body, typed as TicketListData, is not read; only the key selects
            // this branch.
            if (key == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
                MainApplication.getInstance().clearUserData();
                ResponseUtils.sendResponeSignoutData(mThis, null);
                // 注销后，停止推送信息
                PushControlSystem.SSLClientDisconnect(mThis);
                finish();
            }
        } else {
            // A rejected logout is handled like a successful one, so the user is signed out
            // locally either way; other rejected requests show the server message.
            int key = entity.getConfig().getKey();
            if (key == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
                MainApplication.getInstance().clearUserData();
                ResponseUtils.sendResponeSignoutData(mThis, null);
                // 注销后，停止推送信息
                PushControlSystem.SSLClientDisconnect(mThis);
                finish();
            } else {
                AppMessageUtils.showAlert(mThis, entity.getMessage());
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity){
        // A network failure of the logout also signs out locally; for the user-info request only
        // the generic alert is shown, and the rows keep their previous values.
        if (entity.getConfig().getKey()==HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
            MainApplication.getInstance().clearUserData();
            ResponseUtils.sendResponeSignoutData(mThis, null);
            // 注销后，停止推送信息
            PushControlSystem.SSLClientDisconnect(mThis);
            finish();
        } else {
            AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
        }
    }
}
