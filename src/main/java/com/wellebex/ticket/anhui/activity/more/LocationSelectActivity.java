/*
 * Shows a city picker whose rows come from a SQLite table, copied once from a raw resource into
 * the app's databases directory and then loaded into a grouped list with a pinned group header and
 * a side index bar. Row 0 is a placeholder for the current city. It is filled from the
 * application's cached city when the list loads, and replaced when the location client reports a
 * result. Typing filters the list. Picking a row, pressing Done or tapping confirm returns a
 * CityData under the "city" extra with RESULT_OK and closes the screen. Any choice equal to
 * cityName is refused with an alert.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Editable;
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
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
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
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CityData;
import com.wellebex.ticket.anhui.view.pinnedListview.BladeView;
import com.wellebex.ticket.anhui.view.pinnedListview.PinnedHeaderListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:location界面
 * 
 */
@InjectLayer(R.layout.activity_location_list)
public class LocationSelectActivity extends TicketBaseActivity {

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	ImageView location_header_back_iv;
	@InjectView(binders = { @InjectBinder(listeners = OnItemClick.class, method = "onItemClick") })
	PinnedHeaderListView location_select_plv;
	@InjectView
	BladeView location_select_bv;
	/**
	 * Full list shown in the pinned list; after initDate, index 0 is the location placeholder.
	 * CityAdapter holds this same instance, so changes made here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<CityData> cities;

	private String cityName;
	@InjectView
	EditText location_input_et;
	@InjectView
	RelativeLayout location_select_rl;
	@InjectView(binders = { @InjectBinder(listeners = OnItemClick.class, method = "onFilterItemClick") })
	ListView location_filter_lv;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	TextView location_input_cancel_tv;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	TextView location_input_confirm_tv;
	@InjectView
	LinearLayout location_input_ll;
	private MyLocalFilterAdapter localFilterAdapter;
	/**
	 * Rows matching the current search text. localFilter replaces this list on each call, and
	 * onFilterItemClick indexes into it by the clicked position.
	 */
	private ArrayList<CityData> filterLocalCities = new ArrayList<>();
	private String dbName = "city_list.db";

	private LocationClient mLocClient;
	/**
	 * Registered in requestLocation and unregistered in onDestroy.
	 */
	private MyLocationListenner locactionListener = new MyLocationListenner();

	private CityAdapter mCityAdapter;

	private static final String LOCATION_FAILED = "定位失败";

	@InjectInit
	private void init() {
		Navigation.getNavigation(mThis).setVisibility(View.GONE);

		WindowSoftInputUtils.hideWindowSoftInput(mThis);
		location_select_bv.setTextSize(getResources().getDimension(R.dimen.small_text_size));

		location_input_et.setOnFocusChangeListener(mOnFocusChangeListener);
		location_input_et.setOnEditorActionListener(mOnEditorActionListener);

		// 数据库文件是否存在，不存在则创建
		String dbPath = Environment.getDataDirectory() + "/data/" + getPackageName() + "/databases/";
		File dbRoot = new File(dbPath);
		File dbFile = new File(dbRoot, dbName);
		// An existing copy is reused. Otherwise the directory and an empty file are created, and
		// prepareDb fills the file and also loads the data. If the copy fails, the file is
		// deleted, cities stays null and the next launch copies again.
		if (dbFile.exists()) {
			initDate(dbFile);
		} else {
			if (!dbRoot.exists()) {
				dbRoot.mkdirs();
			}
			try {
				// A failure here is only logged; FileOutputStream in prepareDb then creates the
				// file itself or fails and deletes it.
				dbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			prepareDb(dbFile);
		}

		localFilterAdapter = new MyLocalFilterAdapter(mThis, filterLocalCities);
		location_filter_lv.setAdapter(localFilterAdapter);

		// Runs after the data load, so the placeholder row usually exists by the time a result
		// arrives; the listener still checks for a null list.
		requestLocation();
	}

	private void requestLocation() {
		mLocClient = MainApplication.getInstance().getLocationClient(0);
		// The listener is registered before start and the request, so the result reaches
		// onReceiveLocation.
		mLocClient.registerLocationListener(locactionListener);
		mLocClient.start();
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops updates so the listener no longer writes to this activity's list once it is gone.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(locactionListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Copies the raw resource in chunks of 1024 * 1024 = 1048576 bytes until read returns -1, then
	 * loads the data. On any I/O error the partial file is deleted and initDate is skipped.
	 */
	private void prepareDb(File file) {
		InputStream is = this.getResources().openRawResource(R.raw.city_list);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024 * 1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			initDate(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
	}

	/**
	 * Linear search for the first row whose firstSpell equals s. With rows [placeholder, A1, B1,
	 * B2], "B" returns 2. A label no row carries returns 0, which scrolls to the top.
	 */
	private int indexOfCityList(String s) {
		for (int j = 0; j < cities.size(); ++j) {
			CityData c = cities.get(j);
			if (c.getFirstSpell().equals(s)) {
				return j;
			}
		}

		return 0;
	}

	/**
	 * Reads every row of all_city in the order the query yields them; no ordering is requested.
	 * Group headers therefore depend on rows with the same first_spell being stored next to each
	 * other.
	 */
	private void initDate(File file) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		Cursor c = db.query("all_city", new String[] { "city_id", "city_name", "first_spell" }, null, null, null, null,
				null);
		cities = new ArrayList<CityData>();
		for (int i = 0; i < c.getCount(); ++i) {
			c.moveToPosition(i);
			CityData d = new CityData();
			d.setCityId(c.getString(c.getColumnIndex("city_id")));
			d.setCityName(c.getString(c.getColumnIndex("city_name")));
			d.setFirstSpell(c.getString(c.getColumnIndex("first_spell")));
			cities.add(d);
		}
		c.close();
		db.close();
		// Distinct spellings in order of first appearance, for example A, A, B, A gives A, B;
		// contains makes this quadratic in the row count.
		ArrayList<String> firstSpells = new ArrayList<>();
		for (CityData data : cities) {
			if (!firstSpells.contains(data.getFirstSpell())) {
				firstSpells.add(data.getFirstSpell());
			}
		}
		// The index bar's first label and the placeholder's firstSpell are the same string, so
		// tapping it makes indexOfCityList return 0.
		firstSpells.add(0, "定位");
		CityData localCity = new CityData();
		String locationCity = MainApplication.getInstance().getLocationCity();
		// An empty or null cached city becomes LOCATION_FAILED, which both item-click handlers
		// refuse to return.
		if (!StringUtils.isStrNotEmpty(locationCity)) {
			locationCity = LOCATION_FAILED;
		}
		localCity.setCityName(locationCity);
		localCity.setCityId(CommonConstant.ID_LOCATION_CITY);
		localCity.setFirstSpell("定位");
		cities.add(0, localCity);

		setData(firstSpells);
	}

	/**
	 * The adapter also acts as the scroll listener, so each scroll feeds the pinned header. The
	 * text watcher is attached only here, so search does nothing until the data has loaded.
	 */
	private void setData(ArrayList<String> firstSpells) {
		mCityAdapter = new CityAdapter(this, cities);
		location_select_plv.setAdapter(mCityAdapter);
		location_select_plv.setOnScrollListener(mCityAdapter);
		location_select_plv.setPinnedHeaderView(LayoutInflater.from(mThis).inflate(R.layout.city_select_list_item_title,
				location_select_plv, false));
		location_select_bv.setContextStr(firstSpells.toArray(new String[firstSpells.size()]));
		location_select_bv.setOnItemClickListener(bvClickListener);
		location_input_et.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Shows the cancel/confirm bar only while the search box has focus.
	 */
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				location_input_ll.setVisibility(View.VISIBLE);
			} else {
				location_input_ll.setVisibility(View.GONE);
			}
		}
	};

	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the Done action is handled. Non-empty text not equal to cityName is returned
			// as-is with the id "nothing". True consumes Done even when the text is refused, so
			// the screen stays open.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (!v.getText().toString().isEmpty() && isRightCity(v.getText().toString())) {
					CityData c = new CityData();
					c.setCityName(v.getText().toString());
					c.setCityId("nothing");// "cityId"为"nothing"的CityData代表非列表中回调的值
					Intent city = new Intent().putExtra("city", c);
					LocationSelectActivity.this.setResult(Activity.RESULT_OK, city);
					finish();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * 本地filter数据
	 * 
	 * @param filterStr
	 */
	@SuppressLint("DefaultLocale")
	private void localFilter(String filterStr) {

		// A row matches if its name contains the text, its firstSpell equals the text ignoring
		// case, or its allSpell, when set, starts with it ignoring case. Rows built by initDate
		// set no allSpell. Typing "b" matches every row whose firstSpell is "B". The placeholder
		// row is searched too.
		ArrayList<CityData> datas = cities;
		filterLocalCities = new ArrayList<>();
		for (int i = 0; i < datas.size(); i++) {
			final CityData cityData = datas.get(i);

			if (cityData.getCityName().contains(filterStr) || cityData.getFirstSpell().toLowerCase().equals(filterStr.toLowerCase())
					|| (cityData.getAllSpell() != null && cityData.getAllSpell().toLowerCase().startsWith(filterStr.toLowerCase()))) {
				filterLocalCities.add(cityData);
			}
		}

		// When nothing matches, the full list is shown again instead of an empty result list.
		if (!filterLocalCities.isEmpty()) {
			location_select_rl.setVisibility(View.GONE);
			location_filter_lv.setVisibility(View.VISIBLE);
		} else {
			location_select_rl.setVisibility(View.VISIBLE);
			location_filter_lv.setVisibility(View.GONE);
		}
		localFilterAdapter.setData(filterLocalCities);
		localFilterAdapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes cities directly, which holds because the pinned list's adapter is
		// backed by this same list. A placeholder showing LOCATION_FAILED is ignored.
		CityData cityData = cities.get(position);
		if (isRightCity(cityData.getCityName()) && !cityData.getCityName().equals(LOCATION_FAILED)) {
			Intent city = new Intent().putExtra("city", cityData);
			setResult(Activity.RESULT_OK, city);
			finish();
		}
	}

	public void onFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same checks as onItemClick, but the position indexes the filtered list the filter
		// adapter was last given.
		if (isRightCity(filterLocalCities.get(position).getCityName())
				&& !filterLocalCities.get(position).getCityName().equals(LOCATION_FAILED)) {
			Intent city = new Intent().putExtra("city", filterLocalCities.get(position));
			setResult(Activity.RESULT_OK, city);
			finish();
		}
	}

	/**
	 * Shows an alert as a side effect when refusing. When cityName is null, equals is false and
	 * every city passes.
	 */
	private boolean isRightCity(String city) {
		boolean result = true;
		if (city.equals(cityName)) {
			AppMessageUtils.showAlert(mThis, "起始车站不能与目的车站相同");
			result = false;
		}

		return result;
	}

	private BladeView.OnItemClickListener bvClickListener = new BladeView.OnItemClickListener() {

		@Override
		public void onItemClick(String s) {
			// Jumps the list to the first row of the tapped group.
			location_select_plv.setSelection(indexOfCityList(s));
		}
	};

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
			// Empty text restores the full list without running the filter.
			if (str.isEmpty()) {
				location_select_rl.setVisibility(View.VISIBLE);
				location_filter_lv.setVisibility(View.GONE);
			} else {
				localFilter(str);
			}
		}
	};

	public void onClick(View v) {
		if (v == location_header_back_iv) {
			finish();
		} else if (v == location_input_confirm_tv) {
			String str = location_input_et.getText().toString();
			if (!str.isEmpty()) {
				// Confirm removes every space, unlike the Done action, before checking and
				// returning the text.
				str = str.replace(" ", "");
				if (isRightCity(str)) {
					CityData c = new CityData();
					c.setCityName(str);
					c.setCityId("nothing");// "cityId"为"nothing"的CityData代表非列表中回调的值
					Intent city = new Intent().putExtra("city", c);
					setResult(Activity.RESULT_OK, city);
					finish();
				}
			}
		} else if (v == location_input_cancel_tv) {
			// Clearing the text triggers the watcher, which restores the full list. Moving focus
			// to the list then hides the input bar through the focus listener.
			location_input_et.setText("");
			location_select_plv.requestFocus();
		}
	}

	private class MyLocalFilterAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<CityData> cityDatas;

		public MyLocalFilterAdapter(Context context, ArrayList<CityData> cityDatas) {
			inflater = LayoutInflater.from(context);
			this.cityDatas = cityDatas;
		}

		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged.
		 */
		public void setData(ArrayList<CityData> data) {
			this.cityDatas = data;
		}

		@Override
		public int getCount() {
			return this.cityDatas.size();
		}

		@Override
		public CityData getItem(int position) {
			return this.cityDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View v = inflater.inflate(R.layout.item_city_filter, parent, false);
			TextView tv = (TextView) v.findViewById(R.id.item_city_filter_tv);
			tv.setText(getItem(position).getCityName());
			return v;
		}

	}

	/**
	 * @ClassName: CityAdapter
	 * @Description:列表数据适配器
	 * 
	 */
	@SuppressLint("RtlHardcoded")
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so both branches below must set the group title's
			// visibility and the text's gravity.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_city_select_item, parent, false);
			}

			TextView group = (TextView) convertView.findViewById(R.id.city_select_item_group_title);
			TextView city = (TextView) convertView.findViewById(R.id.city_select_item_column_title);

			CityData currentCityData = mCities.get(position);
			CityData preCityData = null;
			if (position > 0) {
				preCityData = mCities.get(position - 1);
			}
			// The group title shows only on the first row of a run with the same firstSpell. For
			// rows B1, B2, row B2 hides it.
			if (preCityData != null && currentCityData.getFirstSpell().equals(preCityData.getFirstSpell())) {
				group.setVisibility(View.GONE);
				city.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			} else {
				group.setVisibility(View.VISIBLE);
				group.setText(currentCityData.getFirstSpell());
				city.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
			city.setText(currentCityData.getCityName());

			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Lets the list reposition the pinned header for the first visible row on each scroll.
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
			}
		}

		// 0: 不显示悬停标题, 1: 显示, 2: 被下一组标题推上去
		@Override
		public int getPinnedHeaderState(int position) {
			// Returns 0 when out of range. Returns 2 when the next row starts a new group, so the
			// header is pushed up. Otherwise returns 1, as for the last row. For [A1, A2, B1],
			// position 1 sees "B" after "A" and returns 2; position 2 is last and returns 1.
			if (position < 0 || position >= getCount()) {
				return 0;
			}
			String currentStr = mCities.get(position).getFirstSpell();
			String nextStr = "";
			if (position < mCities.size() - 1) {
				nextStr = mCities.get(position + 1).getFirstSpell();
			}
			if (nextStr.equals("")) {
				return 1;
			} else if (!currentStr.equals(nextStr)) {
				return 2;
			} else {
				return 1;
			}
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			// The header shows the group label of the row at the given position.
			String title = mCities.get(position).getFirstSpell();
			((TextView) header.findViewById(R.id.city_select_item_hold_group_title)).setText(title);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored, and the client keeps running.
			if (location == null)
				return;

			String city = location.getCity();
			if (StringUtils.isStrNotEmpty(city)) {
				// Removes every occurrence of that character from the city name, not only a
				// trailing one.
				city = location.getCity().replace("市", "");
				CityData localCity = new CityData();
				localCity.setCityName(city);
				localCity.setCityId(CommonConstant.ID_LOCATION_CITY);
				// This label differs from the one initDate gives the placeholder. After a result,
				// the index bar's first label matches no row, and indexOfCityList falls back to 0,
				// the same row.
				localCity.setFirstSpell("当前城市");

				// Row 0 is replaced in place only once the list has loaded; since the adapter
				// shares the list, notifying it redraws the row.
				if (cities != null && cities.size() > 0) {
					cities.remove(0);
					cities.add(0, localCity);
					mCityAdapter.notifyDataSetChanged();
				}
			} else {
				// The failure row gets no city id, and its LOCATION_FAILED name makes the click
				// handlers ignore it.
				CityData localCity = new CityData();
				localCity.setCityName(LOCATION_FAILED);
				localCity.setFirstSpell("当前城市");
				if (cities != null && cities.size() > 0) {
					cities.remove(0);
					cities.add(0, localCity);
					mCityAdapter.notifyDataSetChanged();
				}
			}

			// Stops the client after the first non-null result, so each screen visit updates the
			// row once.
			mLocClient.stop();

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
