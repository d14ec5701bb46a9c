/*
 * Edits one profile field chosen by the integer passed as "data": name, ID code and email use the
 * text box, while gender and ID type use a list filled from the dictionary service. init() stores
 * the type and the user data, and initView() shows the matching widget and, in list modes, starts
 * the dictionary request. Tapping a row records its code in dictCode. The confirm button runs
 * check(), which validates the input and sends an update keyed by mType. success() routes each
 * response by its key: dictionary rows fill the list, and any other successful response closes the
 * screen.
 */
package com.wellebex.ticket.anhui.activity.user;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.DictionaryConstant;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.DictionaryData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.UserData;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.view.holder.DictionaryViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_user_detail_edit)
public class UserDetailEditActivity extends TicketBaseActivity {

	/**
	 * The value is also used as the request key in requestUserDetailEdit, so success() tells
	 * responses apart by it; none of these values may be REQUEST_SUCCESS_DICTIONARY, the dictionary
	 * key.
	 */
	private int mType = -1; // 9 修改姓名 10 修改性别 17 修改证件类型 18 修改证件号码 19 修改邮箱地址
	@InjectView
	ClearEditText user_detail_edit_text;

	/**
	 * List mode only. The injected binder routes each row tap to itemClick.
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnItemClick.class }, method = "itemClick") })
	ListView user_detail_edit_listview;

	/**
	 * Created only in changeView(true), so both stay null in text modes. success() adds rows to
	 * dictionaryList and then notifies the adapter, which wraps that same list.
	 */
	private LazyAdapter<?, ?> adapter;
	private ArrayList<Object> dictionaryList;
	private UserData mUserData;
	/**
	 * The code the user already has for gender or ID type, used only to pre-mark the matching
	 * dictionary row. It may be null if the user data holds none, which success() checks.
	 */
	private String dictOldCode = "";
	/**
	 * Code of the tapped row. It starts empty and only itemClick sets it, so check() refuses to
	 * confirm until a row is tapped, even when a row is shown pre-marked from dictOldCode.
	 */
	private String dictCode = "";

	@InjectInit
	public void init(@InjectParam("data") int type) {
		// Stored before initView(), which branches on it. It is later used as the key of the
		// update request.
		mType = type;
		Navigation.setBack(mThis);
		Navigation.registerOther(mThis, "确认", confirmClick);
		// Falls back to an empty UserData when the application holds none, so initView() and
		// check() always have an object to read.
		if (MainApplication.getInstance().getUserData() != null) {
			mUserData = MainApplication.getInstance().getUserData();
		} else {
			mUserData = new UserData();
		}
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Each branch sets the title and picks text or list mode. A value that matches none of the
		// five leaves the title and the widget visibility untouched.
		if (mType == HttpConstant.REQUEST_SUCCESS_USER_NAME) { // 姓名
			Navigation.setTitle(mThis, "姓名");
			changeView(false);
			user_detail_edit_text.setHint(getResources().getString(R.string.user_name_hint));
			// Names are capped at 30 typed characters. The other text modes get no length filter.
			user_detail_edit_text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		} else if (mType == HttpConstant.REQUEST_SUCCESS_USER_GENDER) { // 性别
			Navigation.setTitle(mThis, "性别");
			dictOldCode = mUserData.getGender();
			// changeView(true) must run before the request, so the list and adapter exist when the
			// dictionary response arrives.
			changeView(true);
			requestDictionary(DictionaryConstant.DICTIONARY_GENDER);
		} else if (mType == HttpConstant.REQUEST_SUCCESS_USER_IDTYPE) { // 证件类型
			Navigation.setTitle(mThis, "证件类型");
			dictOldCode = mUserData.getIdType();
			changeView(true);
			requestDictionary(DictionaryConstant.DICTIONARY_IDTYPE);
		} else if (mType == HttpConstant.REQUEST_SUCCESS_USER_IDCODE) { // 证件号码
			Navigation.setTitle(mThis, "证件号");
			changeView(false);
			user_detail_edit_text.setHint(getResources().getString(R.string.user_idcode_hint));
		} else if (mType == HttpConstant.REQUEST_SUCCESS_USER_EMAIL) { // 邮箱
			Navigation.setTitle(mThis, "邮箱地址");
			changeView(false);
			user_detail_edit_text.setHint(getResources().getString(R.string.user_email_hint));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void changeView(boolean isListView) {
		if (isListView) {
			user_detail_edit_listview.setVisibility(View.VISIBLE);
			user_detail_edit_text.setVisibility(View.GONE);
			dictionaryList = new ArrayList<Object>();
			adapter = LazyAdapter.createAdapter(user_detail_edit_listview, dictionaryList, DictionaryViewHolder.class);
			user_detail_edit_listview.setAdapter(adapter);
		} else {
			user_detail_edit_listview.setVisibility(View.GONE);
			user_detail_edit_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选中是哪一类型
	 */
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		DictionaryData item = (DictionaryData) parent.getItemAtPosition(position);
		dictCode = item.getDictCode();
		// getChildCount counts only the row views now on screen. The loop clears the check mark on
		// those before marking the tapped row, and it never calls setSelected on the
		// DictionaryData rows.
		int count = user_detail_edit_listview.getChildCount();
		for (int i = 0; i < count; i++) {
			CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(i).findViewById(
					R.id.user_detail_edit_item);
			checkedTextView.setChecked(false);
		}
		CheckedTextView alertTypeView = (CheckedTextView) view.findViewById(
				R.id.user_detail_edit_item);
		alertTypeView.setChecked(true);
	}

	/**
	 * Holds the text from the last confirm. success() sends it back after a name change, so it
	 * must hold the submitted value.
	 */
	private String inputText = "";

	private View.OnClickListener confirmClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			check();
		}
	};

	/**
	 * 验证数据
	 */
	private void check() {
		// The box is read on every confirm, even in list modes, where its text is not sent.
		inputText = user_detail_edit_text.getText().toString();
		JSONObject content = new JSONObject();
		// Reads mUserData, which init() set from the application's user data.
		UserData userData = mUserData;
		int userId = userData.getUserId();
		try {
			// Every update carries userId. Each branch then adds its own field, or returns after
			// an alert, so no request is sent for empty input.
			content.put("userId", userId);
			if (mType == HttpConstant.REQUEST_SUCCESS_USER_NAME) { // 姓名
				if (!StringUtils.isStrNotEmpty(inputText)) {
					AppMessageUtils.showAlert(mThis, "请输入姓名");
					return;
				}
				content.put("userName", inputText);
			} else if (mType == HttpConstant.REQUEST_SUCCESS_USER_GENDER) { // 性别
				if (!StringUtils.isStrNotEmpty(dictCode)) {
					AppMessageUtils.showAlert(mThis, "请选择性别");
					return;
				}
				if (StringUtils.isStrNotEmpty(dictCode)) {
					content.put("gender", dictCode);
				}
			} else if (mType == HttpConstant.REQUEST_SUCCESS_USER_IDTYPE) { // 证件类型
				if (!StringUtils.isStrNotEmpty(dictCode)) {
					AppMessageUtils.showAlert(mThis, "请选择证件类型");
					return;
				}
				if (StringUtils.isStrNotEmpty(dictCode)) {
					content.put("idType", dictCode);
				}
			} else if (mType == HttpConstant.REQUEST_SUCCESS_USER_IDCODE) { // 证件号码
				if (!StringUtils.isStrNotEmpty(inputText)) {
					AppMessageUtils.showAlert(mThis, "请输入证件号码");
					return;
				}
				// A new ID number is sent together with the ID type already stored for the user,
				// because this mode edits only the number.
				String idType = userData.getIdType();
				content.put("idType", idType);
				content.put("idCode", inputText);
			} else if (mType == HttpConstant.REQUEST_SUCCESS_USER_EMAIL) { // 邮箱
				if (!StringUtils.isStrNotEmpty(inputText)) {
					AppMessageUtils.showAlert(mThis, "请输入邮箱地址");
					return;
				}
				content.put("email", inputText);
			}
		} catch (JSONException e) {
			// A JSON error is only logged. The request is still sent with whatever fields were
			// added before it.
			e.printStackTrace();
		}
		requestUserDetailEdit(content);
	}

	/**
	 * 请求列表
	 */
	private void requestDictionary(String pCode) {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("pCode", pCode);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Key REQUEST_SUCCESS_DICTIONARY sends this response to the dictionary branch of success().
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/sys/dictionaryListByItemCode.htm", json);
		config.setBeanClass(DictionaryData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DICTIONARY);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 修改
	 */
	private void requestUserDetailEdit(JSONObject content) {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mType is the request key and this activity receives the callbacks, so success() sees,
		// for example, REQUEST_SUCCESS_USER_NAME for a name change. This path carries the
		// SERVICE_VER prefix, unlike the dictionary path.
		RequestEntity.sendRequest(this, json, mType, HttpConstant.SERVICE_VER + "/user/updateInfoById.htm", this);
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity != null) {
			if (entity.isSuccessResult()) {
				int responseType = entity.getConfig().getKey();
				if (responseType == HttpConstant.REQUEST_SUCCESS_DICTIONARY) {
					if (entity.getObject() != null) {
						// Rows are appended to any already in the list. The row whose code equals
						// dictOldCode is marked selected before it is added, so the adapter shows
						// it marked on the first draw.
						ArrayList<DictionaryData> dictionaryDataList = (ArrayList<DictionaryData>) entity.getObject();
						for (int i = 0; i < dictionaryDataList.size(); i++) {
							DictionaryData item = dictionaryDataList.get(i);
							if (dictOldCode != null && dictOldCode.equals(item.getDictCode())) {
								item.setSelected(true);
							}
							dictionaryList.add(item);
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					// Only a name change hands its new value back, with RESPONSE_CHANGE_NAME. Every
					// other successful update just closes the screen.
					if (responseType == HttpConstant.REQUEST_SUCCESS_USER_NAME) {
						ResponseUtils.sendResponeData(mThis, ResponseConstant.RESPONSE_CHANGE_NAME, inputText);
					}
					this.finish();
				}
			} else {
				// A result the server marks as failed shows its message and leaves the screen open
				// for another try.
				AppMessageUtils.showAlert(mThis, entity.getMessage());
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Transport failures show one generic message, whichever request failed.
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
