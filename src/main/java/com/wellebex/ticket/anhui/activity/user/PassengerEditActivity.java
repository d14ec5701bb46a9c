/*
 * Edits an existing passenger received under the "passenger" parameter, reusing the add-passenger
 * layout with the certificate type and number locked. Init disables those widgets and requests the
 * certificate-type dictionary. The dictionary reply selects the passenger's type in the spinner
 * and only then fills the form through setdata(). Commit validates the form and posts just the
 * name and mobile along with the passenger's friendId, so the certificate fields are display-only.
 * success() separates the two replies by the local keys REQUEST_DICTIONARY and REQUEST_EDIT.
 */
package com.wellebex.ticket.anhui.activity.user;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.DictionaryConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.DictionaryData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_passenger_add)
public class PassengerEditActivity extends TicketBaseActivity {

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

	@InjectView
	ImageView passenger_add_spinner_iv;

	private ArrayAdapter<String> adapter;

	private List<DictionaryData> certTypesList;
	
	/**
	 * The passenger being edited. The dictionary reply reads it to pick the spinner entry,
	 * setdata() uses it to fill the form, and the edit request takes its friendId.
	 */
	private Passenger  mPassenger;
	
	/**
	 * Keys that come back through entity.getConfig().getKey() in success(); the two values must
	 * differ for the replies to be told apart.
	 */
	private int REQUEST_DICTIONARY = 1;
	private int REQUEST_EDIT = 2;

	@InjectInit
	private void init(@InjectParam("passenger") Passenger passenger) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis,
				getString(R.string.title_edit_passenger));
		passenger_add_hint_tv
				.setText(ColorPhrase
						.from(passenger_add_hint_tv.getText().toString())
						.withSeparator("{}")
						.innerColor(
								ContextCompat.getColor(PassengerEditActivity.this,
										R.color.red_normal_bg)).format());
		certTypesList = new ArrayList<DictionaryData>();
		mPassenger = passenger;
		// Hides the drop-down arrow and disables the certificate widgets, because the edit request
		// never sends idType or idCode.
		passenger_add_spinner_iv.setVisibility(View.GONE);
		passenger_add_cert_number_et.setEnabled(false);
		passenger_add_cert_type_sp.setEnabled(false);
		// The form stays blank until this dictionary reply arrives, since setdata() is called only
		// from its success branch.
		requestCertTypes(DictionaryConstant.DICTIONARY_IDTYPE);
	}

	/**
	 * 获取证件类型
	 * @param pCode
	 */
	private void requestCertTypes(String pCode) {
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
		// success() recognises the dictionary reply by this key.
		config.setHttpConstant(REQUEST_DICTIONARY);
		config.setBeanClass(DictionaryData.class);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity != null) {
			if (entity.isSuccessResult()) {
				int key = entity.getConfig().getKey();
				if (key == REQUEST_DICTIONARY) {
					certTypesList
							.addAll((List<DictionaryData>) entity.getObject());
					String[] names = new String[certTypesList.size()];
					// Matches by display name, comparing the passenger's getIdTypeValue() with
					// each getDictName(). With no match the first entry (0) stays selected, and
					// with several matches the last matching index wins.
					int selctPosition = 0;
					for (int i = 0; i < certTypesList.size(); i++) {
						names[i] = certTypesList.get(i).getDictName();
						if(mPassenger.getIdTypeValue().equals(names[i])){
							selctPosition = i;
						}
					}
					adapter = new ArrayAdapter<String>(mThis, R.layout.spinner_dropdown_item, names);
					passenger_add_cert_type_sp.setAdapter(adapter);
					passenger_add_cert_type_sp.setSelection(selctPosition);
					// The fields are filled only here, after the spinner is set, so a failed
					// dictionary request leaves the form empty.
					setdata();
				} else if (key == REQUEST_EDIT) {
					Toast.makeText(mThis, "修改旅客成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			} else {
				AppMessageUtils.showAlert(mThis, entity.getMessage());
			}
		}
	}

	/**
	 * Shows one alert for any network failure, and neither request is retried.
	 */
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
	
	private void setdata(){
		passenger_add_username_et.setText(mPassenger.getName());
		// The certificate number is displayed after passing through CommonUtils.setSecureIDNumber.
		// The field is disabled and its text is never sent, so this displayed form does not reach
		// the server.
		passenger_add_cert_number_et.setText(CommonUtils.setSecureIDNumber(mPassenger.getIdCode()));
		passenger_add_mobile_number_et.setText(mPassenger.getMobilePhone());
	}
	
	/**
	 * Bound only to the commit button, so no view check is needed.
	 */
	public void click(View v){
		if(validateParameters()){
			String name = passenger_add_username_et.getText().toString();
			String mobilePhone = passenger_add_mobile_number_et.getText().toString();
			requestEditPassenger(name, mobilePhone);
		}
	}
	
	/**
	 * Same checks as the add screen except that the mobile length is not checked. The certificate
	 * number check passes once setdata() has filled the field.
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
		} else {
			isValidate = true;
		}
		return isValidate;
	}
	
	private void requestEditPassenger(String name, String mobilePhone) {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject jsonData = new JSONObject();
		JSONObject parameterJson = new JSONObject();
		try {
			parameterJson.put("userId", MainApplication.getInstance()
					.getUserData().getUserId());
			parameterJson.put("name", name);
			// friendId tells the server which stored passenger to update.
			parameterJson.put("friendId", mPassenger.getFriendId());
			parameterJson.put("mobilePhone", mobilePhone);
			jsonData.put("content", parameterJson);
			jsonData.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS, "/user/updateFriendById.htm",
				jsonData);
		// No bean class is set, since success() needs only the success flag and the key for this
		// reply.
		config.setHttpConstant(REQUEST_EDIT);
		RequestEntity.sendRequest(config);
	}
}
