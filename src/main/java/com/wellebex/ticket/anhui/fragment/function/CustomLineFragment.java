/*
 * Lets the user pick a departure and an arrival station and a travel date up to 30 days ahead,
 * then opens the location-selection screen with those choices. Station and calendar picks come
 * back through onActivityResult into beginCityData, endCityData and mDateUtils, which click and
 * the history shortcuts then read. The arrival picker opens only once a departure exists, and the
 * departure's station code is passed to it. Searched routes are kept as a flat list in which each
 * even index is a start and the next index is its end. That list is saved through MainApplication
 * and shown on three shortcut labels on resume.
 */
package com.wellebex.ticket.anhui.fragment.function;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.CalendarActivity;
import com.wellebex.ticket.anhui.activity.customline.CustomLineCityActivity;
import com.wellebex.ticket.anhui.activity.customline.CustomLineLocationSelectActivity;
import com.wellebex.ticket.anhui.activity.hirebus.HireBusActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.object.CalendarData;
import com.wellebex.ticket.anhui.object.CusLineStationDate;
import com.wellebex.ticket.anhui.utils.CalendarUtils;
import com.wellebex.ticket.anhui.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@InjectLayer(R.layout.fragment_newui_custom_line)
public class CustomLineFragment extends TicketBaseSupportFragment {
    /**
     * Clicks on every view in these annotated groups go to click(View), which tells them apart by
     * reference equality.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView custom_intercity_line_start_city, custom_intercity_line_end_city,
            custom_intercity_line_route1, custom_intercity_line_route2, custom_intercity_line_route3,
            hire_bus_btn;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout custom_intercity_line_date_ll;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button custom_intercity_line_bt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView custom_intercity_line_round_trip_bt, custom_intercity_line_date_last_day_iv,
            custom_intercity_line_date_next_day_iv;
    /**
     * These labels only display the date and are filled by setDateStr, so they have no click
     * binding.
     */
    @InjectView
    TextView custom_intercity_line_date_month_tv, custom_intercity_line_date_week_tv;

    /**
     * Each picker gets its own request code so onActivityResult can tell which screen returned.
     */
    private final static int REQUEST_START_CITY = 0x164, REQUEST_END_CITY = 0x5c, REQUEST_DATE = 0x260;

    /**
     * Holds station pairs flat: index 2k is a start and 2k+1 is its end. The list is reloaded on
     * every onResume.
     */
    private List<CusLineStationDate> historyData;
    /**
     * Holds the three route labels in display order, so setHistoryData can index into it.
     */
    private List<TextView> mHistoryTextViewList = new ArrayList<>();
    private DateUtils mDateUtils;

    /**
     * Both are null until their picker returns, and click checks them before opening the arrival
     * picker, searching or swapping.
     */
    private CusLineStationDate beginCityData, endCityData;

    @InjectInit
    public void init(){
        mDateUtils = new DateUtils();
        // 一个月之后的日期
        mDateUtils.setMaxNextDay(30);

        // Order matters: setHistoryData fills this list front to back, so the newest stored pair
        // lands on route1.
        mHistoryTextViewList.add(custom_intercity_line_route1);
        mHistoryTextViewList.add(custom_intercity_line_route2);
        mHistoryTextViewList.add(custom_intercity_line_route3);
        //设置默认日期
        setDateStr();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading again on each resume picks up pairs that saveHistoryCity stored before leaving.
        // A null result becomes an empty list so saveHistoryCity can append to it.
        historyData = MainApplication.getInstance().getCusLineCityHistory(CommonConstant.CUSTOM_LINE_HISTORY);
        if(historyData == null){
            historyData = new ArrayList<>();
        }else{
            setHistoryData();
        }
    }

    /**
     * Only one branch runs per tap. Taps on views not matched here, such as the history labels,
     * are handled by their own listeners.
     */
    public void click(View view) {
        if (view == custom_intercity_line_start_city) {
            Intent intent = new Intent(getContext(), CustomLineCityActivity.class);
            intent.putExtra("type", CommonConstant.CUSTOM_LINE_START);
            // The start picker gets an empty code because no departure limits its choices yet.
            intent.putExtra("beginCityCode", "");
            startActivityForResult(intent, REQUEST_START_CITY);
        } else if (view == custom_intercity_line_end_city) {
            if(beginCityData == null){
                MessageUtils.showMessage(getContext(),"请先选择出发点");
            }else{
                Intent intent = new Intent(getContext(), CustomLineCityActivity.class);
                intent.putExtra("type", CommonConstant.CUSTOM_LINE_END);
                intent.putExtra("beginCityCode", beginCityData.getStationCode());
                startActivityForResult(intent, REQUEST_END_CITY);
            }
        } else if (view == custom_intercity_line_bt) {
            if(beginCityData == null){
                MessageUtils.showMessage(getActivity(),"请选择出发城市");
            }else if(endCityData == null){
                MessageUtils.showMessage(getActivity(),"请选择到达城市");
            }else{
                Intent intent = new Intent(getActivity(), CustomLineLocationSelectActivity.class);
                intent.putExtra("beginCity", beginCityData);
                intent.putExtra("endCity", endCityData);
                intent.putExtra("leaveDate", mDateUtils.getFormatDate("yyyy-MM-dd"));
                intent.putExtra("date",mDateUtils.getDate());
                startActivity(intent);
                // History is recorded only after a search with both ends set, so every stored pair
                // is complete.
                saveHistoryCity();
            }
        } else if (view == custom_intercity_line_date_last_day_iv) {
            // setPreviousDay returns false at the earliest allowed day, and then only a message is
            // shown. After a step back, the forward arrow is shown enabled, and the back arrow
            // turns grey once isPreviousAvailable reports no earlier day.
            if(mDateUtils.setPreviousDay()){
                setDateStr();
                custom_intercity_line_date_next_day_iv.setImageResource(R.drawable.icon_newui_right_add);
                if(mDateUtils.isPreviousAvailable()){
                    custom_intercity_line_date_last_day_iv.setImageResource(R.drawable.icon_newui_left_reduce);
                }else{
                    custom_intercity_line_date_last_day_iv.setImageResource(R.drawable.icon_newui_left_reduce_unable);
                }
            }else{
                MessageUtils.showMessage(getContext(),"已经是最早的一天了");
            }
        } else if (view == custom_intercity_line_date_next_day_iv) {
            // Mirrors the previous-day branch: the back arrow is re-enabled and the forward arrow
            // greys out at the last allowed day.
            if(mDateUtils.setNextDay()){
                setDateStr();
                custom_intercity_line_date_last_day_iv.setImageResource(R.drawable.icon_newui_left_reduce);
                if(mDateUtils.isNextAvailable()){
                    custom_intercity_line_date_next_day_iv.setImageResource(R.drawable.icon_newui_right_add);
                }else{
                    custom_intercity_line_date_next_day_iv.setImageResource(R.drawable.icon_newui_right_add_unable);
                }
            }else{
                MessageUtils.showMessage(getContext(),"已经是最晚的一天了");
            }
        } else if (view == custom_intercity_line_date_ll) {
            // The calendar offers dates from now to 30 days ahead with the current choice
            // preselected. Its result returns under REQUEST_DATE.
            openActivityForResult(REQUEST_DATE, CalendarActivity.class,
                    new CalendarData(new Date(), CalendarUtils.getNextDayDate(30), mDateUtils.getDate()));
        } else if (view == hire_bus_btn) {
            openActivity(HireBusActivity.class, null);
        } else if (view == custom_intercity_line_round_trip_bt) {
            // Swapping needs both ends. With no departure the tap does nothing; with no arrival a
            // message is shown.
            if(beginCityData != null){
                if(endCityData == null){
                    MessageUtils.showMessage(getContext(),"请选择到达城市");
                }else{
                    // temp keeps the old start so it can become the new end after beginCityData is
                    // overwritten.
                    CusLineStationDate temp = beginCityData.copy();
                    beginCityData = endCityData.copy();
                    endCityData = temp.copy();
                    custom_intercity_line_start_city.setText(beginCityData.getStationName());
                    custom_intercity_line_end_city.setText(endCityData.getStationName());
                }
            }

        }
    }

    private void setDateStr(){
        custom_intercity_line_date_month_tv.setText(mDateUtils.getFormatDate());
        custom_intercity_line_date_week_tv.setText(mDateUtils.getFormatWeek());
    }

    private void setHistoryData(){
        // Walks pairs from the last one backwards. With six entries, indexes 4 and 5 go to route1,
        // 2 and 3 to route2, and 0 and 1 to route3. With four entries, i starts at 1, so route1
        // and route2 are filled and route3 is untouched. Labels are only ever made visible here.
        int size = historyData.size();
        if(size>0){
            int textIndex = 0;
            for(int i=size/2-1;i>=0;i--){
                TextView textView = mHistoryTextViewList.get(textIndex++);
                // Both are final so the click listener below can capture this pair.
                final CusLineStationDate beginDate = historyData.get(i*2);
                final CusLineStationDate endDate = historyData.get(i*2+1);
                textView.setText(beginDate.getStationName()+"-"+endDate.getStationName());
                textView.setVisibility(View.VISIBLE);
                // 添加点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CustomLineLocationSelectActivity.class);
                        intent.putExtra("beginCity", beginDate);
                        intent.putExtra("endCity", endDate);
                        // The date is read when the shortcut is tapped, so it reflects arrow and
                        // calendar changes made after the label was built.
                        intent.putExtra("leaveDate", mDateUtils.getFormatDate("yyyy-MM-dd"));
                        intent.putExtra("date",mDateUtils.getDate());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void saveHistoryCity(){
        // Matches by station code, pair by pair, so the same route is not stored twice. A match
        // leaves the list and its saved copy unchanged.
        boolean hasSaved = false;
        for(int i = 0; i < historyData.size(); i+=2){
            if(historyData.get(i).getStationCode().equals(beginCityData.getStationCode())
                    && historyData.get(i+1).getStationCode().equals(endCityData.getStationCode())){
                hasSaved = true;
                break;
            }
        }
        if(hasSaved == false){
            historyData.add(beginCityData);
            historyData.add(endCityData);
            // Keeps at most three pairs. For example, 8 entries after appending lose the oldest
            // pair at indexes 0 and 1, leaving 6.
            if(historyData.size()>6){
                historyData.remove(0);
                historyData.remove(0);
            }
            MainApplication.getInstance().setCusLineCityHistory(historyData,CommonConstant.CUSTOM_LINE_HISTORY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the current selection as it was.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_START_CITY){
                // Pickers return their choice under the "cityData" key. The label switches to the
                // dark_bg colour once a station is chosen.
                beginCityData = (CusLineStationDate) data.getSerializableExtra("cityData");
                custom_intercity_line_start_city.setText(beginCityData.getStationName());
                custom_intercity_line_start_city.setTextColor(ContextCompat.
                        getColor(getActivity(),R.color.dark_bg));
            } else if (requestCode == REQUEST_END_CITY){
                endCityData = (CusLineStationDate) data.getSerializableExtra("cityData");
                custom_intercity_line_end_city.setText(endCityData.getStationName());
                custom_intercity_line_end_city.setTextColor(ContextCompat.
                        getColor(getActivity(),R.color.dark_bg));
            } else if(requestCode == REQUEST_DATE){
                // A calendar pick replaces the date but leaves the arrow icons as they were.
                mDateUtils.setDate((Date)data.getSerializableExtra("date"));
                setDateStr();
            }
        }
    }
}
