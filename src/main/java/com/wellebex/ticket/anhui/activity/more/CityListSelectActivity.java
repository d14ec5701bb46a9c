/*
 * Shows a sectioned city list with an index bar so the user can pick a start or end city, and
 * hands the pick back to the caller through setResult as a CityData extra under "city". init shows
 * the list cached in MainApplication and quietly checks for a newer version, or loads it behind a
 * blocking view when nothing is cached. A successful load or update check then starts a one-shot
 * location request that rewrites the first row. Typing filters the list: for "start" the cached
 * city list is searched in memory, for "end" a station search request is sent on each change.
 * Every pick passes isRightCity, which refuses the city given as cityName.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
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
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CityData;
import com.wellebex.ticket.anhui.object.CityFilterData;
import com.wellebex.ticket.anhui.object.CityListData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.view.pinnedListview.BladeView;
import com.wellebex.ticket.anhui.view.pinnedListview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The binders name the methods of this class that receive clicks and item clicks, so renaming
 * onItemClick, onFilterItemClick or onClick means changing the matching method strings too.
 */
@InjectLayer(R.layout.activity_city_select)
public class CityListSelectActivity extends TicketBaseActivity {
    
    /**
     * Row positions index straight into cities, because CityAdapter wraps that same list.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnItemClick.class, method = "onItemClick")})
    PinnedHeaderListView city_select_plv;
    
    /**
     * Its labels are set in setData from the firstSpells list built in initDate.
     */
    @InjectView
    BladeView city_select_bv;
    
    /**
     * Shared by both modes; init gives it MyLocalFilterAdapter for "start" and MyFilterAdapter for
     * "end".
     */
    @InjectView(binders = {@InjectBinder(listeners = OnItemClick.class, method = "onFilterItemClick")})
    ListView city_select_filter_lv;
    
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    ImageView city_select_header_back_iv;
    
    /**
     * Set as the empty view of the main list in setData.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "refreshAction")})
    Button city_select_refresh_bt;
    
    /**
     * Swapped against city_select_filter_lv: when one is VISIBLE the other is GONE. It is also the
     * view attached to the first-load request.
     */
    @InjectView
    RelativeLayout city_select_rl;
    
    /**
     * Visible only while the search box has focus, through mOnFocusChangeListener.
     */
    @InjectView
    LinearLayout city_select_input_ll;
    
    @InjectView
    EditText city_select_input_et;
    
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    TextView city_select_input_confirm_tv;
    
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    TextView city_select_input_cancel_tv;
    
    /**
     * Either the cached copy from MainApplication or the REQUEST_LOAD reply. localFilter reads its
     * getCityList, so local filtering needs this set.
     */
    private CityListData mCityListData;
    
    private CityAdapter mCityAdapter;
    
    /**
     * Null until initDate runs. After that, row 0 is the current-location entry, hot cities
     * follow, and then the sorted list.
     */
    private ArrayList<CityData> cities;
    
    /**
     * City already chosen on the other side; isRightCity rejects a pick equal to it.
     */
    private String cityName;
    
    /**
     * Expected to be "start" or "end". Any other value leaves the filter list without an adapter
     * and makes typing do nothing.
     */
    private String cityType;
    
    /**
     * Replaced, not cleared, by each filter reply, so the adapter is handed the new list through
     * setData.
     */
    private ArrayList<CityFilterData> filterCities = new ArrayList<CityFilterData>();
    
    private ArrayList<CityData> filterLocalCities = new ArrayList<CityData>();
    
    /**
     * Passed as the request key and read back in success through entity.getConfig().getKey() to
     * tell the replies apart.
     */
    private final int REQUEST_LOAD = 1;
    
    private final int REQUEST_UPDATE = 2;
    
    private final int REQUEST_FILTER_DATA = 3;
    
    private MyFilterAdapter adapter;

    private MyLocalFilterAdapter localFilterAdapter;

    /**
     * Both values come in from the launching Intent. cityType must not be null, because it is
     * compared with equals below.
     */
    @InjectInit
    private void init(@InjectParam("cityName") String cityName, @InjectParam("cityType") String cityType) {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, getString(R.string.title_location_city));

        WindowSoftInputUtils.hideWindowSoftInput(mThis);
        city_select_bv.setTextSize(getResources().getDimension(R.dimen.small_text_size));
        // The focus listener shows the confirm and cancel bar while editing. The editor listener
        // handles the keyboard Done action.
        city_select_input_et.setOnFocusChangeListener(mOnFocusChangeListener);
        city_select_input_et.setOnEditorActionListener(mOnEditorActionListener);
        this.cityName = cityName;
        this.cityType = cityType;

        // Show cached city list immediately and only check for an update; otherwise load with a blocking view
        if (MainApplication.getInstance().getCityData() != null) {
            mCityListData = MainApplication.getInstance().getCityData();
            initDate();
            requestData(RequestConstant.UNSECURE_UNSHOWPROGRESS, REQUEST_UPDATE);
        } else {
            requestData(RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, REQUEST_LOAD);
        }
        // The filter adapter is chosen once here, and it must match the branch taken in the
        // TextWatcher and in onFilterItemClick.
        if (cityType.equals("start")) {
            localFilterAdapter = new MyLocalFilterAdapter(mThis, filterLocalCities);
            city_select_filter_lv.setAdapter(localFilterAdapter);
        } else if (cityType.equals("end")) {
            adapter = new MyFilterAdapter(mThis, filterCities);
            city_select_filter_lv.setAdapter(adapter);
        }
    }

    private LocationClient mLocClient;
    
    /**
     * Called from success after a load or update check. It registers locactionListener, starts the
     * client and asks for one fix, and the listener stops the client again once a result arrives.
     */
    private void requestLocation() {
        mLocClient = MainApplication.getInstance().getLocationClient(0);  
        mLocClient.registerLocationListener(locactionListener);  
        mLocClient.start();
        if (mLocClient != null && mLocClient.isStarted())  
            mLocClient.requestLocation();  
    }
    
    /**
     * The listener is unregistered and the client stopped before super.onDestroy, so no callback
     * reaches this finished activity.
     */
    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(locactionListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }
    
    /**
     * Posts the stored city data version as content.dataVersion, with the common fields from
     * HttpRequestData, to the city list endpoint.
     */
    private void requestData(int type, int key) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            String strVersion = MainApplication.getInstance().getCityVersion();
            // An empty or null version is stored as "", so the getCityVersion().equals calls in
            // initDate and success compare against a non-null string.
            if (TextUtils.isEmpty(strVersion)) {
                strVersion = "";
                MainApplication.getInstance().setCityVersion(strVersion);
            }
            content.put("dataVersion", strVersion);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, type, "/ticket/cityAllList.htm", json);
        // This key decides which branch of success handles the reply.
        config.setHttpConstant(key);
        config.setBeanClass(CityListData.class);
        // Only UNSECURE_SHOWPROGRESS_VIEW, the first load with no cache, attaches city_select_rl
        // to the request. The UNSECURE_UNSHOWPROGRESS update check runs behind the list already
        // shown.
        if (type == RequestConstant.UNSECURE_SHOWPROGRESS_VIEW) {
            config.setView(city_select_rl);
        }
        RequestEntity.sendRequest(config);
    }
    
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                city_select_input_ll.setVisibility(View.VISIBLE);
            } else {
                city_select_input_ll.setVisibility(View.GONE);
            }
            
        }
    };
    
    /**
     * Only the Done action is handled. Typed text is submitted as is, with cityId "nothing";
     * spaces are not stripped as they are on the confirm button. It returns true for Done even
     * when the text is empty or rejected, so the action counts as handled.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!view.getText().toString().isEmpty()) {
                    if (isRightCity(view.getText().toString())) {
                        CityData c = new CityData();
                        c.setCityName(view.getText().toString());
                        c.setCityId("nothing");
                        Intent city = new Intent().putExtra("city", c);
                        setResult(Activity.RESULT_OK, city);
                        finish();
                    }
                }
                return true;
            }
            return false;
        }
    };

    private MyLocationListenner locactionListener = new MyLocationListenner();
    
    /**
     * It writes to cities and mCityAdapter, so it only takes effect once initDate has built the
     * list.
     */
    public class MyLocationListenner implements BDLocationListener {
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 接受位置信息 
            if (location != null) {
                String city = location.getCity();
                if (StringUtils.isStrNotEmpty(city)) {
                    // Every occurrence of the one-character literal is removed from the reported
                    // city name before it is shown.
                    city = location.getCity().replace("\u5e02", "");
                    CityData localCity = new CityData();
                    localCity.setCityName(city);
                    // This group label is the same literal initDate gives the location row, so the
                    // row stays under the same header.
                    localCity.setFirstSpell("\u5f53\u524d\u57ce\u5e02");
                    // remove(0) followed by add(0) replaces the location row in place. The null
                    // and size checks cover a callback that arrives before the list exists.
                    if (cities != null && cities.size() > 0 ){
                        cities.remove(0);
                        cities.add(0, localCity);
                        mCityAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty city name puts the failure literal in row 0, and onItemClick
                    // ignores that name at position 0.
                    CityData localCity = new CityData();
                    localCity.setCityName("\u5b9a\u4f4d\u5931\u8d25");
                    localCity.setFirstSpell("\u5f53\u524d\u57ce\u5e02");
                    if (cities != null && cities.size() > 0 ) {
                        cities.remove(0);
                        cities.add(0, localCity);
                        mCityAdapter.notifyDataSetChanged();
                    }
                }
            }
            // The client is stopped after any callback, null location included.
            mLocClient.stop();
        }
        
        /**
         * Left empty, so POI results are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    
    /**
     * Attached only in setData, so it has no effect until the main list has been built.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Clearing the text brings back the main list and hides the filter results.
            if (str.isEmpty()) {
                city_select_rl.setVisibility(View.VISIBLE);
                city_select_filter_lv.setVisibility(View.GONE);
            } else {
                if (cityType.equals("start")) {
                    localFilter(str);
                } else if (cityType.equals("end")) {
                    requestFilterData(str);
                }
            }
        }
    };
    
    /**
     * Builds the rows and index labels. For example, a sorted list with first spells A, A, B gives
     * labels [A, B]. Inserting the marker at 0 and the hot label at 1 gives [marker, hot, A, B].
     * cities becomes [location, hot cities..., A, A, B].
     */
    private void initDate() {
        // A new ArrayList, so the rows inserted below do not go into the sorted list held by
        // mCityListData.
        cities = new ArrayList<CityData>(mCityListData.getSortedList());
        ArrayList<String> firstSpells = new ArrayList<String>();
        for (CityData data : cities) {
            if (!firstSpells.contains(data.getFirstSpell())) {
                firstSpells.add(data.getFirstSpell());
            }
        }
        // The index bar's first label goes before the location row. A label that matches no row's
        // firstSpell jumps to position 0 through the fallback in indexOfCityList.
        firstSpells.add(0, "\u2299");
        
        CityData localCity = new CityData();
        // This may be empty if no location is known yet. onItemClick ignores an empty name at row
        // 0.
        localCity.setCityName(MainApplication.getInstance().getLocationCity());
        localCity.setFirstSpell("\u5f53\u524d\u57ce\u5e02");
        cities.add(0, localCity);
        
        ArrayList<CityData> hotCityList = mCityListData.getHotCityList();
        if (hotCityList != null && !hotCityList.isEmpty()) {
            // Hot cities go in right after the location row, and their label goes in at index 1 to
            // keep the same order in the index bar.
            cities.addAll(1, hotCityList);
            firstSpells.add(1, "\u70ed\u95e8");
        }
        
        // The cache is rewritten only when the version differs. On the cached path the versions
        // already match, so nothing is written.
        if (!MainApplication.getInstance().getCityVersion().equals(mCityListData.getDataVersion())) {
            MainApplication.getInstance().setCityData(mCityListData);
            MainApplication.getInstance().setCityVersion(mCityListData.getDataVersion());
        }
        
        setData(firstSpells);
    }
    
    /**
     * Wires the list to cities and the index bar to firstSpells, and only then enables search by
     * attaching the TextWatcher.
     */
    private void setData(ArrayList<String> firstSpells) {
        mCityAdapter = new CityAdapter(this, cities);
        city_select_plv.setEmptyView(city_select_refresh_bt);
        city_select_plv.setAdapter(mCityAdapter);
        // The adapter also listens to scrolls, so it can update the pinned header as rows move.
        city_select_plv.setOnScrollListener(mCityAdapter);
        city_select_plv.setPinnedHeaderView(LayoutInflater.from(mThis).inflate(R.layout.city_select_list_item_title,
                city_select_plv, false));
        
        city_select_bv.setContextStr(firstSpells.toArray(new String[firstSpells.size()]));
        city_select_bv.setOnItemClickListener(bvClickListener);
        city_select_input_et.addTextChangedListener(mTextWatcher);
    }
    
    /**
     * Runs a station search for the typed text with searchType "1", shows no progress, and has its
     * reply handled under REQUEST_FILTER_DATA.
     */
    private void requestFilterData(String str) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("dataName", str);
            content.put("searchType", "1");
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/ticket/getStationList.htm", json);
        config.setHttpConstant(REQUEST_FILTER_DATA);
        config.setBeanClass(CityFilterData.class);
        // Keeps the keyboard open, because this runs on every text change while the user is
        // typing.
        config.isHideWindowSoftInput(false);
        RequestEntity.sendRequest(config);
    }
    

    @SuppressLint("DefaultLocale")
    private void localFilter(String filterStr) {
        ArrayList<CityData> datas = mCityListData.getCityList();
        // A fresh list on each call, so the adapter has to be given it through setData below.
        filterLocalCities = new ArrayList<CityData>();
        for (CityData data : datas) {
            if (data.getCityName().contains(filterStr) || 
                    data.getFirstSpell().toLowerCase().equals(filterStr.toLowerCase()) ||
                    (data.getAllSpell() != null && data.getAllSpell().toLowerCase().startsWith(filterStr.toLowerCase()))) {
                filterLocalCities.add(data);
            }
        }
        // No matches puts the main list back instead of showing an empty result list.
        if (!filterLocalCities.isEmpty()) {
            city_select_rl.setVisibility(View.GONE);
            city_select_filter_lv.setVisibility(View.VISIBLE);
        } else {
            city_select_rl.setVisibility(View.VISIBLE);
            city_select_filter_lv.setVisibility(View.GONE);
        }
        localFilterAdapter.setData(filterLocalCities);
        localFilterAdapter.notifyDataSetChanged();
    }
    
    /**
     * Only successful replies are handled. A load builds the list only when the sorted list is not
     * empty. An update stores newer data for later opens but does not rebuild the list on screen.
     * A filter reply returns early. Load and update both go on to requestLocation.
     */
    @InjectHttpOk
    public void success(ResponseEntity entity) {
        if (entity != null && entity.isSuccessResult()) {
            int key = entity.getConfig().getKey();
            if (key == REQUEST_LOAD) {
                mCityListData = (CityListData) entity.getObject();
                if (mCityListData != null && !mCityListData.getSortedList().isEmpty()) {
                    initDate();
                }
            } else if (key == REQUEST_UPDATE) {
                CityListData data = (CityListData) entity.getObject();
                // The version check matches the one in initDate: a newer version replaces the
                // cached data and version in MainApplication.
                if (!MainApplication.getInstance().getCityVersion().equals(data.getDataVersion())) {
                    MainApplication.getInstance().setCityData(data);
                    MainApplication.getInstance().setCityVersion(data.getDataVersion());
                }
            } else if (key == REQUEST_FILTER_DATA) {
                filterCities = (ArrayList<CityFilterData>) entity.getObject();
                // The input may have been cleared while the request was in flight. An empty box
                // keeps the main list instead of showing stale results.
                if (filterCities == null || filterCities.isEmpty() || city_select_input_et.getText().toString().isEmpty()) {
                    city_select_rl.setVisibility(View.VISIBLE);
                    city_select_filter_lv.setVisibility(View.GONE);
                } else {
                    city_select_rl.setVisibility(View.GONE);
                    city_select_filter_lv.setVisibility(View.VISIBLE);
                    adapter.setData(filterCities);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            // Reached only for REQUEST_LOAD and REQUEST_UPDATE, because the filter branch returns
            // first.
            requestLocation();
        }
    }
    
    /**
     * Runs for any failed request, including the quiet update check and the per-keystroke search,
     * and each one shows the same alert.
     */
    @InjectHttpErr
    public void failed(ResponseEntity entity) {
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }
    
    /**
     * Row 0 is skipped while it has no name or holds the failure literal from the location
     * listener. Any other row is returned as is once isRightCity accepts it.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = cities.get(position).getCityName();
        if (position == 0 && (TextUtils.isEmpty(name) || name.equals("\u5b9a\u4f4d\u5931\u8d25"))) {
            return;
        }
        if (isRightCity(name)) {
            Intent city = new Intent().putExtra("city", cities.get(position));
            setResult(Activity.RESULT_OK, city);
            finish();
        }
    }

    /**
     * For "start" the matched CityData is returned unchanged. For "end" a CityData is built from
     * the station's name, id and allSpell.
     */
    public void onFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (cityType.equals("start")) {
            if (isRightCity(filterLocalCities.get(position).getCityName())) {
                Intent city = new Intent().putExtra("city", filterLocalCities.get(position));
                setResult(Activity.RESULT_OK, city);
                finish();
            }
        } else if (cityType.equals("end")) {
            CityFilterData filterData = filterCities.get(position);
            if (isRightCity(filterData.getStationName())) {
                CityData data = new CityData();
                data.setCityName(filterData.getStationName());
                data.setCityId(filterData.getStationId());
                data.setAllSpell(filterData.getAllSpell());
                Intent city = new Intent().putExtra("city", data);
                setResult(Activity.RESULT_OK, city);
                finish();
            }
        }
    }

    /**
     * The check is exact string equality against cityName, so a null cityName never matches. city
     * must not be null. The alert text depends on cityType, and the method returns false only on a
     * match.
     */
    private boolean isRightCity(String city) {
        if (city.equals(cityName)) {
            if (cityType.equals("start")) {
                AppMessageUtils.showAlert(mThis,
                        "\u8d77\u59cb\u8f66\u7ad9\u4e0d\u80fd\u4e0e\u76ee\u7684\u8f66\u7ad9\u76f8\u540c");
            } else if (cityType.equals("end")){
                AppMessageUtils.showAlert(mThis,
                        "\u76ee\u7684\u8f66\u7ad9\u4e0d\u80fd\u4e0e\u8d77\u59cb\u8f66\u7ad9\u76f8\u540c");
            }
            return false;
        }
        return true;
    }
    
    /**
     * Jumps the main list to the first row whose firstSpell equals the tapped label.
     */
    private BladeView.OnItemClickListener bvClickListener = new BladeView.OnItemClickListener() {
        
        @Override
        public void onItemClick(String s) {
            city_select_plv.setSelection(indexOfCityList(s));
        }
    };
    
    /**
     * Linear scan that returns the first row with a matching firstSpell, or 0 when none matches.
     * For example, with rows [location, hot..., A, A, B], tapping B returns the index of the first
     * B row.
     */
    private int indexOfCityList(String s) {
        for (int i = 0; i < cities.size(); ++i) {
            CityData city = cities.get(i);
            if (city.getFirstSpell().equals(s)) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * The back icon closes the screen without setting a result.
     */
    public void onClick(View v) {
        if (v == city_select_header_back_iv) {
            finish();
        } else if (v == city_select_input_confirm_tv) {
            String str = city_select_input_et.getText().toString();
            if (!str.isEmpty()) {
                // Every space is removed before the check, so "a b" is submitted as "ab" with
                // cityId "nothing".
                str = str.replace(" ", "");
                if (isRightCity(str)) {
                    CityData c = new CityData();
                    c.setCityName(str);
                    c.setCityId("nothing");
                    Intent city = new Intent().putExtra("city", c);
                    setResult(Activity.RESULT_OK, city);
                    finish();
                }
            }
        } else if (v == city_select_input_cancel_tv) {
            // Clearing the text lets the TextWatcher bring back the main list. Moving focus to the
            // list makes the focus listener hide the input bar.
            city_select_input_et.setText("");
            city_select_plv.requestFocus();
        }
    }
    
    /**
     * Holds the very list that is in cities, so the in-place edits made by the location listener
     * show after notifyDataSetChanged. Each row's group title is shown only on the first row of
     * its group.
     */
    public class CityAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
            PinnedHeaderListView.PinnedHeaderAdapter {
        private LayoutInflater inflater;
        
        private List<CityData> mCities;
        
        public CityAdapter(Context context, List<CityData> cities) {
            inflater = LayoutInflater.from(context);
            mCities = cities;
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
        
        @SuppressLint({"InflateParams", "RtlHardcoded"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused views are fine here because both branches below set the group title's
            // visibility again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_city_select_item, null);
            }
            TextView group = (TextView) convertView.findViewById(R.id.city_select_item_group_title);
            TextView city = (TextView) convertView.findViewById(R.id.city_select_item_column_title);
            CityData currentCityData = mCities.get(position);
            CityData preCityData = null;
            if (position > 0) {
                preCityData = mCities.get(position - 1);
            }
            // For example, in rows A, A, B the second A hides its title, while the first A and B
            // show theirs. Row 0 has no previous row, so it always shows its title.
            if (preCityData != null && currentCityData.getFirstSpell().equals(preCityData.getFirstSpell())) {
                group.setVisibility(View.GONE);
                city.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                group.setVisibility(View.VISIBLE);
                group.setText(currentCityData.getFirstSpell());
                city.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            city.setText(currentCityData.getCityName());
            return convertView;
        }
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Hands the first visible position to the list, which asks getPinnedHeaderState and
            // configurePinnedHeader how to draw the header.
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }
            
        }
        
        // 0: header gone, 1: header visible, 2: header pushed up by the next group
        @Override
        public int getPinnedHeaderState(int position) {
            // For rows A, A, B: position 0 is followed by A and gives 1, position 1 is followed by
            // B and gives 2, position 2 is last and gives 1. Positions outside the list give 0.
            if (position >= 0 && position < getCount()) {
                String currentStr = mCities.get(position).getFirstSpell();
                String nextStr = "";
                if (position < this.mCities.size() - 1) {
                    nextStr = mCities.get(position + 1).getFirstSpell();
                }
                
                if (nextStr.equals("") || currentStr.equals(nextStr)) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                return 0;
            }
        }
        
        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            // The pinned header shows the group label of the given row.
            String title = mCities.get(position).getFirstSpell();
            ((TextView) header.findViewById(R.id.city_select_item_hold_group_title)).setText(title);
        }
    }
    
    /**
     * Each row is inflated fresh without reusing convertView. Rows show the station name.
     */
    @SuppressLint("ViewHolder")
    private class MyFilterAdapter extends BaseAdapter{
        
        private LayoutInflater inflater;
        
        private ArrayList<CityFilterData> cityDatas;
        
        public MyFilterAdapter(Context context, ArrayList<CityFilterData> cityFilterDatas) {
            inflater = LayoutInflater.from(context);
            this.cityDatas = cityFilterDatas;
        }
        
        /**
         * Only swaps the list reference, so the caller must call notifyDataSetChanged afterwards.
         */
        public void setData(ArrayList<CityFilterData> data) {
            this.cityDatas = data;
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
            View v = inflater.inflate(R.layout.item_city_filter, parent, false);
            TextView tv = (TextView) v.findViewById(R.id.item_city_filter_tv);
            tv.setText(getItem(position).getStationName());
            return v;
        }
    }

    /**
     * Same shape as MyFilterAdapter, but over local CityData rows showing the city name.
     */
    @SuppressLint("ViewHolder")
    private class MyLocalFilterAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<CityData> cityDatas;

        public MyLocalFilterAdapter(Context context, ArrayList<CityData> cityDatas) {
            inflater = LayoutInflater.from(context);
            this.cityDatas = cityDatas;
        }

        /**
         * Only swaps the list reference; localFilter calls notifyDataSetChanged right after.
         */
        public void setData(ArrayList<CityData> data) {
            this.cityDatas = data;
        }

        @Override
        public int getCount() {
            return cityDatas.size();
        }

        @Override
        public CityData getItem(int position) {
            return cityDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = inflater.inflate(R.layout.item_city_filter, parent, false);
            TextView tv = (TextView) v.findViewById(R.id.item_city_filter_tv);
            tv.setText(getItem(position).getCityName());
            return v;
        }
    }
}
