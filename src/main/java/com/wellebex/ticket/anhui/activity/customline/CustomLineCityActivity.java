/*
 * Lets the user pick a custom-bus departure or destination city, and returns the pick as the
 * "cityData" extra with RESULT_OK. init decides the direction from type, puts any saved history
 * (one row) at the head of mCusLineStationListDatas, and then calls requestCityList. The injected
 * success callback appends one NORMAL row per city from the server, builds the first-letter index
 * and binds CityAdapter as the pinned-header list adapter. Typing filters the server list in
 * memory into a second list. Picks from the main list and from the filter list update the
 * three-entry history; history buttons return without changing it.
 */
package com.wellebex.ticket.anhui.activity.customline;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.baidu.location.LocationClient;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CusLineStationDate;
import com.wellebex.ticket.anhui.object.CusLineStationListData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.view.pinnedListview.BladeView;
import com.wellebex.ticket.anhui.view.pinnedListview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制巴士选择城市
 */
@InjectLayer(R.layout.activity_custom_line_city)
public class CustomLineCityActivity extends TicketBaseFragmentActivity {

    // 城市列表
    @InjectView
    PinnedHeaderListView custom_line_city_lv;
    // 右侧选择字符
    @InjectView
    BladeView custom_line_city_bv;
    // 筛选列表
    @InjectView
    ListView custom_line_city_filter_lv;
    // listview
    @InjectView
    RelativeLayout custom_line_city_rl;
    @InjectView
    EditText custom_line_city_select_input_et;
    @InjectView
    LinearLayout custom_line_city_select_no_data_ll;

    /**
     * Rebuilt on each non-empty keystroke; the filter list click handler reads it by position, and
     * it matches the adapter's copy.
     */
    private ArrayList<CusLineStationDate> filterDatas;

    private MyFilterAdapter mFilterAdapter;
    private LocationClient mLocClient;
    private CityAdapter mCityAdapter;

    private boolean isStartCity = false;
    private String beginCityCode; // 出发城市CODE

    /**
     * Also the key under which history is stored and read, so departure and destination keep
     * separate histories.
     */
    private int type;

    /**
     * Rows in display order: the history row (if any) first, then NORMAL rows in server order.
     * CityAdapter holds a copy, so list positions index this list directly.
     */
    private List<CusLineStationListData> mCusLineStationListDatas = new ArrayList<CusLineStationListData>();
    /**
     * Raw server list, used as the source for filtering; null until success receives data.
     */
    private List<CusLineStationDate> cusLineStationDates;
    /**
     * Oldest entry first, newest last. After any pick from the main list or the filter list it
     * holds at most three entries.
     */
    private List<CusLineStationDate> historyData = new ArrayList<CusLineStationDate>();
    /**
     * Distinct first letters of stationJp, in the order they first appear in the server list (not
     * sorted).
     */
    private ArrayList<String> firstSpellLists = new ArrayList<String>();
    /**
     * Maps each letter to the list position of the first row with that letter.
     */
    private Map<String, Integer> firSpellIndex = new HashMap<String, Integer>();
    /**
     * When true, every NORMAL row sits one position later because the history row is in front of
     * it.
     */
    private boolean hasHistory = false;

    @SuppressWarnings("deprecation")
    @InjectInit
    public void init(@InjectParam("type") int type, @InjectParam("beginCityCode") String beginCityCode) {
        Navigation.setBack(mThis);
        // CUSTOM_LINE_START 表示选择出发城市
        isStartCity = (type == CommonConstant.CUSTOM_LINE_START);
        Navigation.setTitle(mThis, isStartCity ? "出发城市" : "目的城市");
        this.beginCityCode = beginCityCode;
        mCityAdapter = new CityAdapter();
        mFilterAdapter = new MyFilterAdapter(mThis);
        custom_line_city_filter_lv.setAdapter(mFilterAdapter);
        this.type = type;
        initEvent();
        List<CusLineStationDate> cusLineCityHistory = MainApplication.getInstance().getCusLineCityHistory(type);
        if (cusLineCityHistory != null && !cusLineCityHistory.isEmpty()) {
            hasHistory = true;
            CusLineStationListData cusLineStationListData = new CusLineStationListData();
            cusLineStationListData.setType(CusLineStationListData.CusStationType.HISTORY);
            cusLineStationListData.setHistory(cusLineCityHistory);

            // A LOCATION row, if one is first, stays ahead of history; otherwise history takes
            // index 0.
            if (!mCusLineStationListDatas.isEmpty() &&
                    mCusLineStationListDatas.get(0).getType() == CusLineStationListData.CusStationType.LOCATION) {
                mCusLineStationListDatas.add(1, cusLineStationListData);
            } else {
                mCusLineStationListDatas.add(0, cusLineStationListData);
            }
            // Seeds the in-memory history, so the duplicate check on selection also covers entries
            // saved earlier.
            historyData.addAll(cusLineCityHistory);
        }
        requestCityList();
    }

    private void initEvent() {
        custom_line_city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CusLineStationListData cusLineStationListData = mCusLineStationListDatas.get(position);
                // Only city rows react here; the history row handles clicks through its own
                // buttons.
                if (cusLineStationListData.getType() == CusLineStationListData.CusStationType.NORMAL) {
                    boolean hasSaved = false;
                    // Entries are matched by station name. A repeated pick is not moved to the
                    // newest slot.
                    for (CusLineStationDate mCusLineStationDate : historyData) {
                        if (mCusLineStationDate.getStationName().equals(cusLineStationListData.getNormal().getStationName())) {
                            hasSaved = true;
                            break;
                        }
                    }
                    if (!hasSaved) {
                        historyData.add(cusLineStationListData.getNormal());
                        // Drops the oldest entry past three, e.g. [A,B,C] plus D gives [A,B,C,D],
                        // then [B,C,D].
                        if (historyData.size() > 3) {
                            historyData.remove(0);
                        }
                    }
                    // Saved even when nothing changed, so the stored history matches historyData.
                    MainApplication.getInstance().setCusLineCityHistory(historyData, type);
                    final Intent intent = new Intent();
                    intent.putExtra("cityData", cusLineStationListData.getNormal());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        custom_line_city_filter_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same history rules as the main list, but the city comes from the current filter
                // results.
                CusLineStationDate cusLineStationDate = filterDatas.get(position);
                boolean hasSaved = false;
                for (CusLineStationDate data : historyData) {
                    if (data.getStationName().equals(cusLineStationDate.getStationName())) {
                        hasSaved = true;
                        break;
                    }
                }
                if (!hasSaved) {
                    historyData.add(cusLineStationDate);
                    if (historyData.size() > 3) {
                        historyData.remove(0);
                    }
                }
                MainApplication.getInstance().setCusLineCityHistory(historyData, type);
                final Intent intent = new Intent();
                intent.putExtra("cityData", cusLineStationDate);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        custom_line_city_select_input_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Clearing the text restores the full list and hides both search views.
                if (string.isEmpty()) {
                    custom_line_city_rl.setVisibility(View.VISIBLE);
                    custom_line_city_filter_lv.setVisibility(View.GONE);
                    custom_line_city_select_no_data_ll.setVisibility(View.GONE);
                } else {
                    requestFilterData(string);
                }
            }
        });
        custom_line_city_select_input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to default handling.
                return false;
            }
        });
    }

    /**
     * 请求城市列表
     */
    private void requestCityList() {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            // Only the destination list is filtered by the departure city; a departure request
            // sends an empty content object.
            if (!isStartCity) {
                content.put("beginCityCode", beginCityCode);
            }
            json.put("content", content);
            // On a JSONException the trace is printed and the request is still sent with whatever
            // was built.
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Endpoint chosen by direction; the same body shape goes to both.
        String s = isStartCity ? "/customizeBus/beginCityList.htm" : "/customizeBus/endCityList.htm";
        RequestConfig config = new RequestConfig(this, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, s, json);
        // The class and path given here shape what success receives from getObject, which it casts
        // to a List of CusLineStationDate.
        config.setxPath(CusLineStationDate.class, "stationList");
        RequestEntity.sendRequest(config);
    }


    private BladeView.OnItemClickListener bvClickListener = new BladeView.OnItemClickListener() {

        @Override
        public void onItemClick(String s) {
            // Letters shown in the bar all come from firstSpellLists, so each one has an entry in
            // firSpellIndex.
            custom_line_city_lv.setSelection(firSpellIndex.get(s));
        }
    };


    @InjectHttpOk
    private void success(ResponseEntity responseEntity) {
        // A null response shows a service-error alert. A response that is not successful is
        // ignored here.
        if (responseEntity == null) {
            AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
        } else if (responseEntity.isSuccessResult()) {
            cusLineStationDates = (List<CusLineStationDate>) responseEntity.getObject();
            // An empty or missing list leaves the main list without an adapter and the letter bar
            // empty.
            if (cusLineStationDates != null && !cusLineStationDates.isEmpty()) {
                for (int i = 0; i < cusLineStationDates.size(); i++) {
                    CusLineStationDate cusLineStationDate = cusLineStationDates.get(i);
                    CusLineStationListData data = new CusLineStationListData();
                    data.setType(CusLineStationListData.CusStationType.NORMAL);
                    data.setNormal(cusLineStationDate);
                    mCusLineStationListDatas.add(data);
                    // The group key is the first character of stationJp.
                    String fs = cusLineStationDate.getStationJp().substring(0, 1);
                    if (!firstSpellLists.contains(fs)) {
                        firstSpellLists.add(fs);
                        // Offsets for the history row. E.g. stationJp "aq","bb","bz" with history
                        // maps a→1 and b→2; without history it maps a→0 and b→1.
                        firSpellIndex.put(fs, hasHistory ? i + 1 : i);
                    }
                }
                // The scroll listener and pinned header view are set before the adapter, so header
                // callbacks have a view to configure.
                mCityAdapter.setData(mCusLineStationListDatas);
                custom_line_city_lv.setOnScrollListener(mCityAdapter);
                custom_line_city_lv.setPinnedHeaderView(LayoutInflater.from(mThis).inflate(
                        R.layout.city_select_list_item_title, custom_line_city_lv, false));
                custom_line_city_lv.setAdapter(mCityAdapter);
                // The letter bar uses first-appearance order, so its order depends on how the
                // server sorts the cities.
                custom_line_city_bv.setContextStr(firstSpellLists.toArray(new String[firstSpellLists.size()]));
                custom_line_city_bv.setOnItemClickListener(bvClickListener);
            }
        }
    }


    private class MyFilterAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<CusLineStationDate> cityDatas;

        public MyFilterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            cityDatas = new ArrayList<CusLineStationDate>();
        }

        /**
         * Copies the list; the caller must call notifyDataSetChanged afterward.
         */
        public void setData(ArrayList<CusLineStationDate> datas) {
            cityDatas.clear();
            cityDatas.addAll(datas);
        }

        @Override
        public int getCount() {
            return cityDatas.size();
        }

        @Override
        public CusLineStationDate getItem(int position) {
            return cityDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and does not reuse convertView.
            convertView = inflater.inflate(R.layout.item_city_filter, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.item_city_filter_tv);
            CusLineStationDate data = getItem(position);
            textView.setText(data.getStationName());
            return convertView;
        }
    }

    private void requestFilterData(String string) {
        // Does nothing until the server list has loaded, so typing early leaves the visible views
        // unchanged.
        if (cusLineStationDates != null && !cusLineStationDates.isEmpty()) {
            filterDatas = new ArrayList<CusLineStationDate>();
            for (CusLineStationDate cusLineStationDate : cusLineStationDates) {
                // stationJp and stationPy are matched case-insensitively, the station name as
                // typed. E.g. input "HF" matches a stationJp of "hf".
                if (cusLineStationDate.getStationJp().toLowerCase().contains(string.toLowerCase()) ||
                        cusLineStationDate.getStationName().contains(string) ||
                        cusLineStationDate.getStationPy().toLowerCase().contains(string.toLowerCase())) {
                    filterDatas.add(cusLineStationDate);
                }
            }
            // The grouped list stays hidden while there is text; either the results or the no-data
            // panel is shown.
            custom_line_city_rl.setVisibility(View.GONE);
            if (filterDatas.isEmpty()) {
                custom_line_city_select_no_data_ll.setVisibility(View.VISIBLE);
                custom_line_city_filter_lv.setVisibility(View.GONE);
            } else {
                custom_line_city_filter_lv.setVisibility(View.VISIBLE);
                custom_line_city_select_no_data_ll.setVisibility(View.GONE);
            }
            mFilterAdapter.setData(filterDatas);
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the letter bar's pending callbacks before the activity is torn down.
        custom_line_city_bv.removeCallBacks();
        super.onDestroy();
    }

    /**
     * Draws the three row kinds (city, location, history) and tells PinnedHeaderListView how the
     * floating group header should behave while scrolling.
     */
    public class CityAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

        private List<CusLineStationListData> mCities = new ArrayList<CusLineStationListData>();

        public void setData(List<CusLineStationListData> datas) {
            mCities.clear();
            mCities.addAll(datas);
        }

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CusLineStationListData currentCityData = mCities.get(position);
            if (currentCityData.getType() == CusLineStationListData.CusStationType.NORMAL) {
                convertView = View.inflate(parent.getContext(), R.layout.listview_city_select_item, null);
                TextView groupTitle = (TextView) convertView.findViewById(R.id.city_select_item_group_title);
                TextView cityTitle = (TextView) convertView.findViewById(R.id.city_select_item_column_title);

                // At position 0 preCityData stays null, so the first row always shows its group
                // letter.
                CusLineStationDate preCityData = null;
                if (position > 0) {
                    preCityData = mCities.get(position - 1).getNormal();
                }
                // The title is hidden when the first letter of stationJp equals the previous row's;
                // otherwise the first letter is shown.
                if (preCityData != null && currentCityData.getNormal().getStationJp().substring(0, 1)
                        .equals(preCityData.getStationJp().substring(0, 1))) {
                    groupTitle.setVisibility(View.GONE);
                    // Both branches set the same gravity; only the group title's visibility
                    // differs.
                    cityTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    groupTitle.setVisibility(View.VISIBLE);
                    groupTitle.setText(currentCityData.getNormal().getStationJp().substring(0, 1));
                    cityTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
                cityTitle.setText(currentCityData.getNormal().getStationName());
            } else if (currentCityData.getType() == CusLineStationListData.CusStationType.LOCATION) {
                // Location rows reuse the city row layout with a fixed group title and a location
                // icon.
                convertView = View.inflate(parent.getContext(), R.layout.listview_city_select_item, null);
                TextView groupTitle = (TextView) convertView.findViewById(R.id.city_select_item_group_title);
                TextView cityTitle = (TextView) convertView.findViewById(R.id.city_select_item_column_title);
                groupTitle.setVisibility(View.VISIBLE);
                groupTitle.setText("定位城市");
                cityTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                cityTitle.setText(currentCityData.getLocation().getStationName());
                cityTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_tour_location, 0, 0, 0);
                cityTitle.setCompoundDrawablePadding(10);
            } else if (currentCityData.getType() == CusLineStationListData.CusStationType.HISTORY) {
                convertView = View.inflate(parent.getContext(), R.layout.list_item_cus_line_history_city, null);
                TextView groupTitle = (TextView) convertView.findViewById(R.id.city_select_item_group_title);
                groupTitle.setText("历史城市");
                Button cityTitle1 = (Button) convertView.findViewById(R.id.list_item_cus_line_history1_bt);
                Button cityTitle2 = (Button) convertView.findViewById(R.id.list_item_cus_line_history2_bt);
                Button cityTitle3 = (Button) convertView.findViewById(R.id.list_item_cus_line_history3_bt);
                List<Button> buttons = new ArrayList<Button>();
                buttons.add(cityTitle1);
                buttons.add(cityTitle2);
                buttons.add(cityTitle3);
                List<CusLineStationDate> history = currentCityData.getHistory();
                int i = 0;
                // Fills the buttons from the newest entry (list end) backward, so button 1 shows
                // the most recent city; buttons with no entry keep the layout's default
                // visibility.
                for (int j = history.size() - 1; j >= 0; j--) {
                    Button button = buttons.get(i++);
                    button.setVisibility(View.VISIBLE);
                    final CusLineStationDate date = history.get(j);
                    button.setText(date.getStationName());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent();
                            intent.putExtra("cityData", date);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }
            return convertView;
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Each scroll lets the list recompute its floating header for the first visible row.
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }
        }

        @Override
        public int getPinnedHeaderState(int position) {
            // Positions outside the data return 0.
            if (position < 0 || position >= getCount()) {
                return 0;
            }
            // Compares the group keys of this row and the next. Returns 2 when the next row starts
            // another group, and 1 otherwise, including on the last row. E.g. keys h, h, l:
            // position 1 gives 2 and position 0 gives 1.
            String currentStr = getStationJp(mCities.get(position));

            String nextStr = "";
            //下一个item的首字母
            if (position < mCities.size() - 1) {
                nextStr = getStationJp(mCities.get(position + 1));
            }

            //处于过渡时期
            if (!nextStr.equals("") && !currentStr.equals(nextStr)) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {

            String title = "";
            CusLineStationListData cusLineStationListData = mCities.get(position);
            if (cusLineStationListData.getType() == CusLineStationListData.CusStationType.NORMAL) {
                // City rows use their first letter as the header; the other kinds use fixed
                // labels.
                title = cusLineStationListData.getNormal().getStationJp().substring(0, 1);
            } else if (cusLineStationListData.getType() == CusLineStationListData.CusStationType.HISTORY) {
                title = "历史城市";
            } else if (cusLineStationListData.getType() == CusLineStationListData.CusStationType.LOCATION) {
                title = "定位城市";
            }

            TextView txtHeader = (TextView) header.findViewById(R.id.city_select_item_hold_group_title);
            txtHeader.setText(title);
        }

        /**
         * Group key: first letter for city rows, a fixed label for history, and a second fixed
         * label for any other kind.
         */
        private String getStationJp(CusLineStationListData cusLineStationListData) {
            return cusLineStationListData.getType() == CusLineStationListData.CusStationType.NORMAL ? cusLineStationListData.getNormal()
                    .getStationJp().substring(0, 1) : (cusLineStationListData.getType() == CusLineStationListData.CusStationType.HISTORY) ? "历史" : "定位";
        }


    }


}
