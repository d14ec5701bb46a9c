/*
 * Lets the user replace the contact mobile number. The current number arrives as the "phone"
 * parameter and prefills the field. A text watcher enables the verify-code button only for an
 * 11-character number that differs from that one, and the button posts a send-code request. A
 * successful send starts the shared countdown, which freezes the button state while it runs. The
 * toolbar "完成" action posts the number, the code and the cached user id; on success the new number
 * goes back with RESULT_OK and the screen closes.
 */
package com.wellebex.ticket.anhui.activity.user;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.UserConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.utils.TimeCount;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_user_contact_edit)
public class UserContactUpdateActivity extends TicketBaseActivity {

    /**
     * 发送验证码
     */
    private static final int REQUEST_VERIFY = 1;

    /**
     * 修改联系方式
     */
    private static final int REQUEST_UPDATE = 2;

    /**
     * Countdown shared by the verify button and the text watcher: click hands it the button, only
     * a successful send-code response starts it, and while isRunning() is true afterTextChanged
     * leaves the button as it is.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);

    @InjectView
    ClearEditText user_contact_edit_phone_et, user_contact_edit_code_et;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button user_contact_edit_commit_bt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView user_contact_edit_verify_bt;

    /**
     * Number the screen was opened with; the watcher keeps the verify button disabled while the
     * field still equals it. When empty, any 11-character entry qualifies.
     */
    private String lastPhone;

    @InjectInit
    private void init(@InjectParam("phone") String phone) {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "修改联系方式");
        Navigation.registerOther(mThis, "完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = user_contact_edit_code_et.getText().toString();
                // A valid number (per verifyMobile) and a non-empty code are both required before
                // the update is posted; the code itself is checked only by the server.
                if (verifyMobile() && !TextUtils.isEmpty(code)) {
                    requestUpdateContact();
                } else {
                    AppMessageUtils.showAlert(mThis, "输入信息不完整，请检查。");
                }
            }
        });
        lastPhone = phone;
        // The watcher is attached before setText so that prefilling already runs afterTextChanged:
        // either the text equals lastPhone or, when lastPhone is empty, the field is empty, so the
        // verify button starts disabled.
        user_contact_edit_phone_et.addTextChangedListener(mTextWatcher);
        user_contact_edit_phone_et.setText(phone);
    }

    /**
     * 点击事件
     * 
     * @param view
     */
    protected void click(View view) {
        if (view == user_contact_edit_commit_bt) {

        }
        if (view == user_contact_edit_verify_bt) {
            if (verifyMobile()) {
                requestVerifyCode();
                // The view is handed to the timer as soon as the request is sent, but the timer
                // starts only in success, so a failed send does not lock the button.
                timeCount.setView(user_contact_edit_verify_bt, mThis);
            } else {
                AppMessageUtils.showAlert(mThis, "输入的手机号码有误，请检查。");
            }
        }
    }

    /**
     * 发起获取验证码请求
     */
    private void requestVerifyCode() {
        HttpRequestData requestData = new HttpRequestData();

        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("mobileNum", user_contact_edit_phone_et.getText().toString());
            content.put("flag", UserConstant.VERIFYCODE_CONTACT_CHANGE);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request is still sent with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/sendVerifyCode.htm", json);
        // REQUEST_VERIFY tags the response so success starts the countdown instead of finishing
        // the screen.
        config.setHttpConstant(REQUEST_VERIFY);
        RequestEntity.sendRequest(config);
    }

    /**
     * 请求修改联系方式
     */
    private void requestUpdateContact() {
        HttpRequestData requestData = new HttpRequestData();

        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            // Cached user data must be present here; its user id identifies whose contact is
            // changed.
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            content.put("mobilePhone", user_contact_edit_phone_et.getText().toString());
            content.put("verifyCode", user_contact_edit_code_et.getText().toString());
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config =
                new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/updateContact.htm", json);
        config.setHttpConstant(REQUEST_UPDATE);
        RequestEntity.sendRequest(config);
    }

    /**
     * 校验手机号码是否正确
     * 
     * @return
     */
    private boolean verifyMobile() {
        String mobile = user_contact_edit_phone_et.getText().toString();
        // Only emptiness and length are checked: any 11-character text passes, e.g. "12345678901"
        // gives true while a 10-character entry gives false.
        if (StringUtils.isStrNotEmpty(mobile) && mobile.length() == 11) {// 11位合法手机号码
            return true;
        } else {
            return false;
        }
    }

    @InjectHttpOk
    public void success(ResponseEntity entity) {
        if (entity != null) {
            if (entity.isSuccessResult()) {
                // The key is the tag that the originating request set with setHttpConstant.
                int key = entity.getConfig().getKey();
                if (key == REQUEST_VERIFY) {
                    timeCount.start();
                }
                if (key == REQUEST_UPDATE) {
                    Toast.makeText(mThis, "修改联系方式成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("phone", user_contact_edit_phone_et.getText().toString());
                    // The caller gets the new number under the same "phone" key it used to open
                    // this screen.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                // A rejected request from either call shows the server's message and leaves the
                // screen open; a null entity is ignored.
                AppMessageUtils.showAlert(mThis, entity.getMessage());
            }
        }
    }

    @InjectHttpErr
    public void failed(ResponseEntity entity) {
        // Transport errors of both requests end in the same generic alert, and the countdown is
        // not started.
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    /**
     * textWatcher
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // While the countdown runs, edits to the number do not re-enable the button early.
            if (timeCount.isRunning()) {
                return;
            }
            // Example with lastPhone "12345678901": typing those same 11 characters disables the
            // button, changing one digit enables it, and a 10-character entry disables it.
            if (TextUtils.isEmpty(lastPhone)) {
                if (s.length() == 11) {
                    setVerifyBtnEnable(true);
                } else {
                    setVerifyBtnEnable(false);
                }
            } else {
                if (s.length() == 11 && !s.toString().equals(lastPhone)) {
                    setVerifyBtnEnable(true);
                } else {
                    setVerifyBtnEnable(false);
                }
            }
        }
    };

    /**
     * Keeps the verify button's enabled state, background and text colour in step: orange when
     * clickable, grey when not.
     */
    private void setVerifyBtnEnable(boolean enable) {
        if (enable) {
            user_contact_edit_verify_bt.setEnabled(true);
            user_contact_edit_verify_bt.setBackgroundResource(R.drawable.selector_button_orange);
            user_contact_edit_verify_bt.setTextColor(ContextCompat.getColor(mThis, R.color.light_text));
        } else {
            user_contact_edit_verify_bt.setEnabled(false);
            user_contact_edit_verify_bt.setBackgroundResource(R.drawable.new_bg_gray_btn);
            user_contact_edit_verify_bt.setTextColor(ContextCompat.getColor(mThis, R.color.dark_gray_text));
        }
    }
}
