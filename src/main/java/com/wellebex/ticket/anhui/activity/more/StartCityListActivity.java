/*
 * Lets the user pick a departure city and returns it to the caller through setResult as a "city"
 * extra. The city can come from a sectioned list with a pinned header and a side index, from live
 * station search, or from the typed text itself. init loads saved history, sends the city-list
 * request and starts location. success routes each response by its request key: a load builds the
 * flat cities list through initDate and setData, and a filter result swaps in the search list. The
 * location listener then rewrites row 0 of cities. Sections are runs of adjacent entries sharing a
 * firstSpell, and both the row headers and the pinned header depend on that grouping.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.android.pc.ioc.adapter.LazyAdapter;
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
import com.wellebex.ticket.anhui.object.ProvinceData;
import com.wellebex.ticket.anhui.view.holder.ProvinceViewHolder;
import com.wellebex.ticket.anhui.view.pinnedListview.BladeView;
import com.wellebex.ticket.anhui.view.pinnedListview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * init reads and configures the injected views, so it relies on the framework binding them, and
 * the click and item-click methods named in the binders, before it runs.
 */
@InjectLayer(R.layout.activity_city_select)
public class StartCityListActivity extends TicketBaseActivity
{
	/**
	 * Side index; its labels are set from the firstSpells list in setData, and tapping one scrolls
	 * the list through indexOfCityList.
	 */
	@InjectView
	BladeView city_select_bv;
	
	@InjectView
	TextView city_select_mark_tv;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView city_select_input_cancel_tv;
	
	/**
	 * Container of the main list; hidden while search results or the no-data panel are shown, and
	 * attached to visible-progress load requests as their view.
	 */
	@InjectView
	RelativeLayout city_select_rl;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView city_select_input_confirm_tv;
	
	/**
	 * Serves as the pinned list's empty view and is also shown directly when a search returns
	 * nothing.
	 */
	@InjectView
	LinearLayout city_select_no_data_ll;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	ImageView city_select_header_back_iv;
	
	@InjectView
	EditText city_select_input_et;
	
	/**
	 * Shown when the search field gains focus; only the cancel button hides it again.
	 */
	@InjectView
	LinearLayout city_select_input_ll;

	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "onItemClick"))
	PinnedHeaderListView city_select_plv;
	
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "onFilterItemClick"))
	ListView city_select_filter_lv;
	
	/**
	 * Stays in its layout state until the first load response that carries provinces makes it
	 * visible.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onProvinceClick"))
	TextView province_select_tv;
	
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "onProvinceFilterItemClick"))
	ListView province_select_filter_lv;

	
	/**
	 * These keys are stored with setHttpConstant and read back in success through
	 * getConfig().getKey() to decide how a response is handled.
	 */
	private final int REQUEST_LOAD = 1; // 加载请求
	private final int REQUEST_UPDATE = 2; // 后台更新
	private final int REQUEST_FILTER_DATA = 3; // 筛选请求

	/**
	 * Recreated on every setData; it is null until the first usable load response.
	 */
	private CityAdapter mCityAdapter;

	private CityListData mCityListData;
	private MyFilterAdapter filterAdapter;
	/**
	 * Flat backing list of the pinned list; after initDate, index 0 is always the location row.
	 */
	private ArrayList<CityData> cities;
	/**
	 * Replaced by each non-empty filter response and handed to filterAdapter through setData.
	 */
	private ArrayList<CityFilterData> filterCities = new ArrayList<CityFilterData>();
	private LocationClient mLocClient;
	/**
	 * Loaded once in init. saveHistoryCity writes to storage but not back to this field, so the
	 * duplicate check and the history section use the list as it was at start.
	 */
	private JSONArray historyCities = new JSONArray();
	/**
	 * Destination city, sent as endCityName whenever searchType is not the normal type.
	 */
	private String cityName;
	private String searchType;
	
	/**
	 * After the first load, index 0 is a synthetic 全国 entry with only a name set. Choosing an
	 * entry whose pinyin is empty reloads the unfiltered list.
	 */
	private List<ProvinceData> provinceList = new ArrayList<ProvinceData>();
	private LazyAdapter<?, ?> provinceAdatper;

	/**
	 * History is parsed before the first request so initDate can use it when the response arrives.
	 * A location fix that comes before the list exists is ignored by the listener's guard.
	 */
	@InjectInit
	private void init(@InjectParam("cityName") String cityName,
			@InjectParam("searchType") String searchType)
	{
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_start_city));
		WindowSoftInputUtils.hideWindowSoftInput(mThis);
		city_select_bv.setTextSize(getResources().getDimension(R.dimen.small_text_size));
		city_select_input_et.setHintTextColor(ContextCompat.getColor(mThis, R.color.light_text));
		city_select_input_et.setOnFocusChangeListener(mOnFocusChangeListener);
		city_select_input_et.setOnEditorActionListener(mOnEditorActionListener);
		city_select_mark_tv.setVisibility(View.GONE);

		this.cityName = cityName;
		this.searchType = searchType;
		
		String historyCitiesStr = MainApplication.getInstance().getHistoryCities();
		// Malformed stored history is only logged; the field keeps its empty array and no history
		// section is built.
		if (!TextUtils.isEmpty(historyCitiesStr))
		{
			try
			{
				historyCities = new JSONArray(historyCitiesStr);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		requestData(RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, REQUEST_LOAD);
		
		filterAdapter = new MyFilterAdapter(mThis, filterCities);
		city_select_filter_lv.setAdapter(filterAdapter);
		
		provinceAdatper = LazyAdapter.createAdapter(province_select_filter_lv, provinceList, ProvinceViewHolder.class);
		province_select_filter_lv.setAdapter(provinceAdatper);
		
		// The listener registered here is unregistered, and the client stopped, in onDestroy.
		mLocClient = MainApplication.getInstance().getLocationClient(0);
		mLocClient.registerLocationListener(locactionListener);
		mLocClient.start();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	private MyLocationListenner locactionListener = new MyLocationListenner();
	/**
	 * Each applied fix rewrites row 0 of cities and then stops the client. After that,
	 * requestLocation does nothing, because it only acts on a started client.
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location == null)
				return;

			// Keep the client running until the list has loaded so the fix can be applied.
			if (cities == null || cities.isEmpty())
				return;

			String city = location.getCity();
			if (StringUtils.isStrNotEmpty(city))
			{
				// 需要去掉百度地图的“市”字
				city = location.getCity().replace("市", "");
				CityData localCity = new CityData();
				localCity.setCityName(city);
				// Marks the row as location-derived, which keeps it distinct from user-typed
				// cities.
				localCity.setCityId(CommonConstant.ID_LOCATION_CITY);
				localCity.setFirstSpell("当前城市");

				// Replaces the placeholder that initDate put at index 0.
				cities.remove(0);
				cities.add(0, localCity);
				mCityAdapter.notifyDataSetChanged();
			}
			else
			{
				// No city id is set here; onItemClick refuses to return this row because its name
				// equals LOCATION_FAILED.
				CityData localCity = new CityData();
				localCity.setCityName(LOCATION_FAILED);
				localCity.setFirstSpell("当前城市");

				cities.remove(0);
				cities.add(0, localCity);
				mCityAdapter.notifyDataSetChanged();
			}

			// Stopped after the first applied callback, so only one fix per start is applied.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	private static final String LOCATION_FAILED = "定位失败";
	
	private void requestLocation()
	{
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.requestLocation();
	}

	/**
	 * type selects the request mode and key is stored for routing the response; any JSONException
	 * is only logged, and the request is still sent with whatever JSON was built.
	 */
	private void requestData(int type, int key)
	{
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try
		{
			// 获取本地的版本号
			String version = MainApplication.getInstance().getStartCityVersion(searchType);

			// 判定version是否为空
			if (TextUtils.isEmpty(version))
			{
				version = "";
				// Stores an empty version for this searchType when none is saved. The local
				// version value is not sent, because dataVersion always goes out empty.
				MainApplication.getInstance().setStartCityVersion(version, searchType);
			}

			content.put("dataVersion", "");
			content.put("searchType", searchType);
			//查终点可出发站
			if(!searchType.equals(CommonConstant.CITY_SEARCH_TYPE_NORMAL))
			{
				content.put("endCityName", cityName);
			}

			json.put("content", content);
			json.put("common", requestData.toJson());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mThis, type, "/ticket/cityAllListFromAndProvince.htm", json);
		config.setHttpConstant(key);
		config.setBeanClass(CityListData.class);
		// Only UNSECURE_SHOWPROGRESS_VIEW requests attach city_select_rl to the config.
		if (type == RequestConstant.UNSECURE_SHOWPROGRESS_VIEW)
		{
			config.setView(city_select_rl);
		}
		RequestEntity.sendRequest(config);
	}
	
	//按省分类的数据
	private void requestDataByProvince(String provincePinYin)
	{
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try
		{
			// 获取本地的版本号
			String version = MainApplication.getInstance().getStartCityVersion(searchType);

			// 判定version是否为空
			if (TextUtils.isEmpty(version))
			{
				version = "";
				MainApplication.getInstance().setStartCityVersion(version, searchType);
			}

			content.put("dataVersion", "");
			content.put("searchType", searchType);
			content.put("provincePinYin", provincePinYin);

			json.put("content", content);
			json.put("common", requestData.toJson());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/ticket/cityAllListFromByProvice.htm", json);
		config.setHttpConstant(REQUEST_LOAD);
		config.setBeanClass(CityListData.class);
		config.setView(city_select_rl);
		RequestEntity.sendRequest(config);
	}
	

	/**
	 * Called on each edit of the search field. It shows no progress, keeps the soft keyboard open,
	 * and parses the fromStationList array of the response into CityFilterData items.
	 */
	private void requestFilterData(String dataName)
	{
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try
		{
			content.put("dataName", dataName);
			content.put("searchType", searchType);
			//查终点可出发站
			if(!searchType.equals(CommonConstant.CITY_SEARCH_TYPE_NORMAL))
			{
				content.put("endCityName", cityName);
			}
			json.put("content", content);
			json.put("common", requestData.toJson());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/ticket/getStationListFrom.htm", json);
		config.setHttpConstant(REQUEST_FILTER_DATA);
		config.setxPath(CityFilterData.class, "fromStationList");
		config.isHideWindowSoftInput(false);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	public void success(ResponseEntity entity)
	{
		// Unsuccessful or null responses are dropped silently, with no message to the user.
		if (entity == null || !entity.isSuccessResult())
				return;
		int key = entity.getConfig().getKey();
		if (key == REQUEST_LOAD)
		{
			mCityListData = (CityListData) entity.getObject();
			// A load whose sorted and hot lists are both empty leaves the previously shown list
			// untouched.
			if(mCityListData!=null&& ((mCityListData.getSortedList()!=null&&!mCityListData.getSortedList().isEmpty())||(mCityListData.getHotCityList()!=null&&!mCityListData.getHotCityList().isEmpty())))
			{
				initDate();
				
				// Provinces are filled only while provinceList is empty, so later province reloads
				// keep the picker's entries.
				if(provinceList.isEmpty() && mCityListData.getProvinceList()!=null && mCityListData.getProvinceList().size()>0)
				{
					province_select_tv.setVisibility(View.VISIBLE);
					province_select_tv.setText("全国");
					
					ProvinceData provinceData = new ProvinceData();
					provinceData.setProvinceName("全国");
					provinceList.add(provinceData);
					provinceList.addAll(mCityListData.getProvinceList());
					provinceAdatper.notifyDataSetChanged();
				}
				
			}
		}
		else if (key == REQUEST_UPDATE)
		{
			CityListData data = (CityListData) entity.getObject();
			// 本地版本号
			String version = MainApplication.getInstance().getStartCityVersion(searchType);

			// Caches the received list and version only when the server version differs from the
			// stored one for this searchType.
			if (!version.equals(data.getDataVersion()))
			{
				// 把最新的数据保存起来
				MainApplication.getInstance().setCityData("startCityList", searchType, data);
				MainApplication.getInstance().setStartCityVersion(data.getDataVersion(), searchType);
			}
		}
		else if (key == REQUEST_FILTER_DATA)
		{
			// A response arriving after the field was cleared leaves the restored list as it is.
			if (city_select_input_et.getText().toString().isEmpty())
				return;
			filterCities = (ArrayList<CityFilterData>) entity.getObject();
			// An empty result shows the no-data panel instead.
			if (filterCities != null && !filterCities.isEmpty())
			{
				city_select_rl.setVisibility(View.GONE);
				province_select_filter_lv.setVisibility(View.GONE);
				city_select_filter_lv.setVisibility(View.VISIBLE);
				city_select_no_data_ll.setVisibility(View.GONE);
				filterAdapter.setData(filterCities);
				filterAdapter.notifyDataSetChanged();
				return;
			}
			else
			{
				city_select_rl.setVisibility(View.GONE);
				city_select_filter_lv.setVisibility(View.GONE);
				city_select_no_data_ll.setVisibility(View.VISIBLE);
				return;
			}
		}
		// Reached after load and update responses; filter responses return earlier and never
		// trigger a location request.
		requestLocation();
	}

	/**
	 * Linear search for the first row of a section, falling back to row 0. For example, the blade
	 * label 定位 matches no row, because the location row uses 当前城市, so it falls back to 0, which is
	 * the location row.
	 */
	private int indexOfCityList(String firstSpell)
	{
		for (int i = 0; i < cities.size(); i++)
		{
			CityData city = cities.get(i);
			if (city.getFirstSpell().equals(firstSpell))
				return i;
		}
		return 0;
	}

	/**
	 * Every HTTP failure shows the same alert; nothing is retried and the current list stays as it
	 * was.
	 */
	@InjectHttpErr
	public void failed(ResponseEntity entity)
	{
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}

	/**
	 * Resulting row order is location, 开通 rows, history, hot and then the sorted list, because
	 * each group is inserted at index 1 after the previous one. The firstSpells labels are
	 * inserted at index 1 in the same sequence, so they follow the same order.
	 */
	private void initDate()
	{

		cities = new ArrayList<CityData>(mCityListData.getSortedList());

		// 保存首字母
		ArrayList<String> firstSpells = new ArrayList<String>();

		// Each distinct first spell is kept once, in the order it is first seen in the sorted
		// list.
		for (CityData data : cities)
		{
			if (!firstSpells.contains(data.getFirstSpell()))
			{
				firstSpells.add(data.getFirstSpell());
			}
		}
		// 加入定位的首字母
		firstSpells.add(0, "定位");

		CityData localCity = new CityData();
		String locationCity = MainApplication.getInstance().getLocationCity();
		// The location row starts with the last stored location city, or the failure text when
		// none is stored, until a live fix replaces it.
		if(!StringUtils.isStrNotEmpty(locationCity))
		{
			locationCity = LOCATION_FAILED;
		}
		localCity.setCityName(locationCity);
		localCity.setCityId(CommonConstant.ID_LOCATION_CITY);
		localCity.setFirstSpell("当前城市");
		cities.add(0, localCity);

		ArrayList<CityData> hotCityList = mCityListData.getHotCityList();
		if (hotCityList != null && !hotCityList.isEmpty())
		{

			cities.addAll(1, hotCityList);
			firstSpells.add(1, CommonConstant.CITY_HOT);

		}
		if(historyCities.length() != 0)
		{
			// 加入历史的首字母
			firstSpells.add(1, "历史");
			// Inserting each entry at index 1 reverses the stored order. Stored A, B, C (C saved
			// last) become rows C, B, A, so the newest appears first.
			for (int i = 0; i < historyCities.length(); i++)
			{
				CityData data = new CityData();
				JSONObject object = historyCities.optJSONObject(i);
				// An entry without cityId or cityName throws, is logged and is left out of the
				// list.
				try
				{
					data.setCityId(object.getString("cityId"));
					data.setCityName(object.getString("cityName"));
					data.setFirstSpell("历史");
					cities.add(1, data);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		// list保存开通的城市
		ArrayList<CityData> dredgeList = mCityListData.getDredgeList();
		String listTitle = "可出发城市";
		if (dredgeList != null && !dredgeList.isEmpty())
		{

			for (CityData cityData : dredgeList)
			{
				cityData.setFirstSpell(listTitle);

			}
			cities.addAll(1, dredgeList);
			firstSpells.add(1, "开通");
		}

		setData(firstSpells);
	}

	/**
	 * Wires the pinned list, its header and the blade to the new data. The blade labels come from
	 * firstSpells, not from the rows. The text watcher is attached here, so typing does nothing
	 * before the first usable load.
	 */
	private void setData(ArrayList<String> firstSpells)
	{
		mCityAdapter = new CityAdapter(StartCityListActivity.this, cities);
		city_select_plv.setEmptyView(city_select_no_data_ll);
		city_select_plv.setAdapter(mCityAdapter);
		city_select_plv.setOnScrollListener(mCityAdapter);
		city_select_plv.setPinnedHeaderView(LayoutInflater.from(mThis).inflate(R.layout.city_select_list_item_title, city_select_plv, false));
		city_select_bv.setContextStr(firstSpells.toArray(new String[firstSpells.size()]));
		city_select_bv.setOnItemClickListener(bvClickListener);
		city_select_input_et.addTextChangedListener(mTextWatcher);
	}

	private BladeView.OnItemClickListener bvClickListener = new BladeView.OnItemClickListener()
	{
		@Override
		public void onItemClick(String spell)
		{
			city_select_plv.setSelection(indexOfCityList(spell));
		}
	};

	/**
	 * position is used directly as an index into cities. Tapping the failed-location row leaves
	 * the screen open.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CityData cityData = cities.get(position);
		if(!cityData.getCityName().equals(LOCATION_FAILED))
		{
			saveHistoryCity(cityData);
			Intent city = new Intent().putExtra("city", cityData);
			setResult(Activity.RESULT_OK, city);
			finish();
		}
	}
	
	/**
	 * Keeps at most three entries, with the newest last, and ignores a city whose id is already
	 * stored. For example, [A, B, C] plus D is stored as [B, C, D].
	 */
	private void saveHistoryCity(CityData cityData)
	{
		try {
			for(int i = 0; i<historyCities.length(); i++)
			{
				if(historyCities.optJSONObject(i).optString("cityId").equals(cityData.getCityId()))
				{
					return;
				}
			}
			JSONObject object = new JSONObject();
			object.put("cityId", cityData.getCityId());
			object.put("cityName", cityData.getCityName());
			JSONArray array = new JSONArray();
			if(historyCities.length() < 3)
			{
				for(int i = 0; i < historyCities.length(); i++)
				{
					array.put(historyCities.opt(i));
				}
			}
			else
			{
				array.put(historyCities.opt(1));
				array.put(historyCities.opt(2));
			}
			
			array.put(object);
			
			MainApplication.getInstance().setHistoryCities(array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * IME Done with non-empty text returns the raw text as a user-input city, spaces included. The
	 * action is consumed even when the text is empty.
	 */
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE){
				if(!v.getText().toString().isEmpty())
				{
					CityData c = new CityData();
					c.setCityName(v.getText().toString());
					c.setCityId(CommonConstant.ID_USER_INPUT_CITY);
					Intent city = new Intent().putExtra("city",
							c);
					setResult(Activity.RESULT_OK, city);
					finish();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Returns the station converted by toCityData; search picks are not added to history.
	 */
	public void onFilterItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		Intent city = new Intent().putExtra("city", filterCities.get(position).toCityData());
		setResult(Activity.RESULT_OK, city);
		finish();
	}
	
	/**
	 * Hides the picker, shows the chosen name, then reloads either the whole list or the chosen
	 * province's list.
	 */
	public void onProvinceFilterItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		province_select_filter_lv.setVisibility(View.GONE);
		String provinceName = provinceList.get(position).getProvinceName();
		province_select_tv.setText(provinceName);
		String provincePinYin = provinceList.get(position).getPinYinAll();
		if(StringUtils.isStrEmpty(provincePinYin))
		{
			requestData(RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, REQUEST_LOAD);
		}
		else
		{
			requestDataByProvince(provincePinYin);
		}
	}
	
	public void onProvinceClick(View v)
	{
		city_select_filter_lv.setVisibility(View.GONE);
		province_select_filter_lv.setVisibility(View.VISIBLE);
	}

	/**
	 * Every change sends a filter request. Clearing the text restores the main list at once, and
	 * success drops any filter response that arrives while the field is empty.
	 */
	private TextWatcher mTextWatcher = new TextWatcher()
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String text = s.toString();
			if (text.isEmpty())
			{
				city_select_rl.setVisibility(View.VISIBLE);
				city_select_filter_lv.setVisibility(View.GONE);
				city_select_no_data_ll.setVisibility(View.GONE);
			}
			else
			{
				requestFilterData(text);
			}
		}
	};

	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
			{
				city_select_input_ll.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Cancel empties the field, which fires the text watcher and restores the main list, then
	 * hides the input panel and moves focus to the list.
	 */
	public void onClick(View v)
	{
		if (v == city_select_header_back_iv)
		{
			finish();
		}
		else if (v == city_select_input_confirm_tv)
		{
			String text = city_select_input_et.getText().toString();
			if(!text.isEmpty())
			{
				// Every space is removed before returning, e.g. 合 肥 becomes 合肥.
				text = text.replace(" ", "");
				CityData c = new CityData();
				c.setCityName(text);
				c.setCityId(CommonConstant.ID_USER_INPUT_CITY);
				Intent city = new Intent().putExtra("city",
						c);
				setResult(Activity.RESULT_OK, city);
				finish();
			}
		}
		else if (v == city_select_input_cancel_tv)
		{
			city_select_input_et.setText("");
			city_select_input_ll.setVisibility(View.GONE);
			city_select_plv.requestFocus();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stops the index bar's callbacks and detaches the location listener before the activity
		// goes away.
		city_select_bv.removeCallBacks();
		if (mLocClient != null)
		{
			mLocClient.unRegisterLocationListener(locactionListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Holds the same list object as the cities field, so row-0 changes made by the location
	 * listener show after notifyDataSetChanged. It is also the scroll listener, so the pinned
	 * header is reconfigured on every scroll.
	 */
	public class CityAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter
	{

		private LayoutInflater inflater;

		private List<CityData> mCities;

		public CityAdapter(Context context, List<CityData> cities)
		{

			inflater = LayoutInflater.from(context);

			mCities = cities;

		}

		@Override
		public int getCount()
		{
			return mCities.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mCities.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint(
		{ "InflateParams", "RtlHardcoded" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// Rows are reused, so the group title's visibility must be set on both branches below.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.listview_city_select_item, null);
			}
			TextView group = (TextView) convertView.findViewById(R.id.city_select_item_group_title);
			TextView city = (TextView) convertView.findViewById(R.id.city_select_item_column_title);
			TextView areaBelong = (TextView) convertView.findViewById(R.id.city_select_item_column_areabelong_tv);
			TextView province = (TextView) convertView.findViewById(R.id.city_select_item_column_province_tv);

			// 当前地点
			CityData currentCityData = mCities.get(position);

			// 上个item地点（可能为null）
			CityData preCityData = null;

			// A header is drawn only on the first row of a run. For example, two adjacent 历史 rows
			// show the header only on the first.
			if (position > 0)
			{
				preCityData = mCities.get(position - 1);
			}

			// 当前地点和上一个地点的首字母是同一个则隐藏掉
			if (preCityData != null && currentCityData.getFirstSpell().equals(preCityData.getFirstSpell()))
			{
				group.setVisibility(View.GONE);
				city.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			else
			{
				group.setVisibility(View.VISIBLE);
				group.setText(currentCityData.getFirstSpell());
				city.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}

			city.setText(currentCityData.getCityName());
			areaBelong.setText(currentCityData.getAreaBelong());
			province.setText(currentCityData.getProvince());
			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (view instanceof PinnedHeaderListView)
			{
				((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
			}
		}

		/**
		 * Example: on the last history row followed by a hot row, the spells differ and 2 is
		 * returned, so the header is pushed up. On the final row nextStr stays empty and 1 is
		 * returned.
		 */
		@Override
		public int getPinnedHeaderState(int position)
		{
			// 0：不显示悬停的title
			if (position < 0 || position >= getCount())
			{
				return 0;
			}
			// 当前地点首字母
			String currentStr = mCities.get(position).getFirstSpell();
			// 下个地点首字母（可能为""）
			String nextStr = "";
			if (position < mCities.size() - 1)
			{
				nextStr = mCities.get(position + 1).getFirstSpell();
			}
			// 下个地点首字母不为空且和当前地点首字母不一样，悬停的title被推上去（2），否则正常显示（1）
			if (!nextStr.equals("") && !currentStr.equals(nextStr))
			{
				return 2;
			}
			else
			{
				return 1;
			}
		}

		/**
		 * Ignores alpha and sets only the title text; position must be a valid row index.
		 */
		@Override
		public void configurePinnedHeader(View header, int position, int alpha)
		{
			String title = mCities.get(position).getFirstSpell();
			TextView hold_group = (TextView) header.findViewById(R.id.city_select_item_hold_group_title);
			hold_group.setText(title);
		}

	}
	
	/**
	 * Inflates a fresh row for every call, without reusing convertView.
	 */
	@SuppressLint("ViewHolder")
	private class MyFilterAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;
		private ArrayList<CityFilterData> cityDatas;

		public MyFilterAdapter(Context context, ArrayList<CityFilterData> cityDatas)
		{
			this.inflater = LayoutInflater.from(context);
			this.cityDatas = cityDatas;
		}

		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		 * redraw.
		 */
		public void setData(ArrayList<CityFilterData> data)
		{
			cityDatas = data;
		}

		@Override
		public int getCount()
		{
			return cityDatas.size();
		}

		@Override
		public CityFilterData getItem(int position)
		{
			return cityDatas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = inflater.inflate(R.layout.item_city_filter, parent, false);
			TextView tv = (TextView) v.findViewById(R.id.item_city_filter_tv);
			TextView areaBelong = (TextView) v.findViewById(R.id.item_city_filter_areabelong_tv);
			TextView province = (TextView) v.findViewById(R.id.item_city_filter_province_tv);


			CityFilterData item = getItem(position);
			tv.setText(item.getStationName());
			areaBelong.setText(item.getAreaBelong());
			province.setText(item.getProvince());
			return v;
		}

	}

}
