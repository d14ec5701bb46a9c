/*
 * Changes the user's password and then logs the user out. check() validates the three fields and
 * sends the change. When success() sees the change accepted, it sets the result and sends a logout
 * request. A logout reply that is accepted, rejected or fails in transport leads to the same
 * steps: the stored user data is cleared, the signout notice is sent, the push client is
 * disconnected and the screen closes.
 */
package com.wellebex.ticket.anhui.activity.user;

import android.view.View;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResultConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TicketListData;
import com.wellebex.ticket.anhui.object.UserData;
import com.wellebex.ticket.anhui.push.PushControlSystem;
import com.wellebex.ticket.anhui.utils.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_user_password_change)
public class UserPasswordChangeActivity extends TicketBaseActivity {

	@InjectView
	EditText user_password_old;
	
	@InjectView
	EditText user_password_new;
	
	@InjectView
	EditText user_password_confirm;
	
	/**
	 * Source of the userId sent with the password change. It falls back to a new UserData when the
	 * application holds none.
	 */
	private UserData mUserData;

	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getResources().getString(R.string.title_password_change));
		Navigation.registerOther(mThis, "保存", savePasswordListener);
		if (MainApplication.getInstance().getUserData() != null) {
			mUserData = MainApplication.getInstance().getUserData();
		} else {
			mUserData = new UserData();
		}
	}

	private View.OnClickListener savePasswordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			check();
		}
	};

	/**
	 * Checks run in order and stop at the first failure. Old, new and confirmation must each be
	 * non-empty, and then new and confirmation must match exactly; only then is a request sent.
	 */
	private void check() {
		String oldPwd = user_password_old.getText().toString();
		String newPwd = user_password_new.getText().toString();
		String confirmPwd = user_password_confirm.getText().toString();
		if (!StringUtils.isStrNotEmpty(oldPwd)) {
			AppMessageUtils.showAlert(mThis, "请输入旧密码");
		} else if (!StringUtils.isStrNotEmpty(newPwd)) {
			AppMessageUtils.showAlert(mThis, "请输入新密码");
		} else if (!StringUtils.isStrNotEmpty(confirmPwd)) {
			AppMessageUtils.showAlert(mThis, "请确认密码");
		} else if (!newPwd.equals(confirmPwd)) {
			AppMessageUtils.showAlert(mThis, "两次密码输入不同，请重新确认密码");
		} else {
			requestSavePassword(oldPwd, newPwd);
		}
	}
	
	/**
	 * 保存新密码
	 */
	private void requestSavePassword(String oldPwd, String newPwd) {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// The user ID here comes from mUserData, while the logout request reads the
			// application's user data directly.
			content.put("userId", mUserData.getUserId());
			content.put("oldPassword", oldPwd);
			content.put("newPassword",newPwd);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply reaches the same success() and failed() handlers as the logout request.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/updateUserPwd.htm", json);
		config.setBeanClass(TicketListData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DEFAULT);
		RequestEntity.sendRequest(config);
	}
	/**
	 * 退出登录
	 */
	public void requestSignout() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());// 用户ID
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/loginOut.htm", json);
		config.setBeanClass(TicketListData.class);
		// Key REQUEST_SUCCESS_SIGNOUT marks the logout request in success() and failed(). Key
		// REQUEST_SUCCESS_DEFAULT marks the password change.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNOUT);
		RequestEntity.sendRequest(config);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity == null) {
			// A null entity shows a service error and does nothing else, for either request.
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (entity.isSuccessResult()) {
			int key = entity.getConfig().getKey();
			if (key == HttpConstant.REQUEST_SUCCESS_DEFAULT) {
				AppMessageUtils.showInfo(mThis, "密码修改成功,请重新登录");
				// RESULT_SUCCESS is set now and reaches the caller when the screen finishes after
				// logout.
				setResult(ResultConstant.RESULT_SUCCESS);
				// Logout is requested only after the server accepts the password change. A
				// rejected change just shows its message in the branch below.
				requestSignout();
			}
			// This is a separate if, not an else. A response carries one key, so at most one of
			// the two blocks runs.
			if (key == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
				MainApplication.getInstance().clearUserData();
				ResponseUtils.sendResponeSignoutData(mThis, null);
				PushControlSystem.SSLClientDisconnect(mThis);
				this.finish();
			}
		} else {
			int key = entity.getConfig().getKey();
			// A rejected logout still clears the local data and closes, so the user ends up logged
			// out locally either way.
			if (key == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
				MainApplication.getInstance().clearUserData();
				ResponseUtils.sendResponeSignoutData(mThis, null);
				PushControlSystem.SSLClientDisconnect(mThis);
				this.finish();
			} else {
				AppMessageUtils.showAlert(mThis, entity.getMessage());
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// A transport failure of the logout takes the same local sign-out path. A failed password
		// change only shows the network error and keeps the screen open.
		int key = entity.getConfig().getKey();
		if (key == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
			MainApplication.getInstance().clearUserData();
			ResponseUtils.sendResponeSignoutData(mThis, null);
			PushControlSystem.SSLClientDisconnect(mThis);
			this.finish();
		} else {
			AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
		}
	}
}
