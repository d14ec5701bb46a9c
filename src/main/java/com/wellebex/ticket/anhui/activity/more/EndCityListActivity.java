/*
 * Shows a pinned-header list of destination cities, airports or scenic spots for a given departure
 * city, and hands the chosen entry back to the caller as a CityData extra named "city". The
 * injected init sends a load request. success() builds the merged list in initDate() and
 * setData(), and for the plain city type it then starts a location lookup whose listener
 * overwrites row 0. Once the list is set up, each change in the search box sends a filter request,
 * and a non-empty reply swaps the grouped list for a result list. The cities list is shared by
 * reference between the activity, CityAdapter and the location listener, so in-place edits reach
 * all of them.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.pc.utilsplus.WindowSoftInputUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CityData;
import com.wellebex.ticket.anhui.object.CityFilterData;
import com.wellebex.ticket.anhui.object.CityListData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.utils.ShowWithListViewUtil;
import com.wellebex.ticket.anhui.view.pinnedListview.BladeView;
import com.wellebex.ticket.anhui.view.pinnedListview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择
 */
@InjectLayer(R.layout.activity_city_select)
public class EndCityListActivity extends TicketBaseActivity {

    @InjectView
    BladeView city_select_bv;
    @InjectView
    TextView city_select_mark_tv;
    /**
     * Row taps go to onItemClick, which indexes straight into cities, so the adapter's rows and
     * that list must stay in the same order.
     */
    @InjectView(binders = {@InjectBinder(listeners = { OnItemClick.class }, method = "onItemClick")})
    PinnedHeaderListView city_select_plv;
    @InjectView(binders = {@InjectBinder(listeners = { OnClick.class }, method = "onClick")})
    TextView city_select_input_confirm_tv;
    @InjectView(binders = {@InjectBinder(listeners = { OnClick.class }, method = "onClick")})
    TextView city_select_input_cancel_tv;
    @InjectView
    EditText city_select_input_et;
    @InjectView
    LinearLayout city_select_input_ll;
    /**
     * Result taps go to onFilterItemClick, which indexes filterCities; after a non-empty reply the
     * adapter shows that same list.
     */
    @InjectView(binders = {@InjectBinder(listeners = { OnItemClick.class }, method = "onFilterItemClick")})
    ListView city_select_filter_lv;
    @InjectView(binders = {@InjectBinder(listeners = { OnClick.class }, method = "onClick")})
    ImageView city_select_header_back_iv;
    @InjectView
    LinearLayout city_select_no_data_ll;
    @InjectView
    RelativeLayout city_select_rl;

    // 定位服务
    private LocationClient mLocClient;
    // 列表数据
    private CityListData mCityListData;
    // 列表适配器
    private CityAdapter mCityAdapter;
    // 列表数据
    private ArrayList<CityData> cities;
    /**
     * Used as the name of the location row when no city is known; onItemClick also treats a row
     * with exactly this name as not selectable.
     */
    private static final String LOCATION_FAILED = "定位失败";
    // 搜索过滤列表适配器
    private MyFilterAdapter adapter;
    // 出发地
    private String cityName;
    // 类型
    private String searchType;

    /**
     * Request keys passed to setHttpConstant and read back in success() through
     * getConfig().getKey() to tell which reply arrived.
     */
    private final int REQUEST_LOAD = 1;
    private final int REQUEST_UPDATE = 2;
    private final int REQUEST_FILTER_DATA = 3;

    /**
     * Runs with both extras injected. The title is set only for the three known search types; any
     * other value leaves the navigation title unchanged. Both extras are stored before
     * requestData() because the request body reads cityName and searchType. The filter adapter
     * starts on the empty filterCities list created at field initialisation, so it has 0 rows
     * until a search reply arrives.
     */
    @InjectInit
    private void init(@InjectParam("cityName") String cityName,
                      @InjectParam("searchType") String searchType) {
        Navigation.setBack(mThis);
        if (searchType.equals(CommonConstant.CITY_SEARCH_TYPE_NORMAL)) {
            Navigation.setTitle(mThis, getString(R.string.title_end_city));
        } else if (searchType.equals(CommonConstant.CITY_SEARCH_TYPE_AIRPORT)) {
            Navigation.setTitle(mThis, getString(R.string.title_end_airport));
        } else if (searchType.equals(CommonConstant.CITY_SEARCH_TYPE_SCENIC_SPOTS)) {
            Navigation.setTitle(mThis, getString(R.string.title_end_scenic_spot));
        }
        // 隐藏键盘
        WindowSoftInputUtils.hideWindowSoftInput(mThis);

        // 前端设置
        city_select_bv.setTextSize(getResources().getDimension(R.dimen.small_text_size));
        city_select_input_et.setHintTextColor(ContextCompat.getColor(mThis,
                R.color.light_text));
        // Gaining focus reveals the input bar with its confirm and cancel buttons; losing focus
        // does nothing, and only the cancel button hides the bar again.
        city_select_input_et.setOnFocusChangeListener(mOnFocusChangeListener);
        city_select_input_et.setOnEditorActionListener(mOnEditorActionListener);
        city_select_input_et.setHint("杭州/hangzhou/hz");

        this.cityName = cityName;
        this.searchType = searchType;
        // 请求数据
        requestData(RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, REQUEST_LOAD);

        adapter = new MyFilterAdapter(mThis, filterCities);
        city_select_filter_lv.setAdapter(adapter);
    }

    /**
     * 对字母List进行 显示 或是 隐藏的事件 设置
     */
    private void initMarkHideAndShowEvent() {
        ShowWithListViewUtil.init(city_select_plv, city_select_mark_tv).build();
    }

    /**
     * 请求本地城市信息，定位结果返回后修改列表数据
     */
    private void requestLocation() {
        // 定位信息
        mLocClient = MainApplication.getInstance().getLocationClient(0);
        // The listener is registered before start() so it is in place for the first result;
        // requestLocation() is only called when the client reports it is running.
        mLocClient.registerLocationListener(locactionListener);
        mLocClient.start();
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        }
    }

    /**
     * Builds {content:{searchType, dataVersion, beginCityName}, common:...}, posts it to
     * /ticket/cityAllList.htm and tags it with key so success() can branch. The stored version for
     * this type is read and reset to "" when empty, but dataVersion is sent as the literal ""
     * either way. A JSONException is only printed, and the request is still sent with whatever
     * fields were added before it.
     */
    private void requestData(int type, int key) {
        // 请求配置
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            String version = MainApplication.getInstance().getEndCityVersion(searchType);
            if (TextUtils.isEmpty(version)) {
                version = "";
                MainApplication.getInstance().setEndCityVersion(version, searchType);
            }
            // 类型:0:城市,1:机场,2:景点
            content.put("searchType", searchType);
            // 数据版本号
            content.put("dataVersion", "");
            // 出发地
            content.put("beginCityName", cityName);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mThis, type, "/ticket/cityAllList.htm", json);
        // 设置请求标识符
        config.setHttpConstant(key);
        // 设置解析对象
        config.setBeanClass(CityListData.class);
        // 提示加载在哪个区域
        if (type == RequestConstant.UNSECURE_SHOWPROGRESS_VIEW) {
            // Only the progress-in-view mode ties the loading indicator to the list container.
            config.setView(city_select_rl);
        }
        // 发送请求
        RequestEntity.sendRequest(config);
    }

    /**
     * 在城市列表中找到对应的位置，找不到时返回0
     *
     * @param s
     *            字母表中的索引项
     */
    private int indexOfCityList(String s) {
        // Linear scan for the first row whose first spell equals the tapped index label. With rows
        // [A, A, B, B], label "B" gives 2. A label that no row carries and a match at row 0 both
        // give 0, which scrolls to the top.
        for (int i = 0; i < cities.size(); i++) {
            CityData city = cities.get(i);
            if (city.getFirstSpell().equals(s)) {
                return i;
            }
        }
        return 0;
    }

    @InjectHttpOk
    public void success(ResponseEntity res) {
        // Unsuccessful replies are ignored here; successful ones are dispatched on their request
        // key.
        if (null != res && res.isSuccessResult()) {
            int key = res.getConfig().getKey();
            if (key == REQUEST_LOAD) {
                mCityListData = (CityListData) res.getObject();
                // initDate() runs only when the sorted list or the hot list has entries. Otherwise
                // no list is built and cities stays null, which the location listener checks for.
                if (mCityListData != null
                        && ((mCityListData.getSortedList() != null && !mCityListData.getSortedList()
                        .isEmpty()) || ((mCityListData.getHotCityList() != null) && !mCityListData
                        .getHotCityList().isEmpty()))) { // 如果数据为空，不初始化

                    // 初始化列表数据
                    initDate();
                }
            } else if (key == REQUEST_UPDATE) {
                // Caches the reply under "endCityList" for this search type and stores its
                // version.
                CityListData data = (CityListData) res.getObject();
                // 保存列表数据
                MainApplication.getInstance().setCityData("endCityList", searchType, data);
                // 保存版本数据
                MainApplication.getInstance().setEndCityVersion(data.getDataVersion(),
                        searchType);
            } else if (key == REQUEST_FILTER_DATA) {
                // The reply is stored even if the box was cleared in the meantime. The views are
                // switched only while text is present, so a late reply does not hide the full list
                // that afterTextChanged restored for empty text.
                filterCities = (ArrayList<CityFilterData>) res.getObject();
                // 判断用户输入框中是否有输入内容，有的话需要进行显示搜索到的数据
                if (!city_select_input_et.getText().toString().isEmpty()) {
                    if (filterCities == null || filterCities.isEmpty()) {
                        // 显示“没有获取到任何记录”信息
                        city_select_rl.setVisibility(View.GONE);
                        city_select_filter_lv.setVisibility(View.GONE);
                        city_select_no_data_ll.setVisibility(View.VISIBLE);
                    } else {
                        // 显示搜索记录
                        city_select_rl.setVisibility(View.GONE);
                        city_select_filter_lv.setVisibility(View.VISIBLE);
                        city_select_no_data_ll.setVisibility(View.GONE);
                        adapter.setData(filterCities);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Filter replies return here so they never start a location lookup.
                return;
            }
            // Reached after load and update replies. Location is requested only for the plain city
            // type, whose list has the location row at index 0 for the listener to replace.
            if (searchType.equals(CommonConstant.CITY_SEARCH_TYPE_NORMAL)) {
                requestLocation();
            }
        }
    }

    @InjectHttpErr
    public void failed(ResponseEntity res) {
        // Shows the same network error alert whatever the request key.
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    /**
     * 获取列表数据后，初始化界面数据 将城市列表展开
     *
     */
    private void initDate() {
        // The mark text and its show/hide behaviour on scroll are set up only when the server sent
        // one; otherwise the mark view is hidden.
        if (!TextUtils.isEmpty(mCityListData.getMark())) {
            initMarkHideAndShowEvent();
            city_select_mark_tv.setText(mCityListData.getMark());
        } else {
            city_select_mark_tv.setVisibility(View.GONE);
        }
        // 复制一份返回的sortedList
        cities = new ArrayList<CityData>(mCityListData.getSortedList());
        // Collects the distinct first spells of the copied sorted list, in order of first
        // appearance, as the base of the blade index.
        ArrayList<String> firstSpells = new ArrayList<>();
        for (CityData cityData : cities) {
            if (!firstSpells.contains(cityData.getFirstSpell())) {
                firstSpells.add(cityData.getFirstSpell());
            }
        }
        // addIndex is where extra groups go: 1 for the plain city type, to stay below the location
        // row, else 0. Hot and reachable groups are both inserted at this same index, so the later
        // one ends up first. For sorted [A1, A2, B1], two hot entries, one reachable entry and the
        // city type, cities becomes [location, d1, h1, h2, A1, A2, B1] and the index becomes
        // [CITY_LOCATION, 可达, CITY_HOT, A, B].
        int addIndex = 0;
        // 类型为城市时才显示当前城市
        if (searchType.equals(CommonConstant.CITY_SEARCH_TYPE_NORMAL)) {
            firstSpells.add(0, CommonConstant.CITY_LOCATION);
            CityData localCity = new CityData();
            String locationCity = MainApplication.getInstance().getLocationCity();
            // An empty stored location city is shown as LOCATION_FAILED, which also keeps the row
            // untappable until the listener replaces it.
            if (!StringUtils.isStrNotEmpty(locationCity)) {
                locationCity = LOCATION_FAILED;
            }
            localCity.setCityName(locationCity);
            localCity.setCityId(CommonConstant.ID_LOCATION_CITY);
            localCity.setFirstSpell("当前城市");
            cities.add(0, localCity);
            addIndex = 1;
        }
        ArrayList<CityData> hotCityList = mCityListData.getHotCityList();
        if (hotCityList != null && !hotCityList.isEmpty()) {
            // Hot entries keep the first spell the server gave them.
            cities.addAll(addIndex, hotCityList);
            firstSpells.add(addIndex, CommonConstant.CITY_HOT);
        }
        // For the plain city type listTitle stays empty, so reachable rows get an empty first
        // spell.
        String listTitle = "";
        if (searchType.equals(CommonConstant.CITY_SEARCH_TYPE_AIRPORT)) {
            listTitle = "可" + getString(R.string.title_end_airport);
        } else if (searchType.equals(CommonConstant.CITY_SEARCH_TYPE_SCENIC_SPOTS)) {
            listTitle = "可" + getString(R.string.title_end_scenic_spot);
        }
        ArrayList<CityData> dredgeList = mCityListData.getDredgeList();
        if (dredgeList != null && !dredgeList.isEmpty()) {
            // Each reachable entry is relabelled with listTitle so CityAdapter groups them under
            // one heading.
            for (CityData data : dredgeList) {
                data.setFirstSpell(listTitle);
            }
            cities.addAll(addIndex, dredgeList);
            firstSpells.add(addIndex, "可达");
        }
        // 设置数据
        setData(firstSpells);
    }

    /**
     * Binds the cities list itself to a new CityAdapter, which also serves as the scroll listener
     * for the pinned header. The blade shows firstSpells and scrolls through indexOfCityList. The
     * text watcher is attached only here, so typing before the list has loaded sends no filter
     * request.
     */
    private void setData(ArrayList<String> firstSpells) {
        mCityAdapter = new CityAdapter(this, cities);
        city_select_plv.setEmptyView(city_select_no_data_ll);
        city_select_plv.setAdapter(mCityAdapter);
        city_select_plv.setOnScrollListener(mCityAdapter);
        // 设置悬停的分组标题
        city_select_plv.setPinnedHeaderView(LayoutInflater.from(mThis).inflate(
                R.layout.city_select_list_item_title, city_select_plv, false));
        // 设置字母表
        city_select_bv.setContextStr(firstSpells.toArray(new String[firstSpells.size()]));
        // 滚动到对应位置
        city_select_bv.setOnItemClickListener(bvClickListener);
        city_select_input_et.addTextChangedListener(mTextWatcher);
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                city_select_input_ll.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // On Done, non-empty text is returned as a user-typed city with its spaces kept,
            // unlike the confirm button. Done returns true even for an empty box, which consumes
            // the action without closing the screen.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 点击确定
                if (!v.getText().toString().isEmpty()) {
                    CityData c = new CityData();
                    c.setCityName(v.getText().toString());
                    c.setCityId(CommonConstant.ID_USER_INPUT_CITY);
                    Intent city = new Intent().putExtra("city", c);
                    setResult(RESULT_OK, city);
                    finish();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored, and the client keeps running until onDestroy stops it.
            if (location != null) {
                String city = location.getCity();
                if (StringUtils.isStrNotEmpty(city)) {
                    // Every 市 in the name is removed before display.
                    city = location.getCity().replace("市", "");
                    CityData localCity = new CityData();
                    localCity.setCityName(city);
                    localCity.setCityId(CommonConstant.ID_LOCATION_CITY);
                    localCity.setFirstSpell("当前城市");
                    // Row 0 is overwritten as the location row, which holds only for the plain
                    // city type. The guard skips the update when no list was built.
                    if (cities != null && cities.size() > 0) {
                        cities.remove(0);
                        cities.add(0, localCity);
                        mCityAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the row gets no city ID and the LOCATION_FAILED name, so
                    // onItemClick ignores it.
                    CityData localCity = new CityData();
                    localCity.setCityName(LOCATION_FAILED);
                    localCity.setFirstSpell("当前城市");
                    if (cities != null && cities.size() > 0) {
                        cities.remove(0);
                        cities.add(0, localCity);
                        mCityAdapter.notifyDataSetChanged();
                    }
                }
                // One result is enough; the client is stopped after any non-null location.
                mLocClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private MyLocationListenner locactionListener = new MyLocationListenner();

    /**
     * One handler for the back icon and for the confirm and cancel buttons of the input bar.
     */
    public void onClick(View v) {
        if (v == city_select_header_back_iv) {
            finish();
        } else if (v == city_select_input_confirm_tv) {
            String str = city_select_input_et.getText().toString();
            if (!str.isEmpty()) {
                // Confirm removes all spaces before returning the text as a user-typed city; empty
                // text does nothing.
                str = str.replace(" ", "");
                CityData c = new CityData();
                c.setCityName(str);
                c.setCityId(CommonConstant.ID_USER_INPUT_CITY);
                Intent city = new Intent().putExtra("city", c);
                setResult(RESULT_OK, city);
                finish();
            }
        } else if (v == city_select_input_cancel_tv) {
            // Once the watcher is attached, clearing the text fires afterTextChanged with empty
            // text, which brings the grouped list back; moving focus to the list takes it from the
            // input.
            city_select_input_et.setText("");
            city_select_input_ll.setVisibility(View.GONE);
            city_select_plv.requestFocus();
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes cities directly; the location row is skipped while it reads
        // LOCATION_FAILED.
        if (!cities.get(position).getCityName().equals(LOCATION_FAILED)) {
            Intent city = new Intent().putExtra("city", cities.get(position));
            setResult(RESULT_OK, city);
            finish();
        }

    }

    public void onFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Filter entries are converted to CityData so the caller gets the same extra type as from
        // the grouped list.
        Intent city = new Intent().putExtra("city", filterCities.get(position)
                .toCityData());
        setResult(RESULT_OK, city);
        finish();
    }

    /**
     * Holds the last filter reply. Each reply replaces the list rather than updating it, and the
     * filter adapter is pointed at it.
     */
    private ArrayList<CityFilterData> filterCities = new ArrayList<>();

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text restores the grouped list and hides both search views. Any other text,
            // even a single space, sends a filter request on each change.
            String str = s.toString();
            if (str.isEmpty()) {
                city_select_rl.setVisibility(View.VISIBLE);
                city_select_filter_lv.setVisibility(View.GONE);
                city_select_no_data_ll.setVisibility(View.GONE);
            } else {
                requestFilterData(str);
            }
        }
    };

    /**
     * 当用户输入字符后，请求新的过滤数据
     */
    private void requestFilterData(String str) {
        // 请求配置
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            // 用户输入的查询内容
            content.put("dataName", str);
            // 类型:0:城市,1:机场,2:景点
            content.put("searchType", searchType);
            // 出发地
            content.put("beginCityName", cityName);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent without a progress view and without hiding the keyboard so typing can go on; the
        // reply's toStationList field is parsed into CityFilterData items.
        RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_UNSHOWPROGRESS,
                "/ticket/getStationListTo.htm", json);
        // 设置请求标识符
        config.setHttpConstant(REQUEST_FILTER_DATA);
        // 设置解析对象和字段
        config.setxPath(CityFilterData.class, "toStationList");
        config.isHideWindowSoftInput(false);
        // 发送请求
        RequestEntity.sendRequest(config);
    }

    @SuppressLint("ViewHolder")
    private class MyFilterAdapter extends BaseAdapter {

        /**
         * Points at whatever list setData last gave; callers call notifyDataSetChanged after
         * swapping it.
         */
        private ArrayList<CityFilterData> cityDatas;
        private LayoutInflater inflater;

        public MyFilterAdapter(Context context, ArrayList<CityFilterData> cityFilterDatas) {
            inflater = LayoutInflater.from(context);
            this.cityDatas = cityFilterDatas;
        }

        public void setData(ArrayList<CityFilterData> filterDatas) {
            this.cityDatas = filterDatas;
        }

        @Override
        public int getCount() {
            return cityDatas.size();
        }

        @Override
        public CityFilterData getItem(int position) {
            return cityDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View v = inflater.inflate(R.layout.item_city_filter, parent, false);
            TextView cityName = (TextView) v.findViewById(R.id.item_city_filter_tv);
            TextView cityAreabelong = (TextView) v
                    .findViewById(R.id.item_city_filter_areabelong_tv);
            TextView cityProvice = (TextView) v.findViewById(R.id.item_city_filter_province_tv);
            CityFilterData cityFilterData = getItem(position);
            cityName.setText(cityFilterData.getStationName());
            cityAreabelong.setText(cityFilterData.getAreaBelong());
            cityProvice.setText(cityFilterData.getProvince());
            return v;
        }

    }

    private BladeView.OnItemClickListener bvClickListener = new BladeView.OnItemClickListener() {

        @Override
        public void onItemClick(String s) {
            // Scrolls the list to the first row of the tapped index group, or to the top when none
            // matches.
            city_select_plv.setSelection(indexOfCityList(s));
        }
    };

    /**
     * 城市列表适配器
     */
    public class CityAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
            PinnedHeaderListView.PinnedHeaderAdapter {

        private LayoutInflater inflater;
        /**
         * The activity's cities list itself, so in-place edits show after notifyDataSetChanged.
         */
        private List<CityData> mCities;

        public CityAdapter(Context context, List<CityData> cities) {
            inflater = LayoutInflater.from(context);
            this.mCities = cities;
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

        @SuppressLint({"InflateParams", "RtlHardcoded" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (null == itemView) {
                itemView = inflater.inflate(R.layout.listview_city_select_item, null);
            }
            TextView group = (TextView) itemView.findViewById(R.id.city_select_item_group_title);
            TextView city = (TextView) itemView.findViewById(R.id.city_select_item_column_title);
            TextView city_select_item_column_areabelong_tv = (TextView) itemView.findViewById(R.id.city_select_item_column_areabelong_tv);
            TextView city_select_item_column_province_tv = (TextView) itemView.findViewById(R.id.city_select_item_column_province_tv);
            // 赋值
            CityData current = mCities.get(position);
            CityData pre = null;
            if (position > 0) {
                pre = mCities.get(position - 1);
            }
            // A group title is shown only on the first row of each run of equal first spells. For
            // first spells [hot, hot, A], titles appear on rows 0 and 2.
            if (pre != null && current.getFirstSpell().equals(pre.getFirstSpell())) {
                // 上下 都相同，所以隐藏 group 名称框
                group.setVisibility(View.GONE);
                city.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                // 开头需要显示 汉字
                group.setVisibility(View.VISIBLE);
                group.setText(current.getFirstSpell());
                city.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            city.setText(current.getCityName());
            city_select_item_column_areabelong_tv.setText(current.getAreaBelong());
            city_select_item_column_province_tv.setText(current.getProvince());
            // The icon is cleared in the else branch because recycled views keep the last drawable
            // set on them.
            if (current.getFirstSpell().contains("可到")) {
                city.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_location, 0, 0, 0);
                city.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.small_spacing));
            } else {
                city.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return itemView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Only a PinnedHeaderListView is given the first visible row to lay out its header.
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }
        }

        @Override
        public int getPinnedHeaderState(int position) {
            // 0:隐藏 1:显示 2:被下一个分组顶起
            if (position < 0 || position >= getCount()) {
                // Out-of-range positions hide the header (0). Otherwise 2 means this row is the
                // last of its group, so the next group's title pushes it up, and 1 means a plain
                // pinned header. The last row returns 1 because nextSection stays empty. For
                // groups [A, A, B], position 0 gives 1, position 1 gives 2 and position 2 gives 1.
                return 0;
            }
            String section = mCities.get(position).getFirstSpell();
            String nextSection = "";
            if (position < mCities.size() - 1) {
                nextSection = mCities.get(position + 1).getFirstSpell();
            }
            if (!nextSection.equals("") && !section.equals(nextSection)) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            // The header shows the group of the given row; alpha is not used.
            String title = mCities.get(position).getFirstSpell();
            TextView txt = (TextView) header.findViewById(R.id.city_select_item_hold_group_title);
            txt.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        // mLocClient is set only by requestLocation, which runs only for the plain city type,
        // hence the null check before unregistering and stopping.
        city_select_bv.removeCallBacks();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(locactionListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

}
