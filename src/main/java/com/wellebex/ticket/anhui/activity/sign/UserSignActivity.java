/*
 * Runs the sign-in screen, which swaps between panels in one layout: login by account or by texted
 * code, registration, forgotten password, new password, the password step of registration, and
 * binding a third-party login to an account. The int viewType records which panel is showing. The
 * show and hide methods set it and animate panels in and out, and back() reads it to decide what
 * the back key undoes. Most buttons go through click() to a check method that validates fields,
 * then to a request method that sends a JSON body with a key. Every reply returns to success() or
 * failed(), which branch on that key, so flows spanning two requests keep their data in fields
 * between calls.
 */
package com.wellebex.ticket.anhui.activity.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.animation.lib.BaseAnimation;
import com.android.animation.lib.Techniques;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.MovingPictureView;
import com.android.ui.widget.view.button.CircularProgressButton;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.android.umeng.sign.UserThirdSignin;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.UserConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.UserData;
import com.wellebex.ticket.anhui.object.UserRegisterData;
import com.wellebex.ticket.anhui.push.PushControlSystem;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.utils.TimeCount;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
@InjectLayer(R.layout.activity_user_sign)
public class UserSignActivity extends TicketBaseActivity {
	/**
	 * The binder sends clicks on these views to click(View), which tells them apart by comparing
	 * references, so each new clickable view needs both an entry here and a branch there.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	Button btn_bind_back, btn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	Button user_forget_pwd_btn, user_regist_btn, user_signin_btn,
			user_verify_btn, user_set_new_btn, user_third_unbind_btn;
	/**
	 * These text views act as buttons through the same click binder: links to registration,
	 * forgotten password and the user agreement, plus the three send-code buttons that the shared
	 * timeCount drives.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView user_goto_regist, user_forget_password, user_signup_user_role,
			user_signup_user_role2, user_forget_pwd_verify_btn,
			user_signin_dynamic_verify_btn, user_signup_verify_btn;
	/**
	 * The two third-party icons start the QQ and WeChat login callbacks, which lead on to the
	 * server's oAuth login.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	ImageView third_signin_qq, third_signin_weixin;
	/**
	 * Injected without a listener. The loading image's background is read in init as the spinning
	 * AnimationDrawable.
	 */
	@InjectView
	ImageView user_sign_main_background_iv, user_sign_loading;
	@InjectView
	RelativeLayout user_sign_main_layout, user_signin_plus_layout, third_signin_all_layout;
	@InjectView
	LinearLayout user_forget_pwd_layout,
			user_signup_phone_layout,
			user_set_new_password_layout, user_sigup_password_layout,
			user_signin_input_layout,
			user_signin_btn_layout, user_signin_byaccount_layout,
			user_signin_dynamic_layout, user_forget_pwd_btn_layout,
			user_set_new_password_btn_layout, user_sign_type_layout,
			pop_signin_input_layout, pop_signup_phone_layout,
			user_signup_btn_layout, user_sign_middle_layout, pop_forget_pwd_layout,
			pop_set_new_password_layout, user_signup_plus_layout,
			pop_signup_password_layout, user_signup_password_plus_layout,
			user_signup_password_btn_layout,
			user_sign_main_layout_child, user_third_sign_main_layout,
			user_third_bind_input_layout, user_third_bind_btn_line;
	/**
	 * The two tabs go to tabClick rather than click, and there they switch userSigninType between
	 * account and dynamic login.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "tabClick") })
	TextView user_sign_byaccount, user_sign_dynamic;
	@InjectView
	TextView user_sign_title, user_third_bind_title;
	/**
	 * Every check method reads these inputs with getText().toString() at the moment of the click,
	 * so the request carries whatever is typed then.
	 */
	@InjectView
	ClearEditText user_sigin_account, user_sigin_password,
			user_forget_pwd_phone, user_forget_pwd_verify, user_signin_dynamic_phone,
			user_signin_dynamic_verify, user_signup_phone, user_signup_verify,
			user_set_new_password, user_set_new_password_confirm,
			user_sigup_password, user_sigup_password_confirm, user_third_bind_account, user_third_bind_password;
	/**
	 * Progress buttons whose state the code sets by number: 0 idle, 50 while the login or bind
	 * request runs, 100 after success, and -1 with error text after a failure.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	CircularProgressButton user_signin_load_btn, user_third_bind_load_btn;
	/**
	 * Two cloud views added to the main layout in initCloudAnim, each run on its own thread.
	 */
	private MovingPictureView mMovePicA, mMovePicB;
	/**
	 * Taken from the loading image's background in init, then started and stopped only by
	 * loading(). The null checks there let loading() run even if that background is not an
	 * animation.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Ids of the panels that viewType can hold. back(), resetText and the show methods compare
	 * against them.
	 */
	private static int SIGN_IN = 0, SIGN_UP = 1, FORGET_PWD = 2, SET_NEW_PWD = 3,
			SIGN_UP_SET_PWD = 4, THIRD_BIND = 5;
	/**
	 * Starts at SIGN_IN. Each show method sets its own value, and each hide method returns through
	 * showSignin, showForgetPwd or showSignup, which set it back.
	 */
	private int viewType = SIGN_IN;
	/**
	 * This is cleared when a login or bind request goes out. Any response for the keys SIGNIN,
	 * SIGNIN_DYNAMIC or THIRD_BIND, or a null entity, sets it again, so the progress buttons cannot
	 * send a second request while one is pending.
	 */
	private boolean isClickable = true;
	/**
	 * Filled in by the QQ or WeChat callback before the oAuth login request. They are empty until
	 * then. requestThirdBind later sends the same pair, so they must survive until the bind panel
	 * is used.
	 */
	private String oAuthPartner = "", oAuthId = "";
	/**
	 * Built in init from four app meta-data values. It runs the QQ and WeChat logins that report
	 * back through UMCallBackListener.
	 */
	private UserThirdSignin userThirdSignin;
	/**
	 * One counter serves all three send-code buttons. setView points it at the button that asked,
	 * and it is started only when the send succeeds (key REQUEST_SUCCESS_VERIFY), so a failed send
	 * never starts the countdown.
	 */
	private TimeCount timeCount = new TimeCount(60000, 1000);

	/**
	 * forgetMobileNum is written by both forgotten-password checks and read by requestSetNewPwd.
	 * mobileNum is written by both registration checks and read by requestSignup and the automatic
	 * login after it. verifyCode is shared by both flows, so the last code check, either flow,
	 * decides what is sent next.
	 */
	private String forgetMobileNum = "", mobileNum = "", verifyCode = "";
	/**
	 * Kept as a field so the confirm listener, built before the dialog exists, can dismiss it. A
	 * new dialog replaces it on each showUserRole call.
	 */
	private CustomDialog userRoleDialog;
	/**
	 * verifyFlg records which flow asked for the code check, 1 for registration and 2 for
	 * forgotten password, so key REQUEST_SUCCESS_CODE_VERIFY opens the right next screen. It starts
	 * at -1. userSigninType is USER_SIGNIN_BYACCOUNT for the account tab and USER_SIGNIN_DYNAMIC
	 * for the dynamic tab.
	 */
	private int verifyFlg = -1, userSigninType = UserConstant.USER_SIGNIN_BYACCOUNT;

	/**
	 * Called by the injection library. It reads the loading animation before anything can call
	 * loading(), shows the sign-in panel with its third-party row animated, builds the third-party
	 * login from manifest meta-data, starts the clouds and restores the last account. The text
	 * watchers are attached last, so filling in the saved account does not reach resetText.
	 */
	@InjectInit
	public void init() {

		// 隐藏标题栏
		Navigation.getNavigation(mThis).setVisibility(View.GONE);
		// 初始化Loading
		animationDrawable = (AnimationDrawable) user_sign_loading.getBackground();
		// loading() swaps this layout with the spinner, so it starts shown and the spinner stays
		// hidden until a third-party login begins.
		user_sign_middle_layout.setVisibility(View.VISIBLE);
		// 设置背景
		user_sign_main_background_iv.setImageBitmap(ImagesUtils.readBitMap(mThis,
				R.raw.bg_sign, 0, Bitmap.Config.ARGB_8888));
		// 显示登录界面
		showSignin(true);
		// 获取key
		String qqId = SystemUtils.getAppMetaData(this, "QQAPP_ID"), qqKey = SystemUtils
				.getAppMetaData(this, "QQAPP_KEY"), wxId = SystemUtils.getAppMetaData(
				this, "WXAPP_ID"), wxSecret = SystemUtils.getAppMetaData(this,
				"WXAPP_SECRET");
		// 第三方登录API
		userThirdSignin = new UserThirdSignin(mThis, qqId, qqKey, wxId, wxSecret);
		// 设置云朵动画
		initCloudAnim();
		// 设置历史登录手机号
		String account = MainApplication.getInstance().getAccount();
		// success() stores the mobile phone of the last successful login through setAccount, and
		// that value is filled in here. When none is stored, the field keeps its layout text.
		if (StringUtils.isStrNotEmpty(account)) {
			user_sigin_account.setText(account);
		}
		// 设置加载效果
		user_signin_load_btn.setIndeterminateProgressMode(true);
		// 添加文本框输入后重置按钮
		user_sigin_account.addTextChangedListener(resetText);
		// All four fields share resetText, which uses viewType to pick the button to reset, so
		// typing on the login panel touches only the login button.
		user_sigin_password.addTextChangedListener(resetText);
		user_third_bind_account.addTextChangedListener(resetText);
		user_third_bind_password.addTextChangedListener(resetText);
	}

	/**
	 * 添加文本框监听事件
	 */
	private TextWatcher resetText = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Any edit returns the matching progress button to 0. That clears a -1 error look and its
		// error text after a failed attempt, so the next tap starts fresh. On panels other than
		// SIGN_IN and THIRD_BIND an edit changes nothing.
		@Override
		public void afterTextChanged(Editable s) {
			if (viewType == SIGN_IN) {
				user_signin_load_btn.setProgress(0);
			} else if (viewType == THIRD_BIND) {
				user_third_bind_load_btn.setProgress(0);
			}
		}
	};

	/**
	 * 启动云朵动画效果
	 */
	private void initCloudAnim() {
		// isRuning is static, so this one assignment covers both cloud views. It is set before
		// either thread starts.
		MovingPictureView.isRuning = true;
		mMovePicA = new MovingPictureView(mThis, R.drawable.icon_moving_cloud_a, 0,
				0, 50);
		mMovePicB = new MovingPictureView(mThis, R.drawable.icon_moving_cloud_b,
				-100, 280, 25);
		user_sign_main_layout.addView(mMovePicA);
		user_sign_main_layout.addView(mMovePicB);
		// new Thread accepts MovingPictureView, so it is a Runnable. Each cloud gets its own
		// thread after both are added to the layout.
		new Thread(mMovePicA).start();
		new Thread(mMovePicB).start();
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		// Both back buttons do the same as the system back key, so what they undo depends on
		// viewType.
		if (v == btn_back || v == btn_bind_back) {
			back();
		} else if (v == user_goto_regist) {
			// false leaves the third-party row as it is, and hideSignup matches by calling
			// showSignin(false).
			showSignup(false);
		} else if (v == user_forget_password) {
			// true slides the sign-in inputs out. The false form is used only when returning from
			// the new-password panel, where that slide has already been undone.
			showForgetPwd(true);
		} else if (v == user_signup_user_role || v == user_signup_user_role2) {
			showUserRole();
		} else if (v == user_signin_btn) {
			// Each analytics event id is looked up from app config by a key named after the view,
			// then logged through MobclickAgent before the action runs.
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("UserSignActivity_user_signin_btn"));
			signinCheck();
		} else if (v == user_forget_pwd_verify_btn) {
			forgetPwdVerifyCheck();
		} else if (v == user_forget_pwd_btn) {
			forgetPwdCodeVerifyCheck();
		} else if (v == user_set_new_btn) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("UserSignActivity_user_set_new_btn"));
			setNewPwdCheck();
		} else if (v == user_signin_dynamic_verify_btn) {
			MobclickAgent
					.onEvent(mThis, ConfigUtils.getConfigValue("UserSignActivity_user_signin_dynamic_verify_btn"));
			signinDynamicVerifyCheck();
		} else if (v == user_signup_verify_btn) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("UserSignActivity_user_signup_verify_btn"));
			signupVerifyCheck();
		} else if (v == user_verify_btn) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("UserSignActivity_user_verify_btn"));
			signupCodeVerifyCheck();
		} else if (v == user_regist_btn) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("UserSignActivity_user_regist_btn"));
			signupCheck();
		} else if (v == third_signin_qq) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("UserSignActivity_third_signin_qq"));
			requestQQSignin();
		} else if (v == third_signin_weixin) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("UserSignActivity_third_signin_weixin"));
			requestWeixinSignin();
		} else if (v == user_signin_load_btn) {
			// isClickable is false while a login request is pending, so taps are ignored until a
			// response or failure arrives. A button left at -1 by an earlier error is reset to 0
			// before the new check runs. If the check finds an empty field, the button stays at 0
			// and only an alert shows.
			if (isClickable) {
				if (user_signin_load_btn.getProgress() == -1) {
					user_signin_load_btn.setProgress(0);
				}
				signinCheck();
			}
		} else if (v == user_third_bind_load_btn) {
			// The same guard and reset as the login button, here for the account-bind request.
			if (isClickable) {
				if (user_third_bind_load_btn.getProgress() == -1) {
					user_third_bind_load_btn.setProgress(0);
				}
				thirdBindCheck();
			}
		} else if (v == user_third_unbind_btn) {
			// Skips binding. It sends the sign-in data and disconnects the push client, as a
			// completed login does, then closes. The user data stored from the oAuth login
			// response stays in MainApplication.
			ResponseUtils.sendResponeSigninData(mThis, null);
			PushControlSystem.SSLClientDisconnect(mThis);
			finish();
		}
	}

	/**
	 * 切换选项卡
	 * 
	 * @param v
	 */
	public void tabClick(View v) {
		// Each branch runs only when the tapped tab is not already selected, so a second tap on
		// the same tab neither replays the slide nor changes state.
		if (v == user_sign_byaccount) {
			if (userSigninType != UserConstant.USER_SIGNIN_BYACCOUNT) {
				user_sign_byaccount
						.setBackgroundResource(R.drawable.bg_sign_type_left_selected);
				user_sign_dynamic.setBackgroundResource(R.drawable.bg_sign_type_right);
				// signinCheck reads userSigninType to pick between account and dynamic login, so
				// it must change together with the tab backgrounds.
				userSigninType = UserConstant.USER_SIGNIN_BYACCOUNT;
				// 执行动画
				user_signin_dynamic_layout.setAnimation(AnimationUtils.loadAnimation(
						mThis, R.anim.slide_out_right));
				// The slide animations are attached before the visibility changes below, so the
				// swap of the two input layouts shows as a slide rather than a jump.
				user_signin_byaccount_layout.setAnimation(AnimationUtils.loadAnimation(
						mThis, R.anim.slide_in_left));
				// 隐藏动画目标
				user_signin_dynamic_layout.setVisibility(View.GONE);
				// 显示动画目标
				user_signin_byaccount_layout.setVisibility(View.VISIBLE);
			}
		} else if (v == user_sign_dynamic) {
			if (userSigninType != UserConstant.USER_SIGNIN_DYNAMIC) {
				user_sign_byaccount
						.setBackgroundResource(R.drawable.bg_sign_type_left);
				user_sign_dynamic
						.setBackgroundResource(R.drawable.bg_sign_type_right_selected);
				// From here on, the login button sends the phone and code from the dynamic inputs
				// instead of account and password.
				userSigninType = UserConstant.USER_SIGNIN_DYNAMIC;
				// 执行动画
				user_signin_byaccount_layout.setAnimation(AnimationUtils.loadAnimation(
						mThis, R.anim.slide_out_left));
				// Mirror of the account branch: the account inputs slide out to the left and the
				// dynamic inputs slide in from the right.
				user_signin_dynamic_layout.setAnimation(AnimationUtils.loadAnimation(
						mThis, R.anim.slide_in_right));
				// 隐藏动画目标
				user_signin_byaccount_layout.setVisibility(View.GONE);
				// 显示动画目标
				user_signin_dynamic_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Routing the system key through back() lets it step back one panel instead of always
		// closing the screen.
		back();
	}

	/**
	 * 返回
	 */
	private void back() {
		// From SIGN_IN the screen closes. From FORGET_PWD or SIGN_UP it returns to sign in. From
		// SET_NEW_PWD it returns to forgotten password, and from SIGN_UP_SET_PWD to the phone step
		// of registration.
		if (viewType == SIGN_IN) {
			finish();
		} else if (viewType == FORGET_PWD) {
			hideForgetPwd();
		} else if (viewType == SET_NEW_PWD) {
			hideSetNewPwd();
		} else if (viewType == SIGN_UP) {
			hideSignup();
		} else if (viewType == SIGN_UP_SET_PWD) {
			hideSignupSetPwd();
		} else if (viewType == THIRD_BIND) {
			// The bind panel has no hide method. Back here closes the screen the same way the
			// unbind button does.
			ResponseUtils.sendResponeSigninData(mThis, null);
			PushControlSystem.SSLClientDisconnect(mThis);
			finish();
		}
	}

	/**
	 * 登录参数检查
	 */
	private void signinCheck() {
		// 普通登录
		if (userSigninType == UserConstant.USER_SIGNIN_BYACCOUNT) {
			// Account tab: both fields must be non-empty. No other format check is made here, and
			// the server decides whether they match.
			String account = user_sigin_account.getText().toString();
			String password = user_sigin_password.getText().toString();
			if (StringUtils.isStrEmpty(account)) {
				AppMessageUtils.showAlert(mThis, "请输入正确的用户名");
			} else if (StringUtils.isStrEmpty(password)) {
				AppMessageUtils.showAlert(mThis, "请输入正确的密码！");
			} else {
				requestSignin(account, password);
			}
		}
		// 动态登录
		else if (userSigninType == UserConstant.USER_SIGNIN_DYNAMIC) {
			// The local verifyCode shadows the field of the same name, so a dynamic login never
			// changes the code stored for the registration or password flows.
			String mobilePhone = user_signin_dynamic_phone.getText().toString();
			String verifyCode = user_signin_dynamic_verify.getText().toString();
			if (StringUtils.isStrEmpty(mobilePhone)) {
				AppMessageUtils.showAlert(mThis, "请输入正确的手机号！");
			} else if (StringUtils.isStrEmpty(verifyCode)) {
				AppMessageUtils.showAlert(mThis, "请输入验证码！");
			} else {
				// Sends the phone and the code sent earlier by signinDynamicVerifyCheck.
				requestDynamicSignin(mobilePhone, verifyCode);
			}
		}
	}

	/**
	 * 请求登录
	 * 
	 * @param account
	 * @param password
	 */
	private void requestSignin(String account, String password) {
		// Body shape: content holds the login fields, and common holds what
		// HttpRequestData.toJson() returns.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		// A JSONException is only printed, and the request below is still sent with whatever was
		// put before it.
		try {
			content.put("account", account);
			content.put("password", password);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 服务请求
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_UNSHOWPROGRESS, "/user/login.htm", json);
		// The UserData bean class lets success() cast getObject() to UserData for this key.
		config.setBeanClass(UserData.class);
		// This key brings the reply to the account-login branch of success() or failed(), which
		// re-enables the button and sets its final progress.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNIN);
		RequestEntity.sendRequest(config);
		// 进度条
		isClickable = false;
		// Set after sendRequest. The button stays at 50 and blocked until success() or failed()
		// sets isClickable back to true.
		user_signin_load_btn.setProgress(50);
	}

	/**
	 * 请求登录
	 * 
	 * @param mobilePhone
	 *            -手机号
	 * @param verifyCode
	 *            -验证码
	 */
	private void requestDynamicSignin(String mobilePhone, String verifyCode) {
		// Same shape as requestSignin, but mobilePhone and verifyCode go in the content. Its own
		// key lets success() also open the activity page that the reply may carry.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("mobilePhone", mobilePhone);
			content.put("verifyCode", verifyCode);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 服务请求
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_UNSHOWPROGRESS,
				"/user/dynamicLogin.htm", json);
		config.setBeanClass(UserData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNIN_DYNAMIC);
		RequestEntity.sendRequest(config);
		// 进度条
		isClickable = false;
		user_signin_load_btn.setProgress(50);
	}

	/**
	 * 设置密码参数检查
	 */
	private void setNewPwdCheck() {
		// Checks in order: empty password, empty confirmation, then equality. For example "abc"
		// and "abd" pass the first two and stop at the mismatch alert.
		String password = user_set_new_password.getText().toString();
		String passwrodConfirm = user_set_new_password_confirm.getText()
				.toString();
		if (!StringUtils.isStrNotEmpty(password)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的密码！");
		} else if (!StringUtils.isStrNotEmpty(passwrodConfirm)) {
			AppMessageUtils.showAlert(mThis, "请再次输入密码！");
		} else if (!password.equals(passwrodConfirm)) {
			AppMessageUtils.showAlert(mThis, "两次输入的密码不一致！");
		} else {
			requestSetNewPwd(password);
		}
	}

	/**
	 * 请求重置密码
	 * 
	 * @param password
	 */
	private void requestSetNewPwd(String password) {
		// Sends the phone and code kept from the forgotten-password step with the new password. No
		// bean class is set, because success() uses only the key for this reply.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("mobilePhone", forgetMobileNum);
			content.put("verifyCode", verifyCode);
			content.put("newPassword", password);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Requests with a progress button or the full-screen spinner use SECURE_UNSHOWPROGRESS.
		// This one, like the code and registration requests, uses SECURE_SHOWPROGRESS.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
				"/user/updatePwdByPhone.htm", json);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_FUND_PWD);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 动态登录验证码检查
	 */
	private void signinDynamicVerifyCheck() {
		// Only emptiness is checked, so any non-empty text goes to the server as the phone number.
		String mobilePhone = user_signin_dynamic_phone.getText().toString();
		if (StringUtils.isStrEmpty(mobilePhone)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的手机号！");
		} else {
			// setView is called before the request, so when key REQUEST_SUCCESS_VERIFY arrives the
			// countdown runs on this button.
			timeCount.setView(user_signin_dynamic_verify_btn, mThis,
					R.drawable.selector_button_blue_corner_58);
			requestVerify(UserConstant.VERIFYCODE_USER_SIGNIN_DYNAMIC, mobilePhone);
		}
	}

	/**
	 * 忘记密码验证码检查
	 */
	private void forgetPwdVerifyCheck() {
		// Stored in the field before the check, so even an empty entry overwrites the number kept
		// for requestSetNewPwd.
		forgetMobileNum = user_forget_pwd_phone.getText().toString();
		if (!StringUtils.isStrNotEmpty(forgetMobileNum)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的手机号！");
		} else {
			timeCount.setView(user_forget_pwd_verify_btn, mThis,
					R.drawable.selector_button_blue_corner_58);
			requestVerify(UserConstant.VERIFYCODE_PWD_RESET, forgetMobileNum);
		}
	}

	/**
	 * 注册验证码检查
	 */
	private void signupVerifyCheck() {
		mobileNum = user_signup_phone.getText().toString();
		if (!StringUtils.isStrNotEmpty(mobileNum)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的手机号！");
		} else {
			// Here the request is sent before setView, the reverse of the other two callers. The
			// counter starts only on key REQUEST_SUCCESS_VERIFY, which arrives later, so either
			// order works.
			requestVerify(UserConstant.VERIFYCODE_USER_SIGNUP, mobileNum);
			timeCount.setView(user_signup_verify_btn, mThis,
					R.drawable.selector_button_blue_corner_58);
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param flag
	 *            -1、注册发送验证码
	 *            2、忘记密码、设置新密码发送验证码
	 *            5、动态登录获取短信
	 */
	private void requestVerify(String flag, String mobile) {
		// The flag string from UserConstant tells the server which flow the code is for. Every
		// caller shares the key REQUEST_SUCCESS_VERIFY, and success() only starts the counter.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("mobileNum", mobile);
			content.put("flag", flag);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
				"/user/sendVerifyCode.htm", json);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_VERIFY);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 忘记密码验证码检查
	 */
	private void forgetPwdCodeVerifyCheck() {
		// Both values are read again from the inputs, so a phone edited after the code was sent is
		// the one checked and later used to set the new password.
		verifyCode = user_forget_pwd_verify.getText().toString();
		forgetMobileNum = user_forget_pwd_phone.getText().toString();
		// Only the code is checked for emptiness here. The phone was checked when the code was
		// requested.
		if (StringUtils.isStrNotEmpty(verifyCode)) {
			// This must be set before the request, so that key REQUEST_SUCCESS_CODE_VERIFY in
			// success opens the set-new-password screen.
			verifyFlg = 2;
			requestCodeVerify(UserConstant.VERIFYCODE_PWD_RESET, forgetMobileNum);
		} else {
			AppMessageUtils.showAlert(mThis, "请输入验证码！");
		}
	}

	/**
	 * 注册验证码检查
	 */
	private void signupCodeVerifyCheck() {
		// Same pattern as the forgotten-password check, with the registration inputs and fields.
		verifyCode = user_signup_verify.getText().toString();
		mobileNum = user_signup_phone.getText().toString();
		if (StringUtils.isStrNotEmpty(verifyCode)) {
			// This must be set before the request, so that key REQUEST_SUCCESS_CODE_VERIFY in
			// success opens the registration password screen.
			verifyFlg = 1;
			requestCodeVerify(UserConstant.VERIFYCODE_USER_SIGNUP, mobileNum);
		} else {
			AppMessageUtils.showAlert(mThis, "请重新获取验证码！");
		}
	}

	/**
	 * 验证验证码
	 * 
	 * @param flag
	 *            -1、注册发送验证码
	 *            2、忘记密码、设置新密码发送验证码
	 */
	private void requestCodeVerify(String flag, String mobile) {
		// The code is read from the verifyCode field, not passed in, so callers must store it
		// first, as both checks do.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("mobileNum", mobile);
			content.put("verifyCode", verifyCode);
			content.put("flag", flag);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
				"/user/checkVerifyCode.htm", json);
		// The reply to this key opens the next panel according to verifyFlg.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_CODE_VERIFY);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 注册参数检查
	 */
	private void signupCheck() {
		// Same three checks as setNewPwdCheck, on the registration password inputs.
		String password = user_sigup_password.getText().toString();
		String passwrodConfirm = user_sigup_password_confirm.getText().toString();
		if (!StringUtils.isStrNotEmpty(password)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的密码！");
		} else if (!StringUtils.isStrNotEmpty(passwrodConfirm)) {
			AppMessageUtils.showAlert(mThis, "请再次输入密码！");
		} else if (!password.equals(passwrodConfirm)) {
			AppMessageUtils.showAlert(mThis, "两次输入的密码不一致！");
		} else {
			requestSignup(password);
		}
	}

	/**
	 * 注册
	 * 
	 * @param password
	 */
	private void requestSignup(String password) {
		// The account is the phone kept in mobileNum, and the code is the one last checked.
		// registerType is sent as the string "1".
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("account", mobileNum);
			content.put("password", password);
			content.put("verifyCode", verifyCode);
			content.put("registerType", "1");
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 服务请求
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
				"/user/register.htm", json);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNUP);
		// UserRegisterData lets the registration branch of success() read the activity flag and
		// URL from the reply.
		config.setBeanClass(UserRegisterData.class);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 请求QQ登录
	 */
	private void requestQQSignin() {
		// The spinner replaces the middle layout until the oAuth login reply reaches
		// loading(false) in success() or failed(), or the user cancels.
		loading(true);
		userThirdSignin.signinByQQ(new UserThirdSignin.UMCallBackListener() {
			@Override
			public void onComplete(int status, Map<String, Object> info,
					JSONObject json) {
				// Both fields are set before requestThirdSignin, because that request and any
				// later bind request read them.
				oAuthPartner = UserConstant.THIRD_SIGNIN_QQ;
				// QQ returns the id under "openId" and the name under "screen_name". WeChat below
				// uses "openid" and "nickname". The partner value, THIRD_SIGNIN_QQ here and
				// THIRD_SIGNIN_WX there, is sent with the id.
				oAuthId = JsonUtils.getStr(json, "openId");
				// The id is stored in the field, and the name is passed straight into
				// requestThirdSignin.
				requestThirdSignin(JsonUtils.getStr(json, "screen_name"));
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				// A cancelled login brings back the middle layout. No server request is sent.
				loading(false);
			}
		});
	}

	/**
	 * 请求微信登录
	 */
	private void requestWeixinSignin() {
		// Same flow as QQ, with the WeChat field names and partner value.
		loading(true);
		userThirdSignin.signinByWeixin(new UserThirdSignin.UMCallBackListener() {
			@Override
			public void onComplete(int status, Map<String, Object> info,
					JSONObject json) {
				// WeChat values replace any QQ values left from an earlier attempt, because both
				// callbacks write the same two fields.
				oAuthPartner = UserConstant.THIRD_SIGNIN_WX;
				oAuthId = JsonUtils.getStr(json, "openid");
				requestThirdSignin(JsonUtils.getStr(json, "nickname"));
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				loading(false);
			}
		});
	}

	/**
	 * 请求第三方登录
	 * 
	 * @param nickName
	 *            -昵称
	 */
	private void requestThirdSignin(String nickName) {
		// Sends the partner and id stored by the callback with the platform nickname. There is no
		// progress button here, and the spinner covers the wait.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("oAuthPartner", oAuthPartner);
			content.put("oAuthId", oAuthId);
			content.put("nickName", nickName);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 服务请求
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_UNSHOWPROGRESS,
				"/user/oAuthLogin.htm", json);
		config.setBeanClass(UserData.class);
		// The reply to this key decides, from its isBind value, whether the bind panel opens or
		// the screen closes.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_THIRD_SIGNIN);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 第三方绑定参数检查
	 */
	private void thirdBindCheck() {
		// The same non-empty checks as account login, run on the bind panel's own inputs.
		String account = user_third_bind_account.getText().toString();
		String password = user_third_bind_password.getText().toString();
		if (!StringUtils.isStrNotEmpty(account)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的用户名");
		} else if (!StringUtils.isStrNotEmpty(password)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的密码！");
		} else {
			requestThirdBind(account, password);
		}
	}

	/**
	 * 请求第三方绑定
	 * 
	 * @param account
	 *            -账号
	 * @param password
	 *            -密码
	 */
	private void requestThirdBind(String account, String password) {
		// Sends the account and password with the oAuth partner and id. Those are set by the
		// callback that led to the bind panel, because showThirdBind is reached only from that
		// login's reply.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("account", account);
			content.put("password", password);
			content.put("oAuthPartner", oAuthPartner);
			content.put("oAuthId", oAuthId);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 服务请求
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_UNSHOWPROGRESS,
				"/user/oAuthBind.htm", json);
		config.setBeanClass(UserData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_THIRD_BIND);
		RequestEntity.sendRequest(config);
		// 进度条
		isClickable = false;
		// Blocks the bind button until success() or failed() handles key
		// REQUEST_SUCCESS_THIRD_BIND.
		user_third_bind_load_btn.setProgress(50);
	}

	/**
	 * 请求成功后回调
	 * 
	 * @param entity
	 */
	@InjectHttpOk
	private void success(final ResponseEntity entity) {
		// A null entity gets the generic service error and re-enables the progress buttons. A
		// non-null one is split by isSuccessResult and then by the key set on its request.
		if (entity != null) {
			if (entity.isSuccessResult()) {
				// 普通登录-动态登录
				int responseType = entity.getConfig().getKey();
				// Keys SIGNIN and SIGNIN_DYNAMIC are the account and dynamic logins. Every key
				// tested in this method must stay equal to the one its request passes to
				// setHttpConstant, or that response matches no branch and only loading(false) runs.
				if (responseType == HttpConstant.REQUEST_SUCCESS_SIGNIN || responseType == HttpConstant.REQUEST_SUCCESS_SIGNIN_DYNAMIC) {
					// Re-enables the button and shows it complete before the user data is stored.
					isClickable = true;
					user_signin_load_btn.setProgress(100);
					// The stored mobile phone becomes the account that init fills in next time
					// this screen opens.
					UserData userData = (UserData) entity.getObject();
					MainApplication.getInstance().setUserData(userData);
					MainApplication.getInstance().setAccount(userData.getMobilePhone());
					ResponseUtils.sendResponeSigninData(mThis, null);
					PushControlSystem.SSLClientDisconnect(mThis);
					// Closing is delayed by 1000 ms so the completed button stays visible.
					// Anything started below runs before that delay ends.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);

					// 动态登录跳转活动页
					if (responseType == HttpConstant.REQUEST_SUCCESS_SIGNIN_DYNAMIC) {
						// Only for dynamic login: when the reply marks an activity and has a
						// non-empty index URL, CouponWebViewActivity opens with the URL under the
						// "data" extra.
						UserData data = (UserData) entity.getObject();
						boolean isActivity = data.getIsActivity();
						if (isActivity) {
							String url = data.getActivityDetail().getActIndexUrl();
							if (StringUtils.isStrNotEmpty(url)) {
								Intent intent = new Intent();
								intent.setClass(this, CouponWebViewActivity.class);
								intent.putExtra("data", url);
								startActivity(intent);
							}
						}
					}
					// 获取验证码
				} else if (responseType == HttpConstant.REQUEST_SUCCESS_VERIFY) {
					// The counter was pointed at the right send-code button by setView before the
					// request went out.
					timeCount.start();
					// 校验验证码
				} else if (responseType == HttpConstant.REQUEST_SUCCESS_CODE_VERIFY) {
					// Set to 1 or 2 by the code check that sent this request. Left at -1, the
					// reply opens no panel.
					if (verifyFlg == 1) {
						showSignupSetPwd();
					} else if (verifyFlg == 2) {
						showSetNewPwd();
					}
					// 注册
				} else if (responseType == HttpConstant.REQUEST_SUCCESS_SIGNUP) {
					// Opens the activity page under the same conditions as dynamic login, but from
					// UserRegisterData.
					AppMessageUtils.showInfo(mThis, "注册成功");
					UserRegisterData data = (UserRegisterData) entity.getObject();
					// 注册后登录跳转活动页
					boolean isActivity = data.getIsActivity();
					if (isActivity) {
						String url = data.getActivityDetail().getActIndexUrl();
						if (StringUtils.isStrNotEmpty(url)) {
							Intent intent = new Intent();
							intent.setClass(this, CouponWebViewActivity.class);
							intent.putExtra("data", url);
							startActivity(intent);
						}
					}
					// After registering, the app logs in straight away with the new password. That
					// login answers as key REQUEST_SUCCESS_SIGNIN, which stores the user and closes
					// the screen.
					requestSignin(mobileNum, user_sigup_password.getText()
							.toString());
					// 重置新密码
				} else if (responseType == HttpConstant.REQUEST_SUCCESS_FUND_PWD) {
					// The new password is not used for a login. The user returns to the sign-in
					// panel and logs in by hand.
					AppMessageUtils.showInfo(mThis, "重置密码成功，请登录");
					// 返回登录界面
					hideSetNewPwdToSignin();
					// 第三方登录
				} else if (responseType == HttpConstant.REQUEST_SUCCESS_THIRD_SIGNIN) {
					// The reply's user data is stored before isBind is read. "0" opens the bind
					// panel. "1" and any other value both report the login and close.
					AppMessageUtils.showInfo(mThis, "登录成功");
					UserData userData = (UserData) entity.getObject();
					MainApplication.getInstance().setUserData(userData);
					if (userData.getIsBind().equals("0")) {
						showThirdBind();
					} else if (userData.getIsBind().equals("1")) {
						ResponseUtils.sendResponeSigninData(mThis, null);
						PushControlSystem.SSLClientDisconnect(mThis);
						finish();
					} else {
						ResponseUtils.sendResponeSigninData(mThis, null);
						PushControlSystem.SSLClientDisconnect(mThis);
						finish();
					}
					// 第三方登录绑定
				} else if (responseType == HttpConstant.REQUEST_SUCCESS_THIRD_BIND) {
					// Mirrors the login branch, with the bind button and without saving an account
					// for next time.
					isClickable = true;
					user_third_bind_load_btn.setProgress(100);
					UserData userData = (UserData) entity.getObject();
					MainApplication.getInstance().setUserData(userData);
					ResponseUtils.sendResponeSigninData(mThis, null);
					PushControlSystem.SSLClientDisconnect(mThis);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				}
			} else {
				// 普通登录或动态登录错误
				int responseType = entity.getConfig().getKey();
				// Login and bind errors show the server's message on their progress button at -1.
				// Every other failed key gets an alert instead.
				if ((responseType == HttpConstant.REQUEST_SUCCESS_SIGNIN ||
						responseType == HttpConstant.REQUEST_SUCCESS_SIGNIN_DYNAMIC)) {
					isClickable = true;
					user_signin_load_btn.setErrorText(entity.getMessage());
					user_signin_load_btn.setProgress(-1);
					// 第三方登录绑定错误
				} else if (responseType == HttpConstant.REQUEST_SUCCESS_THIRD_BIND) {
					isClickable = true;
					user_third_bind_load_btn.setErrorText(entity.getMessage());
					user_third_bind_load_btn.setProgress(-1);
				} else {
					AppMessageUtils.showAlert(mThis, entity.getMessage());
				}
			}
			// Runs for every non-null reply, including those that never showed the spinner, where
			// hiding it changes nothing.
			loading(false);
		} else {
			isClickable = true;
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
			loading(false);
		}
	}

	/**
	 * Network failure path. It splits by key like the error branch above but shows the network
	 * error string, and it reads the key from the entity's config.
	 */
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// 普通登录或动态登录错误
		int responseType = entity.getConfig().getKey();
		if (responseType == HttpConstant.REQUEST_SUCCESS_SIGNIN ||
				responseType == HttpConstant.REQUEST_SUCCESS_SIGNIN_DYNAMIC) {
			isClickable = true;
			user_signin_load_btn.setErrorText(getString(R.string.network_connect_error));
			user_signin_load_btn.setProgress(-1);
			// 第三方登录绑定错误
		} else if (responseType == HttpConstant.REQUEST_SUCCESS_THIRD_BIND) {
			isClickable = true;
			user_third_bind_load_btn.setErrorText(getString(R.string.network_connect_error));
			user_third_bind_load_btn.setProgress(-1);
		} else {
			AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
		}
		loading(false);
	}

	/**
	 * 显示登录界面
	 * 
	 * @param isShowThirdSignAnim
	 *            -是否显示第三方登录按钮动画
	 */
	private void showSignin(boolean isShowThirdSignAnim) {
		// 执行动画
		viewType = SIGN_IN;
		// The layouts are made INVISIBLE before the bounce animations so they keep their space and
		// appear only as each animation plays. Start delays of 100, 400, 600 and 800 stagger them.
		user_sign_type_layout.setVisibility(View.INVISIBLE);
		user_sign_title.setText(getResources().getString(R.string.title_sign_in));
		user_sign_title.setVisibility(View.VISIBLE);
		user_signin_input_layout.setVisibility(View.INVISIBLE);
		user_signin_plus_layout.setVisibility(View.INVISIBLE);
		user_signin_btn_layout.setVisibility(View.INVISIBLE);
		BaseAnimation.with(Techniques.BounceInUp).delay(100, mThis).duration(800)
				.playOn(user_sign_type_layout);
		BaseAnimation.with(Techniques.BounceInUp).delay(400, mThis).duration(800)
				.playOn(user_signin_input_layout);
		BaseAnimation.with(Techniques.BounceInUp).delay(600, mThis).duration(800)
				.playOn(user_signin_btn_layout);
		BaseAnimation.with(Techniques.ZoomInYAnimator).delay(800, mThis).duration(800)
				.playOn(user_signin_plus_layout);
		// Pass true when the third-party row was hidden, as showForgetPwd does. hideSignup passes
		// false because showSignup(false) leaves the row shown.
		if (isShowThirdSignAnim) {
			third_signin_all_layout.setVisibility(View.INVISIBLE);
			BaseAnimation.with(Techniques.BounceInUp).delay(800, mThis).duration(800)
					.playOn(third_signin_all_layout);
		}
	}

	/**
	 * 显示忘记密码界面
	 * 
	 * @param isShowIn
	 *            -是否显示动画
	 */
	private void showForgetPwd(boolean isShowIn) {
		// 执行动画
		viewType = FORGET_PWD;
		// Only when coming from sign in are the sign-in inputs swapped for the forgotten-password
		// inputs. From the new-password panel, hideSetNewPwd has already made that swap.
		if (isShowIn) {
			pop_signin_input_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
					R.anim.slide_out_left));
			pop_forget_pwd_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
					R.anim.slide_in_right));
			pop_signin_input_layout.setVisibility(View.GONE);
			pop_forget_pwd_layout.setVisibility(View.VISIBLE);
		}
		user_sign_type_layout.setVisibility(View.INVISIBLE);
		user_sign_type_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_left));
		// Hidden here, and brought back by hideForgetPwd through showSignin(true).
		third_signin_all_layout.setVisibility(View.INVISIBLE);
		user_sign_title.setVisibility(View.VISIBLE);
		user_sign_title.setText("忘记密码");
		user_forget_pwd_layout.setVisibility(View.INVISIBLE);
		user_forget_pwd_btn_layout.setVisibility(View.INVISIBLE);
		BaseAnimation.with(Techniques.BounceInUp).delay(200, mThis).duration(800)
				.playOn(user_forget_pwd_layout);
		BaseAnimation.with(Techniques.BounceInUp).delay(500, mThis).duration(800)
				.playOn(user_forget_pwd_btn_layout);
	}

	/**
	 * 隐藏忘记密码界面
	 */
	private void hideForgetPwd() {
		// 执行动画
		pop_signin_input_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_in_left));
		pop_forget_pwd_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_right));
		pop_signin_input_layout.setVisibility(View.VISIBLE);
		pop_forget_pwd_layout.setVisibility(View.GONE);
		// The code input is cleared, but the phone stays filled for the next attempt.
		user_forget_pwd_verify.setText("");
		showSignin(true);
	}

	/**
	 * 显示重置新密码界面
	 */
	private void showSetNewPwd() {
		// 执行动画
		viewType = SET_NEW_PWD;
		// Reached only from the code-check reply, once the server has accepted the
		// forgotten-password code.
		pop_forget_pwd_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_left));
		pop_set_new_password_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_in_right));
		pop_forget_pwd_layout.setVisibility(View.GONE);
		pop_set_new_password_layout.setVisibility(View.VISIBLE);
		user_sign_type_layout.setVisibility(View.INVISIBLE);
		third_signin_all_layout.setVisibility(View.INVISIBLE);
		user_sign_title.setVisibility(View.VISIBLE);
		user_sign_title.setText("重置密码");
		user_set_new_password_layout.setVisibility(View.INVISIBLE);
		user_set_new_password_btn_layout.setVisibility(View.INVISIBLE);
		BaseAnimation.with(Techniques.SlideInRight).delay(100, mThis).duration(400)
				.playOn(user_set_new_password_layout);
		BaseAnimation.with(Techniques.SlideInRight).delay(300, mThis).duration(400)
				.playOn(user_set_new_password_btn_layout);
	}

	/**
	 * 隐藏重置新密码界面
	 */
	private void hideSetNewPwd() {
		// 执行动画
		pop_forget_pwd_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_in_left));
		pop_set_new_password_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_right));
		// Shows the forgotten-password inputs again, with the phone and code still typed, and
		// resets the rest through showForgetPwd(false).
		pop_forget_pwd_layout.setVisibility(View.VISIBLE);
		pop_set_new_password_layout.setVisibility(View.GONE);
		showForgetPwd(false);
	}

	/**
	 * 隐藏重置新密码界面并返回登录
	 */
	private void hideSetNewPwdToSignin() {
		// 执行动画
		pop_signin_input_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_in_left));
		pop_forget_pwd_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_right));
		// Sets all three popup layouts so only the sign-in inputs remain, whichever of the two
		// password panels was showing.
		pop_forget_pwd_layout.setVisibility(View.GONE);
		pop_signin_input_layout.setVisibility(View.VISIBLE);
		pop_set_new_password_layout.setVisibility(View.GONE);
		showSignin(true);
	}

	/**
	 * 显示注册界面
	 * 
	 * @param isShowThirdSignAnim
	 *            -是否显示第三方登录按钮动画
	 */
	private void showSignup(boolean isShowThirdSignAnim) {
		// 执行动画
		viewType = SIGN_UP;
		// The sign-in inputs slide out left while the phone step of registration slides in from
		// the right.
		pop_signin_input_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_left));
		pop_signup_phone_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_in_right));
		pop_signin_input_layout.setVisibility(View.GONE);
		pop_signup_phone_layout.setVisibility(View.VISIBLE);
		user_sign_type_layout.setVisibility(View.INVISIBLE);
		user_sign_type_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_left));
		user_sign_title.setText(getResources().getString(R.string.title_sign_up));
		user_sign_title.setVisibility(View.VISIBLE);
		user_signup_phone_layout.setVisibility(View.INVISIBLE);
		user_signup_btn_layout.setVisibility(View.INVISIBLE);
		user_signup_plus_layout.setVisibility(View.INVISIBLE);
		if (isShowThirdSignAnim) {
			third_signin_all_layout.setVisibility(View.INVISIBLE);
		}
		// The animations are started from a Runnable posted 100 ms later, and their own delays of
		// 300, 800 and 1000 count on top of that post.
		Handler show = new Handler();
		show.postDelayed(new Runnable() {
			@Override
			public void run() {
				BaseAnimation.with(Techniques.SlideInRight).delay(300, mThis)
						.duration(600).playOn(user_signup_phone_layout);
				BaseAnimation.with(Techniques.SlideInRight).delay(800, mThis)
						.duration(600).playOn(user_signup_btn_layout);
				BaseAnimation.with(Techniques.ZoomInYAnimator).delay(1000, mThis)
						.duration(800).playOn(user_signup_plus_layout);
				// The parameter is captured by the Runnable, so the row animates only when it was
				// hidden above.
				if (isShowThirdSignAnim) {
					BaseAnimation.with(Techniques.BounceInUp).delay(1000, mThis)
							.duration(800).playOn(third_signin_all_layout);
				}
			}
		}, 100);
	}

	/**
	 * 隐藏注册界面
	 */
	private void hideSignup() {
		// 执行动画
		pop_signin_input_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_in_left));
		pop_signup_phone_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_right));
		// Passes false because showSignup(false), used from the sign-in link, never hid the
		// third-party row.
		pop_signin_input_layout.setVisibility(View.VISIBLE);
		pop_signup_phone_layout.setVisibility(View.GONE);
		showSignin(false);
	}

	/**
	 * 显示注册后设置密码界面
	 */
	private void showSignupSetPwd() {
		// 执行动画
		viewType = SIGN_UP_SET_PWD;
		// Opened by the code-check reply with verifyFlg 1. The phone and code are kept in fields
		// for requestSignup.
		pop_signup_phone_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_left));
		pop_signup_password_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_in_right));
		pop_signup_phone_layout.setVisibility(View.GONE);
		pop_signup_password_layout.setVisibility(View.VISIBLE);
		user_sigup_password_layout.setVisibility(View.INVISIBLE);
		user_signup_password_plus_layout.setVisibility(View.INVISIBLE);
		user_signup_password_btn_layout.setVisibility(View.INVISIBLE);
		BaseAnimation.with(Techniques.SlideInRight).delay(100, mThis).duration(400)
				.playOn(user_sigup_password_layout);
		BaseAnimation.with(Techniques.SlideInRight).delay(300, mThis).duration(400)
				.playOn(user_signup_password_plus_layout);
		BaseAnimation.with(Techniques.ZoomInYAnimator).delay(500, mThis)
				.duration(400).playOn(user_signup_password_btn_layout);
	}

	/**
	 * 隐藏注册后设置密码界面
	 */
	private void hideSignupSetPwd() {
		// 执行动画
		pop_signup_phone_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_in_left));
		pop_signup_password_layout.setAnimation(AnimationUtils.loadAnimation(mThis,
				R.anim.slide_out_right));
		// Goes back to the phone step with its inputs kept. showSignup(false) replays its entry
		// animations.
		pop_signup_phone_layout.setVisibility(View.VISIBLE);
		pop_signup_password_layout.setVisibility(View.GONE);
		showSignup(false);
	}

	/**
	 * 显示用户使用协议
	 */
	private void showUserRole() {
		// Builds a full-screen dialog that renders the agreement string as HTML, with a single
		// confirm action that dismisses it.
		CustomDialogStyle style = new CustomDialogStyle(getResources()
				.getString(R.string.user_role_title), getResources().getString(
				R.string.user_role));
		style.setConfirmText(getResources().getString(R.string.user_role_confirm));
		style.setType(CustomDialogStyle.FULL);
		style.setContentType(CustomDialogStyle.HTMLTEXT);
		userRoleDialog = new CustomDialog(mThis, style,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userRoleDialog.dismiss();
					}
				}, null);
		userRoleDialog.show();
	}

	/**
	 * 显示第三方绑定界面
	 */
	private void showThirdBind() {
		// 执行动画
		viewType = THIRD_BIND;
		// Swaps the whole main child for the bind layout rather than sliding popups, so back()
		// closes the screen instead of returning to sign in.
		user_sign_main_layout_child.setVisibility(View.GONE);
		user_third_sign_main_layout.setVisibility(View.VISIBLE);
		user_third_bind_title.setVisibility(View.INVISIBLE);
		user_third_bind_input_layout.setVisibility(View.INVISIBLE);
		user_third_bind_load_btn.setVisibility(View.INVISIBLE);
		user_third_bind_btn_line.setVisibility(View.INVISIBLE);
		user_third_unbind_btn.setVisibility(View.INVISIBLE);

		// The bind title, inputs, button, divider and unbind button animate in order, with delays
		// from 100 to 1000.
		BaseAnimation.with(Techniques.BounceInUp).delay(100, mThis).duration(800)
				.playOn(user_third_bind_title);
		BaseAnimation.with(Techniques.BounceInUp).delay(400, mThis).duration(800)
				.playOn(user_third_bind_input_layout);
		BaseAnimation.with(Techniques.BounceInUp).delay(600, mThis).duration(800)
				.playOn(user_third_bind_load_btn);
		BaseAnimation.with(Techniques.ZoomInYAnimator).delay(800, mThis).duration(800)
				.playOn(user_third_bind_btn_line);
		BaseAnimation.with(Techniques.BounceInUp).delay(1000, mThis).duration(800)
				.playOn(user_third_unbind_btn);
	}

	/**
	 * loading效果
	 * 
	 * @param show
	 *            -是否显示
	 */
	private void loading(boolean show) {
		// true shows the spinner in place of the middle layout and starts the frames. false
		// reverses both. Calling it twice with the same value has no further effect.
		if (show) {
			user_sign_loading.setVisibility(View.VISIBLE);
			user_sign_middle_layout.setVisibility(View.GONE);
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		} else {
			user_sign_loading.setVisibility(View.GONE);
			user_sign_middle_layout.setVisibility(View.VISIBLE);
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}
	}
}
