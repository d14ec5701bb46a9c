/*
 * Collects a feedback title, body and contact, checks them when the submit button is tapped, and
 * posts them to the server. The injection annotations bind the views and route the submit button's
 * clicks to click(). click() trims the three fields and hands them to checkInput(). checkInput()
 * stops at the first failing rule with an alert, sends the feedback only when user data is
 * present, and otherwise opens the sign-in screen. The reply arrives in success() or failed(), and
 * a successful submit closes the screen one second later.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.utils.RegexValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @help 意见反馈
 *
 */
@InjectLayer(R.layout.activity_feedback)
public class FeedBackActivity  extends TicketBaseActivity {

	@InjectView
	EditText feedback_title;// 标题
	@InjectView
	EditText feedback_content;// 内容
	@InjectView
	EditText feedback_contact;// 联系方式
	/**
	 * The binder calls the method named "click" by name, so renaming that method breaks the submit
	 * button.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	Button feedback_submit_bt;// 提交

	@InjectInit
	private void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_feedback));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.feedback_submit_bt:
			// Trimming means a field holding only spaces reaches checkInput as an empty string.
			String title = feedback_title.getText().toString().trim();
			String content = feedback_content.getText().toString().trim();
			String contact = feedback_contact.getText().toString().trim();
			checkInput(title, content, contact);
			break;
		default:
			break;
		}
	}

	/**
	 * @help 检查输入合法
	 *
	 * @param title
	 * @param content
	 * @param contact
	 */
	private void checkInput(String title, String content, String contact) {
		// The rules run in order and each failure returns at once, so one tap shows at most one
		// alert.
		if (!StringUtils.isStrNotEmpty(title)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的标题！");
			return;
		}
		if (!StringUtils.isStrNotEmpty(content)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的内容！");
			return;
		}
		if (!StringUtils.isStrNotEmpty(contact)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的联系方式");
			return;
		}
		// The contact passes if either RegexValidateUtil check accepts it, and the alert names
		// email or QQ number as the accepted forms.
		if (!(RegexValidateUtil.isEmail(contact) || RegexValidateUtil.isNumeric(contact))) {
			AppMessageUtils.showAlert(mThis, "请输入正确的邮箱或QQ号码");
			return;
		}
		// Without user data the input is not sent, and the sign-in screen is opened instead.
		if (MainApplication.getInstance().getUserData() != null) {
			sendFeedBack(title, content, contact);
		} else {
			openActivity(UserSignActivity.class, true);
		}
	}

	/**
	 * @help 发送反馈
	 *
	 * @param title
	 * @param contentText
	 * @param contact 
	 */
	private void sendFeedBack(String title, String contentText,String contact) {
		HttpRequestData httpdata = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		// 用户ID
		int userId = -1;
		// userId stays -1 and userName stays the anonymous label when no user data is present at
		// call time.
		if (null != MainApplication.getInstance().getUserData()) {
			userId = MainApplication.getInstance().getUserData().getUserId();
		}
		// 用户名称
		String userName = "匿名";
		if (null != MainApplication.getInstance().getUserData()) {
			userName = MainApplication.getInstance().getUserData().getUserName();
		}
		// 所在城市
		String comeFrom = MainApplication.getInstance().getLocationCity();
		// The body sent is {"content": {six feedback fields}, "common": httpdata.toJson()}. A
		// JSONException is only printed, and the request still goes out with whatever was put
		// before it.
		try {
			content.put("userId", userId);
			content.put("userName", userName);
			content.put("content", contentText);
			content.put("title", title);
			content.put("contact", contact);
			content.put("comeFrom", comeFrom);
			json.put("content", content);
			json.put("common", httpdata.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The activity is passed as the callback target, and success() and failed() below carry
		// the response annotations.
		RequestEntity.sendRequest(this, json, HttpConstant.SERVICE_VER + "/user/addFeedback.htm", this);
	}

	/**
	 * A null entity is ignored. A successful result shows an info message and closes the screen,
	 * and any other result shows the server's message as an alert.
	 */
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity == null) {
			return;
		}
		if (entity != null) {
			if (entity.isSuccessResult()) {
				// 若请求成功
				AppMessageUtils.showInfo(mThis, "意见反馈提交成功！");
				Runnable r = new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				};
				// finish() runs 1000 ms later, so the screen closes one second after the success
				// message.
				new Handler().postDelayed(r, 1000);
			} else {
				// 若请求失败
				AppMessageUtils.showAlert(mThis, entity.getMessage());
			}
		}
	}

	/**
	 * The entity is ignored, and every error shows the same network-error string.
	 */
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
