/*
 * Collects a bus-hire request and sends it as JSON to the packageBus add endpoint: trip type,
 * start and end times, pick-up region, locations, passenger counts and contact details. Taps on
 * the date and region fields open pickers that write into startDate, endDate, the region strings
 * and the stored wheel positions. click then runs checkDataComplete before requestHirebus. Replies
 * reach the InjectHttpOk and InjectHttpErr methods, which show a success dialog or an alert. Each
 * submission also logs an analytics event that summarises the request.
 */
package com.wellebex.ticket.anhui.fragment.function;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.slidedatetimepicker.SlideDateTimeListener;
import com.android.ui.widget.slidedatetimepicker.SlideDateTimePicker;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.OrderListData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.EmojiUtils;
import com.wellebex.ticket.anhui.view.dialog.PlacesPickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车服务
 */
@InjectLayer(R.layout.fragment_newui_hire_bus)
public class HireBusFragment extends TicketBaseSupportFragment {
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button hirebus_submit_bt;
    @InjectView
    TextView hirebus_title_tv;
    @InjectView
    EditText hirebus_start_location_et, hirebus_end_location_et,hirebus_adult_number_et,
    hirebus_child_number_et,hirebus_username_et,hirebus_phone_et,hirebus_scheduling_et;
    /**
     * Tapping any of these fields opens a picker through click instead of relying on typed text.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    EditText hirebus_start_date_et, hirebus_end_date_et,
    hirebus_pick_start_place_et,hirebus_pick_end_place_et;
    @InjectView
    RadioGroup hirebus_type_rg;

    /**
     * Format used for the picked-time labels. requestHirebus appends ":00" to this text to add
     * seconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());

    /**
     * showTimePicker updates these objects in place with setTime, so checkDataComplete compares
     * the latest picks.
     */
    private Date startDate = new Date(), endDate = new Date();
    /**
     * Only the start-place picker sets these three fields. district starts empty, so prepending it
     * in requestHirebus adds nothing before a pick.
     */
    private String provice, city, district = "";
    /**
     * Set to true for the single-trip radio button and false for any other checked id, then sent
     * as rentCarType 1 or 2.
     */
    private boolean isOneWay = true;
    /**
     * Wheel positions for the region picker, one per level, so reopening a picker starts where its
     * last confirm left it.
     */
    private int[] startCurrentItems = {0, 0, 0};
    private int[] endCurrentItems = {0, 0, 0};

    @InjectInit
    private void init() {
        hirebus_title_tv.setVisibility(View.GONE);
        EmojiUtils.checkEmoji(getActivity(), hirebus_username_et);

        hirebus_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isOneWay = checkedId == R.id.hirebus_type_single_rb;
            }
        });
    }

    public void initHireBus() {

    }

    /**
     * The submit tap sends nothing unless checkDataComplete passes.
     */
    public void click(View v) {
        if (v == hirebus_start_date_et) {
            showTimePicker(hirebus_start_date_et, startDate);
        } else if (v == hirebus_end_date_et) {
            showTimePicker(hirebus_end_date_et, endDate);
        } else if (v == hirebus_pick_start_place_et) {
            showPlacePicker(hirebus_pick_start_place_et, startCurrentItems);
        } else if (v == hirebus_pick_end_place_et) {
            showPlacePicker(hirebus_pick_end_place_et, endCurrentItems);
        } else if (v == hirebus_submit_bt) {
            if (checkDataComplete())
                requestHirebus();
        }
    }

    /**
     * The earliest selectable time is the moment the picker opens. The chosen milliseconds are
     * copied into d, so startDate or endDate changes without reassigning the field.
     */
    private void showTimePicker(final TextView v, final Date d) {
        new SlideDateTimePicker.Builder(getFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        d.setTime(date.getTime());
                        v.setText(format.format(date));
                    }
                })
                .setInitialDate(d)
                .setIndicatorColor(ContextCompat.getColor(mParent, R.color.orange_bg))
                .setMinDate(new Date())
                .setIs24HourTime(true)
                .build()
                .show();
    }

    /**
     * The currentItems passed in seeds the wheels. The listener compares v with each target field
     * to decide which state to update.
     */
    private void showPlacePicker(final TextView v, int[] currentItems) {
        PlacesPickerDialog placesPickerDialog = new PlacesPickerDialog(getActivity(), new PlacesPickerDialog.PlacesPickerDialogListener() {
            @Override
            public void confirm(Context context, String currentProviceName
                    , String currentCityName, String currentDistrictName, int[] currentItems) {
                v.setText(currentProviceName + " " + currentCityName + " " + currentDistrictName);
                // Only the start pick feeds provice, city and district. The end pick is kept only
                // as its label text, which requestHirebus reads.
                if (v == hirebus_pick_start_place_et) {
                    provice = currentProviceName;
                    city = currentCityName;
                    district = currentDistrictName;
                    startCurrentItems = currentItems;
                }
                if (v == hirebus_pick_end_place_et) {
                    endCurrentItems = currentItems;
                }
            }
        }, currentItems);
        placesPickerDialog.show();
    }

    /**
     * Checks run in order and stop at the first failure, so one alert is shown at a time. A start
     * time picked earlier that is now in the past fails the third check even though both fields
     * are filled.
     */
    private boolean checkDataComplete() {
        boolean isComplete = false;
        if (hirebus_start_date_et.getText().toString().isEmpty()){
            AppMessageUtils.showAlert(getActivity(),"请设置起始时间");
        }else if(hirebus_end_date_et.getText().toString().isEmpty()){
            AppMessageUtils.showAlert(getActivity(),"请设置结束时间");
        }else if (startDate.before(new Date())){
            AppMessageUtils.showAlert(getActivity(),"起始时间不能早于当前时间，请检查！");
        }else if (startDate.after(endDate)){
            AppMessageUtils.showAlert(getActivity(),"起始时间不能大于结束时间，请检查！");
        }else if(!StringUtils.isStrNotEmpty(provice)
                || !StringUtils.isStrNotEmpty(city)
                || hirebus_start_location_et.getText().toString().isEmpty()
                || hirebus_end_location_et.getText().toString().isEmpty()){
            AppMessageUtils.showAlert(getActivity(),"用车地点信息不完整，请检查！");
        }else if(hirebus_adult_number_et.getText().toString().isEmpty() ||
                Integer.parseInt(hirebus_adult_number_et.getText().toString()) == 0){
            AppMessageUtils.showAlert(getActivity(),"成人人数不能为0，请检查！");
        }else if(hirebus_username_et.getText().toString().trim().isEmpty()){
            AppMessageUtils.showAlert(getActivity(),"联系人姓名不能为空，请检查！");
        }else if(hirebus_phone_et.getText().toString().trim().isEmpty()){
            AppMessageUtils.showAlert(getActivity(),"联系人电话信息有误，请检查！");
        }else{
            isComplete = true;
        }
        return isComplete;
    }

    /**
     * Builds an object with "content" holding the form and "common" from HttpRequestData. It sends
     * that object with the progress option and OrderListData as the bean class, then logs
     * analytics.
     */
    private void requestHirebus(){
        HttpRequestData requestData = new HttpRequestData();
        JSONObject object = new JSONObject();
        JSONObject contentObject = new JSONObject();
        try{
            contentObject.put("rentCarType",isOneWay?1:2);
            // For example, "08:30" becomes "08:30:00".
            contentObject.put("beginDate",hirebus_start_date_et.getText().toString()+":00");// 表达式：yyyy-MM-dd HH:mm:ss
            contentObject.put("endDate",hirebus_end_date_et.getText().toString()+":00");
            contentObject.put("province",provice);
            contentObject.put("city",city);
            // fromLocation is the picked district plus the typed start text. toLocation is the
            // full end-picker label, province and city included, plus the typed end text.
            contentObject.put("fromLocation",district+hirebus_start_location_et.getText().toString());
            contentObject.put("toLocation",hirebus_pick_end_place_et.getText().toString()+hirebus_end_location_et.getText().toString());
            contentObject.put("scheduling",hirebus_scheduling_et.getText().toString());
            contentObject.put("adultNumber",hirebus_adult_number_et.getText().toString());
            contentObject.put("childNumber",hirebus_child_number_et.getText().toString());
            contentObject.put("contacter",hirebus_username_et.getText().toString());
            contentObject.put("telphone",hirebus_phone_et.getText().toString());
            object.put("content",contentObject);
            object.put("common", requestData.toJson());
        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_SHOWPROGRESS, "/packageBus/add.htm", object);
        config.setObject(this);
        config.setBeanClass(OrderListData.class);
        RequestEntity.sendRequest(config);

        // Analytics keys come from configuration, and values are read back from contentObject so
        // they match what was sent.
        HashMap<String, String> map = new HashMap<>();
        map.put(ConfigUtils.getConfigValue("HireBusFragment_hirebus_date"),
                JsonUtils.getStr(contentObject,"beginDate") + " - " +
                        JsonUtils.getStr(contentObject,"endDate"));
        map.put(ConfigUtils.getConfigValue("HireBusFragment_hirebus_location"),
                provice + city + JsonUtils.getStr(contentObject,"fromLocation") + "到" +
                        JsonUtils.getStr(contentObject,"toLocation"));
        map.put(ConfigUtils.getConfigValue("HireBusFragment_hirebus_type"),
                JsonUtils.getStr(contentObject,"rentCarType"));
        map.put(ConfigUtils.getConfigValue("HireBusFragment_hirebus_num"),
                "成人:" + JsonUtils.getStr(contentObject,"adultNumber")
                        + ",儿童:" + JsonUtils.getStr(contentObject,"childNumber"));
        MobclickAgent.onEvent(mParent,
                ConfigUtils.getConfigValue("HireBusFragment_hirebus_submit_bt"), map);
    }

    @InjectHttpOk
    private void success(ResponseEntity r) {
        // A null response is ignored, and an unsuccessful result shows the server's message. The
        // form fields are left filled after success.
        if (r != null) {
            if (r.isSuccessResult()) {
                new SweetAlertDialog(getActivity(), 2)
                        .setTitleText("申请包车成功").setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
            } else {
                AppMessageUtils.showAlert(getActivity(), r.getMessage());
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity r) {
        // Returns early when the fragment is no longer attached, because the alert needs an
        // activity.
        if (getActivity() == null) {
            return;
        }
        AppMessageUtils.showAlert(getActivity(), getActivity().getString(R.string.network_connect_error));
    }
}
