/*
 * Lets the user pick a departure time, a boarding stop and a drop-off stop for a custom bus line
 * on one date, then continues to ordering. init stores the two stations and date, wires the time
 * grid and the two single-select stop lists, and sends requestLine. The response arrives in
 * success, which fills the time grid and preselects the first shift with seats.
 * resetAllLocationSelected then loads that shift's stops. Picking a stop in each list runs
 * checkCanBookTicket, which enables the pay button only when shift, stowage and berth indices are
 * all set. Changing the date by arrows or calendar re-sends the request.
 */
package com.wellebex.ticket.anhui.activity.customline;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.android.ui.widget.view.listview.ListViewForScrollView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.CalendarActivity;
import com.wellebex.ticket.anhui.activity.map.CustomLineMapActivity;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CalendarData;
import com.wellebex.ticket.anhui.object.CusLineBusData;
import com.wellebex.ticket.anhui.object.CusLineStationDate;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.MapLocationData;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.utils.CalendarUtils;
import com.wellebex.ticket.anhui.utils.DateUtils;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.anhui.view.holder.CustomLineEndLocationViewHolder;
import com.wellebex.ticket.anhui.view.holder.CustomLineStartLocationViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制班车 地点选择
 */
@InjectLayer(R.layout.activity_custom_line_location_select)
public class CustomLineLocationSelectActivity extends TicketBaseFragmentActivity {
    /**
     * Request code for the calendar screen, matched in onActivityResult to tell its result apart.
     */
    private static final int REQUEST_DATE = 1;

    @InjectView
    GridViewWithNoScroll cl_time_choice_gv;
    @InjectView
    ListViewForScrollView cl_start_location_choice_lv;
    @InjectView
    ListViewForScrollView cl_end_location_choice_lv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView cl_location_select_current_day_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView cl_location_select_previous_day_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView cl_location_select_next_day_tv;
    @InjectView
    TextView cl_remain_ticket_tv;
    @InjectView
    ScrollView cl_location_select_sv;
    @InjectView
    TextView custom_line_amount_price_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button custom_line_pay_bt;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView cl_map_tv;

    /**
     * Map markers for the current shift, rebuilt in resetAllLocationSelected: every stowage with
     * the upper icon first, then every berth with the lower icon. It stays null until a shift has
     * been loaded, and that value is what the map screen would receive.
     */
    private ArrayList<MapLocationData> mMapLocationDatas;

    /**
     * The all-times popup and its grid are built once, lazily, by initPopup and reused for later
     * responses.
     */
    private PopupWindow pw;
    private GridView popupTimeGv;

    /**
     * mTimeAdapter drives the inline grid of at most eight cells; mAllTimeAdapter drives the popup
     * with every time and exists only after initPopup has run.
     */
    private TimeAdapter mTimeAdapter;
    private TimeAdapter mAllTimeAdapter;
    private ListSelectWrapperUtil stowageWrapperUtil;
    private ListSelectWrapperUtil berthWrapperUtil;
    private MultipleLazyAdapter stowageAdapter;
    private MultipleLazyAdapter berthAdapter;

    /**
     * First element of the last successful bus-list response; the three position fields below
     * index into its shift list and into that shift's stowage and berth lists.
     */
    private CusLineBusData mCusLineBusData;
    private ArrayList<CusLineBusData.ShiftBus.Stowage> mStartLocationDatas = new ArrayList<>();
    private ArrayList<CusLineBusData.ShiftBus.Berth> mEndLocationDatas = new ArrayList<>();

    private DateUtils mDateUtils;

    private int timeSelected = -1;
    private int allTimeSelected = -1;
    /**
     * timeList holds every shift's leave time in response order; timeListTemp is what the inline
     * grid shows, either the same times or the first seven plus a "more" cell.
     */
    private List<String> timeList = new ArrayList<>();
    private List<String> timeListTemp = new ArrayList<>();
    /**
     * -1 means nothing chosen; checkCanBookTicket needs all three at 0 or above.
     */
    private int shiftBusPosition = -1;
    private int stowagePosition = -1;
    private int berthPosition = -1;
    private CusLineStationDate beginCity;
    private CusLineStationDate endCity;
    private String leaveDate;

    @InjectInit
    public void init(@InjectParam("beginCity") CusLineStationDate beginCity,
                     @InjectParam("endCity") CusLineStationDate endCity,
                     @InjectParam("leaveDate") String leaveDate,
                     @InjectParam("date") Date date) {
        // The title joins the two station names, for example "A-B".
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, beginCity.getStationName() + "-" + endCity.getStationName());

        this.beginCity = beginCity;
        this.endCity = endCity;
        this.leaveDate = leaveDate;

        mDateUtils = new DateUtils();
        mDateUtils.setDate(date);
        // Shows the initial date on the middle date label before any request is sent.
        setDateStr();

        mTimeAdapter = new TimeAdapter();
        cl_time_choice_gv.setAdapter(mTimeAdapter);
        cl_time_choice_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With more than eight shifts, cell 7 is the "more" entry rather than a shift, so
                // it must not overwrite the chosen shift index.
                if (timeList.size() <= 8 || position != 7) {
                    shiftBusPosition = position;
                }
                if (timeList.size() > 8) {
                    // the eighth cell opens the popup listing all departure times
                    if (position == 7) {
                        showTimeSelectPopup();
                    } else {
                        // Inline cells 0 to 6 match popup positions one to one, so the same index
                        // highlights both grids.
                        mTimeAdapter.setSelectedPosition(position);
                        mAllTimeAdapter.setSelectedPosition(position);
                        resetAllLocationSelected(position);
                    }
                } else {
                    mTimeAdapter.setSelectedPosition(position);
                    resetAllLocationSelected(position);
                }
            }
        });

        // Single-select list of boarding stops backed by mStartLocationDatas; each pick records
        // its index and re-checks whether booking is allowed.
        stowageWrapperUtil = new ListSelectWrapperUtil(cl_start_location_choice_lv,
                mStartLocationDatas, CustomLineStartLocationViewHolder.class, ListSelectWrapperUtil.SelectedMode.SINGLE)
                .setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
                    @Override
                    public void onSelected(SelectedBaseData selectedData, int position) {
                        stowagePosition = position;
                        checkCanBookTicket();
                    }
                });
        stowageWrapperUtil.wrapper();
        stowageAdapter = stowageWrapperUtil.getAdapter();

        // The drop-off list also shows the chosen berth's full price, since the fare shown depends
        // on where the passenger gets off.
        berthWrapperUtil = new ListSelectWrapperUtil(cl_end_location_choice_lv,
                mEndLocationDatas, CustomLineEndLocationViewHolder.class, ListSelectWrapperUtil.SelectedMode.SINGLE)
                .setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
                    @Override
                    public void onSelected(SelectedBaseData selectedData, int position) {
                        berthPosition = position;
                        checkCanBookTicket();
                        // The listener may get null data, in which case the previous price text is
                        // left as it is.
                        if (selectedData != null) {
                            CusLineBusData.ShiftBus.Berth data = (CusLineBusData.ShiftBus.Berth) selectedData;
                            custom_line_amount_price_tv.setText("￥" + data.getFullPrice());
                        }
                    }
                });
        berthWrapperUtil.wrapper();
        berthAdapter = berthWrapperUtil.getAdapter();

        // The first load for the incoming date; later loads come from the date controls.
        requestLine();


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-applies the pay button state when the activity comes back to the foreground, for
        // example after the sign-in screen.
        checkCanBookTicket();
    }

    private void initPopup() {
        // The pw null check makes this idempotent, so repeated responses with more than eight
        // times reuse one popup and one mAllTimeAdapter.
        if (pw == null) {
            mAllTimeAdapter = new TimeAdapter();

            View v = View.inflate(mThis, R.layout.popup_customline_time_select, null);
            View bgView = v.findViewById(R.id.popup_cus_line_time_other_view);
            popupTimeGv = (GridView) v.findViewById(R.id.popup_cus_line_time_gv);
            popupTimeGv.setAdapter(mAllTimeAdapter);
            popupTimeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Popup positions 7 and above have no inline cell, so the inline grid marks
                    // its "more" cell instead. For example, popup position 10 highlights inline
                    // cell 7, popup cell 10, and loads shift 10.
                    if (position > 6) {
                        mTimeAdapter.setSelectedPosition(7);
                    } else {
                        mTimeAdapter.setSelectedPosition(position);
                    }
                    mAllTimeAdapter.setSelectedPosition(position);
                    resetAllLocationSelected(position);
                    pw.dismiss();
                }
            });
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the dimmed area outside the grid closes the popup.
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            });

            // Full-screen and focusable, so the background view covers the whole window and can
            // catch outside taps.
            pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
    }

    /**
     * Loads one shift's stops into both lists and the map markers, clears each stop's selected
     * flag, and resets the stop choices. The pay button is therefore disabled until a new boarding
     * and drop-off stop are picked. It does nothing when no data or no shifts are loaded.
     */
    private void resetAllLocationSelected(int shiftBusPosition) {
        if (mCusLineBusData != null) {
            List<CusLineBusData.ShiftBus> shiftBuses = mCusLineBusData.getShiftBusDtos();
            if (shiftBuses != null && !shiftBuses.isEmpty()) {
                CusLineBusData.ShiftBus bus = shiftBuses.get(shiftBusPosition);
                // The remaining-seat label follows the chosen shift.
                cl_remain_ticket_tv.setText("余票：" + bus.getSurplusSeatCount());
                mStartLocationDatas.clear();
                mMapLocationDatas = new ArrayList<>();
                for (CusLineBusData.ShiftBus.Stowage stowage : bus.getStowageDtos()) {
                    stowage.setIsSelected(false);
                    mStartLocationDatas.add(stowage);
                    MapLocationData data = new MapLocationData(stowage.getLatitude(), stowage.getLongitude(), stowage.getStowageName(), R.drawable.icon_map_upper);
                    mMapLocationDatas.add(data);
                }
                // The wrapper's adapter views mStartLocationDatas, so the list is refilled in
                // place and then notified rather than replaced.
                stowageAdapter.notifyDataSetChanged();
                mEndLocationDatas.clear();
                for (CusLineBusData.ShiftBus.Berth berth : bus.getBerthDtos()) {
                    berth.setIsSelected(false);
                    mEndLocationDatas.add(berth);
                    MapLocationData data = new MapLocationData(berth.getLatitude(), berth.getLongitude(), berth.getBerthName(), R.drawable.icon_map_lower);
                    mMapLocationDatas.add(data);
                }
                berthAdapter.notifyDataSetChanged();
                // The shift index is stored only after both lists are refilled, so it always
                // matches the stops on screen.
                this.shiftBusPosition = shiftBusPosition;
                this.stowagePosition = -1;
                this.berthPosition = -1;
                checkCanBookTicket();
            }
        }
    }

    private void checkCanBookTicket() {
        // All three indices must be set; -1 in any of them keeps the button disabled with the
        // greyed background.
        if (shiftBusPosition >= 0 && stowagePosition >= 0 && berthPosition >= 0) {
            custom_line_pay_bt.setEnabled(true);
            custom_line_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
        } else {
            custom_line_pay_bt.setEnabled(false);
            custom_line_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);

        }
    }

    private void requestLine() {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("beginCityCode", beginCity.getStationCode());
            content.put("endCityCode", endCity.getStationCode());
            content.put("leaveDate", leaveDate);
            content.put("partnerCode", beginCity.getPartnerCode());
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(this, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/customizeBus/busList.htm", json);
        // Asks for the result under the specBusList key to be read as CusLineBusData, which
        // success casts to a List.
        config.setxPath(CusLineBusData.class, "specBusList");
        config.setView(cl_location_select_sv);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        // A null entity shows the service error alert. A failed result or an empty list leaves the
        // previous data and selection on screen.
        if (entity == null) {
            AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
        } else {
            if (entity.isSuccessResult()) {
                List<CusLineBusData> cusLineBusDatas = (List<CusLineBusData>) entity.getObject();
                int usefulBus = -1;
                if (cusLineBusDatas != null && !cusLineBusDatas.isEmpty()) {
                    mCusLineBusData = cusLineBusDatas.get(0);

                    timeList.clear();
                    // preselect the first shift that still has seats
                    for (int i = 0; i < mCusLineBusData.getShiftBusDtos().size(); i++) {
                        CusLineBusData.ShiftBus shiftBus = mCusLineBusData.getShiftBusDtos().get(i);
                        timeList.add(shiftBus.getLeaveTime());
                        if (shiftBus.getSurplusSeatCount() > 0 && usefulBus == -1) {
                            usefulBus = i;
                        }
                    }
                    timeListTemp.clear();
                    // Past eight times, the inline grid keeps the first seven plus a "more" cell,
                    // and the full list moves to the popup. With exactly eight, all fit inline.
                    if (timeList.size() > 8) {
                        initPopup();
                        for (int j = 0; j < 7; j++) {
                            timeListTemp.add(timeList.get(j));
                        }
                        timeListTemp.add("更多时间");

                        mAllTimeAdapter.setData(timeList);
                    } else {
                        timeListTemp.addAll(timeList);
                    }
                    // setData does not notify the adapter; the setSelectedPosition calls below do,
                    // and that refreshes the grid.
                    mTimeAdapter.setData(timeListTemp);
                    if (timeList.size() > 8) {
                        mAllTimeAdapter.setSelectedPosition(usefulBus);
                        // A preselected shift beyond the first seven is shown inline by
                        // highlighting the "more" cell, for example usefulBus 9 highlights popup
                        // cell 9 and inline cell 7.
                        mTimeAdapter.setSelectedPosition(usefulBus > 6 ? 7 : usefulBus);
                    } else {
                        mTimeAdapter.setSelectedPosition(usefulBus);
                    }


                    // Shows shift 0's remaining seats; when a shift is preselected,
                    // resetAllLocationSelected replaces this with that shift's count.
                    cl_remain_ticket_tv.setText("余票：" + mCusLineBusData.getShiftBusDtos().get(0).getSurplusSeatCount());

                    if (usefulBus >= 0) {
                        resetAllLocationSelected(usefulBus);
                    } else {
                        // With no bookable shift, all choices are cleared so the pay button is
                        // disabled.
                        shiftBusPosition = -1;
                        stowagePosition = -1;
                        berthPosition = -1;
                        checkCanBookTicket();
                    }
                }
            }
        }
    }

    public void click(View view) {
        if (view == custom_line_pay_bt) {
            // Without a signed-in user the sign-in screen opens instead; onRestart re-checks the
            // button when the user comes back.
            if (MainApplication.getInstance().getUserData() != null) {
                Intent intent = new Intent(this, CustomLineFillOrderActivity.class);

                // The order screen gets the whole bus data plus the three indices, so it can look
                // up the chosen shift and stops itself.
                intent.putExtra("cusLineBusData", mCusLineBusData);
                intent.putExtra("shiftBusPosition", shiftBusPosition);
                intent.putExtra("stowagePosition", stowagePosition);
                intent.putExtra("berthPosition", berthPosition);
                intent.putExtra("partnerCode", beginCity.getPartnerCode());

                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UserSignActivity.class);
                startActivity(intent);
            }
        } else if (view == cl_location_select_next_day_tv) {
            // setNextDay returns false at the upper date limit, and then only a message is shown.
            // Otherwise the label, leaveDate in yyyy-MM-dd and the bus list are all refreshed.
            if (mDateUtils.setNextDay()) {
                setDateStr();
                leaveDate = mDateUtils.getFormatDate("yyyy-MM-dd");
                requestLine();
            } else {
                MessageUtils.showMessage(this, "已经是最大的日期");
            }

        } else if (view == cl_location_select_previous_day_tv) {
            // setPreviousDay returns false at the lower limit, with the same refresh sequence as
            // the next-day branch otherwise.
            if (mDateUtils.setPreviousDay()) {
                setDateStr();
                leaveDate = mDateUtils.getFormatDate("yyyy-MM-dd");
                requestLine();
            } else {
                MessageUtils.showMessage(this, "已经是最小的日期");
            }
        } else if (view == cl_location_select_current_day_tv) {
            // Opens the calendar from now to CalendarUtils.getNextDayDate(30), starting on the
            // date now shown; the pick returns through onActivityResult.
            openActivityForResult(REQUEST_DATE, CalendarActivity.class,
                    new CalendarData(new Date(), CalendarUtils.getNextDayDate(30), mDateUtils.getDate()));
        } else if (view == cl_map_tv){
            // Sends the current shift's stop markers to the map screen.
            Intent intent = new Intent(mThis,CustomLineMapActivity.class);
            intent.putExtra("mapData",mMapLocationDatas);
            startActivity(intent);
        }
    }

    private void showTimeSelectPopup() {
        // Shown over the whole decor view at the top-left, matching the full-screen size given in
        // initPopup.
        pw.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public void setDateStr() {
        // Label text is the month and day followed by the weekday from DateUtils.
        cl_location_select_current_day_tv.setText(mDateUtils.getFormatDate("MM月dd日 ")
                + mDateUtils.getFormatWeek());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled calendar changes nothing; a picked date follows the same refresh steps as
        // the day arrows.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_DATE) {
                mDateUtils.setDate((Date) data
                        .getSerializableExtra("date"));
                setDateStr();
                leaveDate = mDateUtils.getFormatDate("yyyy-MM-dd");
                requestLine();
            }
        }
    }

    /**
     * Grid adapter of time strings with one highlighted cell; selectedPosition -1 highlights none.
     */
    private class TimeAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private List<String> mList = new ArrayList<>();
        /**
         * Positions in this list render greyed out and disabled instead of as selectable cells.
         */
        private List<Integer> enableClickPositions;

        public TimeAdapter() {
        }

        public void setData(List<String> list) {
            mList.clear();
            // Copies the given items into the adapter's own list, so later changes to the caller's
            // list do not show until setData is called again.
            mList.addAll(list);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public void setEnableClick(Integer... enables) {
            this.enableClickPositions = Arrays.asList(enables);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every cell, so each cell's styling is applied from
            // scratch.
            TextView tv = new TextView(parent.getContext());
            tv.setText(getItem(position));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(20, 12, 20, 12);
            tv.setTextSize(13);

            // Disabled positions take precedence over selection: such a cell is never shown
            // highlighted.
            if (enableClickPositions != null && !enableClickPositions.isEmpty()
                    && enableClickPositions.contains(position)) {
                tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.dark_gray_text));
                tv.setBackgroundResource(R.drawable.shape_gray_border_0r);
                tv.setEnabled(false);
            } else {
                tv.setEnabled(true);
                tv.setTextColor(ContextCompat.getColorStateList(parent.getContext(),
                        R.color.selector_color_blue_black_pressed));
                tv.setBackgroundResource(R.drawable.selector_blue_border_5r);

                // The selected cell gets white text on a blue background; every other enabled cell
                // gets dark text with a grey border.
                if (position == selectedPosition) {
                    tv.setTextColor(ContextCompat.getColorStateList(parent.getContext(),
                            R.color.white_bg));
                    tv.setBackgroundResource(R.drawable.shape_blue_bg);
                } else {
                    tv.setTextColor(ContextCompat.getColorStateList(parent.getContext(),
                            R.color.dark_bg));
                    tv.setBackgroundResource(R.drawable.shape_gray_border_5r);
                }
            }


            return tv;
        }
    }


}
