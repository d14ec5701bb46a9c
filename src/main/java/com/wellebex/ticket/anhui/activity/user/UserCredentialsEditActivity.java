/*
 * Edits the user's identity document. On start it loads the document types from the dictionary
 * service and fills the spinner with their names. It preselects the one matching the cached user's
 * type name and prefills the number. The commit button requires a number and a loaded type, then
 * posts the type's dictionary code and the number for the cached user id. Both requests share
 * success and failed, split by request tag, and a successful update simply closes the screen.
 */
package com.wellebex.ticket.anhui.activity.user;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.edittext.ClearEditText;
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
import com.wellebex.ticket.anhui.object.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_user_idcode_edit)
public class UserCredentialsEditActivity extends TicketBaseActivity {

    @InjectView
    ClearEditText user_idcode_edit_cert_number_et;
    @InjectView
    Spinner user_idcode_edit_cert_type_sp;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "click")})
    Button user_idcode_edit_commit_bt;

    private ArrayAdapter<String> adapter;
    /**
     * Filled only by the dictionary response, so spinner position i and list index i name the same
     * type; requestEditUserIdCode reads the selected type's code through this match.
     */
    private List<DictionaryData> certTypesList = new ArrayList<DictionaryData>();

    @InjectInit
    public void init() {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "证件");

        // Until the response with key REQUEST_SUCCESS_DICTIONARY arrives, the spinner has no
        // entries and the number field is not prefilled.
        requestCertTypes();
    }

    public void click(View view) {

        if (view == user_idcode_edit_commit_bt) {

            // The number is required, but its format is left to the server.
            if (user_idcode_edit_cert_number_et.getText().toString().isEmpty()) {
                AppMessageUtils.showAlert(this, "证件信息必填");
                return;
            }

            int typePosition = user_idcode_edit_cert_type_sp.getSelectedItemPosition();
            // Before the types arrive the spinner has no adapter and reports Android's
            // INVALID_POSITION (-1), so this also blocks committing until loading finishes and
            // keeps the index used in requestEditUserIdCode in range.
            if (typePosition < 0 || typePosition >= certTypesList.size()) {
                AppMessageUtils.showAlert(this, "证件类型必选");
                return;
            }

            requestEditUserIdCode();
        }

    }

    /**
     * 获取证件类型
     */
    private void requestCertTypes() {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            // Asks the dictionary endpoint for the items under the id-type parent code.
            content.put("pCode", DictionaryConstant.DICTIONARY_IDTYPE);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
                "/sys/dictionaryListByItemCode.htm", json);
        // success() dispatches on REQUEST_SUCCESS_DICTIONARY for this request and on
        // REQUEST_SUCCESS_USER_IDCODE for the update, so the tags here and there must match.
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DICTIONARY);
        // With DictionaryData as bean class, success can cast entity.getObject() to a
        // List<DictionaryData>.
        config.setBeanClass(DictionaryData.class);
        RequestEntity.sendRequest(config);
    }

    /**
     * 请求编辑证件信息
     */
    private void requestEditUserIdCode() {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            // The server receives the selected entry's dictionary code, while the spinner only
            // shows its display name.
            content.put("idType", certTypesList.get(user_idcode_edit_cert_type_sp.getSelectedItemPosition()).getDictCode());
            content.put("idCode", this.user_idcode_edit_cert_number_et.getText().toString());
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
                "/user/updateInfoById.htm", json);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_USER_IDCODE);
        RequestEntity.sendRequest(config);
    }


    @InjectHttpOk
    private void success(ResponseEntity entity) {
        if (entity != null) {
            if (entity.isSuccessResult()) {
                int responseType = entity.getConfig().getKey();
                /**
                 * 获取证件类型成功响应
                 */
                if (responseType == HttpConstant.REQUEST_SUCCESS_DICTIONARY) {
                    // The list starts empty and requestCertTypes is called only from init, so
                    // after this it holds just the returned types.
                    certTypesList.addAll((List<DictionaryData>) entity.getObject());
                    String[] types = new String[certTypesList.size()];
                    int selection = 0;
                    for (int i = 0; i < certTypesList.size(); i++) {
                        types[i] = certTypesList.get(i).getDictName();
                        String idTypeValue = MainApplication.getInstance().getUserData().getIdTypeValue();
                        // Matching is by display name against the cached idTypeValue, and the last
                        // match wins; e.g. names [A, B, C] with idTypeValue "B" give selection 1,
                        // and no match keeps 0, the first type.
                        if(StringUtils.isStrNotEmpty(idTypeValue) && idTypeValue.equals(types[i])){
                            selection = i;
                        }
                    }
                    adapter = new ArrayAdapter<String>(mThis,
                            R.layout.spinner_dropdown_item, types);
                    user_idcode_edit_cert_type_sp.setAdapter(adapter);
                    user_idcode_edit_cert_type_sp.setSelection(selection);

                    // The number is prefilled right after the spinner is set, so both fields
                    // appear once the types are loaded.
                    UserData userData = MainApplication.getInstance().getUserData();

                    if (userData != null) {
                       user_idcode_edit_cert_number_et.setText(userData.getIdCode());
                    }
                } else if (responseType == HttpConstant.REQUEST_SUCCESS_USER_IDCODE) {
                    // No result is returned; UserDetailActivity, which opens this screen, reloads
                    // the user record when it resumes.
                    finish();
                }
            } else {
                // A rejected request of either kind shows the server message in a dialog and keeps
                // the screen open, so the user can correct the input and commit again.
                new SweetAlertDialog(this, 1)
                        .setTitleText(entity.getMessage())
                        .showContentText(false)
                        .show();
            }
        }
    }


    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        // A failed type load also ends here; the spinner then stays empty, so commit keeps asking
        // for a type.
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }
}
