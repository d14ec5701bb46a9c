/*
 * Lets the user add a passenger. On start it fetches the certificate-type dictionary and fills the
 * spinner, then on commit it validates the form and posts the new passenger. Both requests go
 * through RequestEntity.sendRequest and return to success(), which tells them apart by the key set
 * with setHttpConstant. The spinner position read on commit indexes straight into certTypesList,
 * so the list and the spinner adapter must be built in the same order. A successful add returns
 * RESULT_OK and closes the screen, while any network failure lands in failed().
 */
package com.wellebex.ticket.anhui.activity.user;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.DictionaryConstant;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.DictionaryData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_passenger_add)
public class PassengerAddActivity extends TicketBaseActivity {

	/**
	 * Tapping this row opens the purchase-rules dialog in click().
	 */
	@InjectView(binders = @InjectBinder(listeners = { OnClick.class }, method = "click"))
	RelativeLayout passenger_add_alert_rl;

	@InjectView
	TextView passenger_add_hint_tv;

	@InjectView
	EditText passenger_add_username_et;

	@InjectView
	EditText passenger_add_cert_number_et;

	@InjectView
	EditText passenger_add_mobile_number_et;

	@InjectView(binders = @InjectBinder(listeners = { OnClick.class }, method = "click"))
	Button passenger_add_commit_bt;

	@InjectView
	Spinner passenger_add_cert_type_sp;

	/**
	 * Rebuilt from certTypesList each time the dictionary reply arrives.
	 */
	private ArrayAdapter<String> adapter;

	/**
	 * Dictionary entries in spinner order. It stays empty until the dictionary request succeeds,
	 * so a commit tapped before then is rejected by the range check in click().
	 */
	private List<DictionaryData> certTypesList;

	@InjectInit
	private void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis,
				getString(R.string.title_add_common_passenger));
		// Recolours the parts of the layout's hint text wrapped in the {} separators with
		// red_normal_bg.
		passenger_add_hint_tv
				.setText(ColorPhrase
						.from(passenger_add_hint_tv.getText().toString())
						.withSeparator("{}")
						.innerColor(
								ContextCompat.getColor(PassengerAddActivity.this,
										R.color.red_normal_bg)).format());
		certTypesList = new ArrayList<DictionaryData>();
		// The spinner has no entries until this reply reaches success().
		requestCertTypes(DictionaryConstant.DICTIONARY_IDTYPE);
		// setDropDownVerticalOffset exists only from API level 16, so older devices keep the
		// default drop-down position.
		if (Build.VERSION.SDK_INT >= 16) {
			passenger_add_cert_type_sp.setDropDownVerticalOffset(10);
		}
	}

	/**
	 * Serves both the commit button and the alert row, and tells them apart by comparing the view
	 * with the injected fields.
	 */
	public void click(View v) {
		if (v == passenger_add_commit_bt) {
			if (validateParameters()) {
				String name = passenger_add_username_et.getText().toString();
				// getSelectedItemPosition returns -1 when nothing is selected, for example before
				// the dictionary has loaded. The range check turns that case into a prompt instead
				// of an IndexOutOfBoundsException.
				int certPosition = passenger_add_cert_type_sp.getSelectedItemPosition();
				if (certPosition < 0 || certPosition >= certTypesList.size()) {
					Toast.makeText(mThis, "请选择证件类型", Toast.LENGTH_SHORT).show();
					return;
				}
				DictionaryData selectedDict = certTypesList.get(certPosition);
				// The server receives the dictionary code of the chosen type, not the display name
				// shown in the spinner.
				String idType = selectedDict.getDictCode();
				String idCode = passenger_add_cert_number_et.getText()
						.toString();
				String mobilePhone = passenger_add_mobile_number_et.getText()
						.toString();
				requestAddPassenger(name, idType, idCode, mobilePhone);
			}
		} else if (v == passenger_add_alert_rl) {
			// The dialog's title and body come from the buy_role_title and buy_role strings.
			CustomDialogStyle dialogStyle = new CustomDialogStyle(v
					.getContext().getResources()
					.getString(R.string.buy_role_title), v.getContext()
					.getResources().getString(R.string.buy_role));
			dialogStyle.setConfirmText("好的，我知道了");
			CustomDialog customDialog = new CustomDialog(mThis, dialogStyle,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, null);
			customDialog.show();
		}
	}

	/**
	 * Checks name, certificate number, mobile and mobile length in that order and shows a toast
	 * only for the first failure. The mobile must be exactly 11 characters: 13800138000 passes, a
	 * 10-character entry is rejected, and the characters are not checked to be digits.
	 */
	private boolean validateParameters() {
		boolean isValidate = false;
		if (passenger_add_username_et.getText().toString().isEmpty()) {
			Toast.makeText(mThis, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (passenger_add_cert_number_et.getText().toString().isEmpty()) {
			Toast.makeText(mThis, "证件号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (passenger_add_mobile_number_et.getText().toString()
				.isEmpty()) {
			Toast.makeText(mThis, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (passenger_add_mobile_number_et.getText().toString().length() != 11) {
			Toast.makeText(mThis, "所输手机号位数有误，请检查。", Toast.LENGTH_SHORT)
					.show();
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	/**
	 * 获取证件类型
	 * @param pCode
	 */
	private void requestCertTypes(String pCode) {
		// Builds the same body shape as the add request, with the arguments under content and
		// HttpRequestData.toJson() under common. A JSONException is only printed, and the request
		// is still sent with whatever was put before it.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject jsonData = new JSONObject();
		JSONObject parameterJson = new JSONObject();
		try {
			parameterJson.put("pCode", pCode);
			jsonData.put("content", parameterJson);
			jsonData.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS_VIEW,
				"/sys/dictionaryListByItemCode.htm", jsonData);
		// Key REQUEST_SUCCESS_DICTIONARY marks the dictionary response in success(). It must stay
		// different from the add request's key REQUEST_SUCCESS_DEFAULT.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DICTIONARY);
		// Makes the request layer parse the reply into DictionaryData, which success() then casts
		// to a List.
		config.setBeanClass(DictionaryData.class);
		RequestEntity.sendRequest(config);
	}

	private void requestAddPassenger(String name, String idType, String idCode,
			String mobilePhone) {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject jsonData = new JSONObject();
		JSONObject parameterJson = new JSONObject();
		try {
			// The new passenger is filed under the signed-in user taken from MainApplication.
			parameterJson.put("userId", MainApplication.getInstance()
					.getUserData().getUserId());
			parameterJson.put("name", name);
			parameterJson.put("idType", idType);
			parameterJson.put("idCode", idCode);
			parameterJson.put("mobilePhone", mobilePhone);
			jsonData.put("content", parameterJson);
			jsonData.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS, "/user/addFriend.htm",
				jsonData);
		// Key REQUEST_SUCCESS_DEFAULT routes this response to the success branch that closes the
		// screen.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DEFAULT);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// A null entity is ignored. A reply the server marks as failed shows its message in an
		// alert, whichever request it answers.
		if (entity != null) {
			if (entity.isSuccessResult()) {
				int key = entity.getConfig().getKey();
				if (key == HttpConstant.REQUEST_SUCCESS_DICTIONARY) {
					// Appends rather than replaces, and names[] is filled in the same order, so
					// spinner position i maps to certTypesList index i as click() expects.
					certTypesList
							.addAll((List<DictionaryData>) entity.getObject());
					String[] names = new String[certTypesList.size()];
					for (int i = 0; i < certTypesList.size(); i++) {
						names[i] = certTypesList.get(i).getDictName();
					}
					adapter = new ArrayAdapter<String>(mThis, R.layout.spinner_dropdown_item, names);
					passenger_add_cert_type_sp.setAdapter(adapter);
				} else if (key == HttpConstant.REQUEST_SUCCESS_DEFAULT) {
					MessageUtils.showMessage(mThis, "添加旅客成功", Toast.LENGTH_SHORT);
					// The caller receives RESULT_OK before this screen closes.
					setResult(RESULT_OK);
					finish();
				}
			} else {
				AppMessageUtils.showAlert(mThis, entity.getMessage());
			}
		}
	}

	/**
	 * Shows the same network-error alert whichever request failed. A failed dictionary load
	 * therefore leaves the spinner empty, and nothing here retries it.
	 */
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
