/*
 * Edits the user's ID type, ID number and name together, and links to a separate screen for adding
 * a phone number. init() requests the ID-type dictionary. When it arrives, success() fills the
 * spinner from certTypesList, preselects the stored type and copies the stored name and number
 * into the fields. The commit button sends all three, and on success the same values are written
 * back into the application's user data before the screen returns RESULT_OK. certTypesList and the
 * spinner adapter are built in the same order, so a spinner position is used directly as an index
 * into the list.
 */
package com.wellebex.ticket.anhui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.android.pc.utilsplus.StringUtils;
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
import com.wellebex.ticket.anhui.object.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改证件信息
 */
@InjectLayer(R.layout.activity_user_idcode_edit)
public class UserIdCodeEditActivity extends TicketBaseActivity {

    @InjectView
    Spinner user_idcode_edit_cert_type_sp;
    @InjectView
    EditText user_idcode_edit_cert_number_et;
    @InjectView
    EditText user_idcode_edit_username_et;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
    TextView user_idcode_edit_phone_tv;
    @InjectView
    LinearLayout user_idcode_edit_phone_ll;
    @InjectView
    TextView user_idcode_phone_tip_tv;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
    Button user_idcode_edit_commit_bt;

    private ArrayAdapter<String> adapter;
    /**
     * Request keys handed to the network layer. success() compares the response key with them to
     * tell the dictionary load from the edit.
     */
    private int REQUEST_DICTIONARY = 1;
    private int REQUEST_EDIT = 2;
    /**
     * Activity request code for the phone screen, checked in onActivityResult. It lives in a
     * separate number space from the two request keys.
     */
    private static final int REQUEST_PHONE = 1000;

    private List<DictionaryData> certTypesList = new ArrayList<DictionaryData>();

    @InjectInit
    private void init() {
        Navigation.setBack(this);
        Navigation.setTitle(this, "用户信息修改");
        requestCertTypes(DictionaryConstant.DICTIONARY_IDTYPE);
        // When a phone number is already stored, the tip shows it and the link to the phone screen
        // is hidden. Otherwise the link stays visible.
        if(!(MainApplication.getInstance().getUserData().getMobilePhone().isEmpty()))
        {
            user_idcode_phone_tip_tv.setText("会员手机号："+MainApplication.getInstance().getUserData().getMobilePhone());
            user_idcode_edit_phone_tv.setVisibility(View.INVISIBLE);
        }
    }

    private void requestCertTypes(String pcode) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("pCode", pcode);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/sys/dictionaryListByItemCode.htm", json);
        config.setHttpConstant(REQUEST_DICTIONARY);
        config.setBeanClass(DictionaryData.class);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        if (entity != null) {
            if (entity.isSuccessResult()) {
                int type = entity.getConfig().getKey();
                if (type == REQUEST_DICTIONARY) {
                    // Rows are appended to certTypesList, and types is built from that same list
                    // in the same order, which keeps spinner positions and list indices aligned.
                    certTypesList.addAll((List<DictionaryData>)entity.getObject());
                    // Preselection defaults to the first entry. The loop moves it to the row whose
                    // display name equals the stored ID type name, so a match on the third row
                    // gives index 2. If several rows match, the last one wins.
                    int index = 0;
                    String[] types = new String[certTypesList.size()];
                    for (int i = 0; i < certTypesList.size(); i++) {
                        types[i] = certTypesList.get(i).getDictName();
                        String v = MainApplication.getInstance().getUserData().getIdTypeValue();
                        if (StringUtils.isStrNotEmpty(v) && v.equals(types[i])) {
                            index = i;
                        }
                    }

                    adapter = new ArrayAdapter<String>(mThis, R.layout.spinner_dropdown_item, types);
                    user_idcode_edit_cert_type_sp.setAdapter(adapter);
                    user_idcode_edit_cert_type_sp.setSelection(index);
                    // The text fields are filled only after the dictionary arrives, so they stay
                    // empty until then.
                    setdata();
                } else if (type == REQUEST_EDIT) {
                    Toast.makeText(mThis, "修改旅客成功", Toast.LENGTH_SHORT).show();
                    // 更新本地用户信息
                    UserData userData = MainApplication.getInstance().getUserData();
                    userData.setIdType(certTypesList.get(user_idcode_edit_cert_type_sp.getSelectedItemPosition())
                            .getDictCode());
                    userData.setIdTypeValue(certTypesList.get(user_idcode_edit_cert_type_sp.getSelectedItemPosition())
                            .getDictName());
                    userData.setIdCode(user_idcode_edit_cert_number_et.getText().toString());
                    userData.setUserName(user_idcode_edit_username_et.getText().toString());
                    MainApplication.getInstance().setUserData(userData);
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // A rejected result shows the server message and keeps the screen open.
                AppMessageUtils.showAlert(mThis, entity.getMessage());
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    private void setdata() {
        UserData userData = MainApplication.getInstance().getUserData();
        user_idcode_edit_username_et.setText(userData.getUserName());
        user_idcode_edit_cert_number_et.setText(userData.getIdCode());
    }

    public void click(View v) {
        if (v == user_idcode_edit_phone_tv) {
        	// The result comes back to onActivityResult under REQUEST_PHONE.
        	openActivityForResult(REQUEST_PHONE, UserContactUpdateActivity.class, null);
        } else if (v == user_idcode_edit_commit_bt) {
            // Only the ID type and number are required. The name may be sent empty.
            if(user_idcode_edit_cert_number_et.getText().toString().isEmpty()
                    || user_idcode_edit_cert_type_sp.getSelectedItemPosition() < 0)
            {
                // Reached when the number is empty or the spinner has no selection (position below
                // zero), as before the dictionary has loaded. Nothing is sent.
                AppMessageUtils.showAlert(this,"证件信息必填");
            }
            else {
                requestEditUserIdCode();
            }
        }
    }

    private void requestEditUserIdCode() {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            // The ID type code is read at the spinner's position in certTypesList, which relies on
            // both being built in the same order. The number and the name are sent as typed.
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            content.put("userName", user_idcode_edit_username_et.getText().toString());
            content.put("idType", certTypesList.get(user_idcode_edit_cert_type_sp.getSelectedItemPosition())
                    .getDictCode());
            content.put("idCode", user_idcode_edit_cert_number_et.getText().toString());
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/user/updateInfoById.htm", json);
        // Key REQUEST_EDIT routes the reply to the branch that updates the local user data.
        config.setHttpConstant(REQUEST_EDIT);
        RequestEntity.sendRequest(config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_PHONE) {
            // -1 is Activity.RESULT_OK. Any other result, such as a cancel, changes nothing.
            if (resultCode == -1) {
                String number = data.getStringExtra("phone");
                // An empty number is ignored. Otherwise it is stored in the application's user
                // data and shown in the tip, and the link is hidden as in init().
                if (!(number.isEmpty())) {
                    UserData user = MainApplication.getInstance().getUserData();
                    user.setMobilePhone(number);
                    MainApplication.getInstance().setUserData(user);
                    user_idcode_phone_tip_tv.setText("会员手机号：" + number);
                    user_idcode_edit_phone_tv.setVisibility(View.INVISIBLE);

                }
            }
        }
    }

}
