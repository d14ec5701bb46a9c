/*
 * Searches bus stations by name and lists the results page by page. The search text comes from the
 * "data" parameter or the located city, and the search runs again on the keyboard search key or
 * when a city is picked from a toggleable grid. depotName is the shared state: getRequestContent
 * reads it each time, and PageListViewModel sends it to /station/busStationListByName.htm and
 * fills station_list_lv. Tapping a station opens StationDetailActivity for a result, and this
 * screen closes too when that screen reports RESULT_SUCCESS.
 */
package com.wellebex.ticket.anhui.activity.station;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.pc.utilsplus.WindowSoftInputUtils;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResultConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.model.PageListViewModel;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.view.holder.StationListViewHolder;
import com.wellebex.ticket.anhui.view.holder.TextViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_station_list)
public class StationListActivity extends TicketBaseActivity {
	/**
	 * Search text sent as "depotName"; it is updated before every request.
	 */
	private String depotName = "";
	@InjectView
	ClearEditText station_list_et;
	@InjectView
	RelativeLayout station_list_layout;   //ListView的布局
	@InjectView(binders=@InjectBinder(listeners={OnClick.class},method="click"))
	LinearLayout station_list_no_data;
	@InjectView
	LinearLayout station_list_lv_line;
	@InjectView(binders=@InjectBinder(listeners={OnClick.class},method="click"))
	TextView station_list_choose_city;
	@InjectView(binders=@InjectBinder(listeners={OnItemClick.class},method="cityClick"))
	GridView station_city_list_gv;
	private LazyAdapter<?, ?> cityAdatper;
	/**
	 * Pull and down are enabled for paging, and item taps go to itemClick.
	 */
	@InjectView(binders=@InjectBinder(listeners={OnItemClick.class},method="itemClick"),down=true,pull=true)
	ListView station_list_lv;
	private List<StationData> stationList;
	private PageListViewModel<StationData> pageViewModel;
	/**
	 * True while the city grid and its divider line are visible.
	 */
	private boolean isShow = false;
	/**
	 * Replaced in initData by the comma-separated "city_list" config value.
	 */
	private List<String> cityList = new ArrayList<String>();
	
	@InjectBefore
	public void initBefore() {
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}
	
	private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The event is null for many IME actions, so the Enter-key test checks for null first.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				depotName = station_list_et.getText().toString();
				WindowSoftInputUtils.hideWindowSoftInput(mThis);
				// Sends a new search with the text just typed; returning true marks the action as
				// handled.
				pageViewModel.requestService(false, getRequestContent(), 1);
				return true;
			}
			return false;
		}
	};
	
	@InjectInit
	private void init(@InjectParam("data") String cityName) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_station_search));
		// A non-empty city passed in takes priority; otherwise the application's located city
		// seeds the search.
		if(StringUtils.isStrNotEmpty(cityName)) {
			depotName = cityName;
		} else {
			depotName = MainApplication.getInstance().getLocationCity();
		}
		// depotName must be set before initData, since initData builds the first request body from
		// it.
		initData();
		initEvent();
	}
	
	private void initData() {
		stationList = new ArrayList<StationData>();
		JSONObject content = getRequestContent();
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/station/busStationListByName.htm", content);
		config.setView(station_list_layout);
		// Results are read from content/depotList in the reply and parsed as StationData into
		// stationList.
		config.setxPath(StationData.class, "content/depotList");
		pageViewModel = new PageListViewModel<StationData>(mThis, station_list_lv,  station_list_no_data,
				StationListViewHolder.class, config, stationList);
		station_list_et.setText(depotName);
		
		// 车站的城市列表
		cityList = Arrays.asList(ConfigUtils.getConfigValue("city_list").split(","));
		// For a value like "A,B" the grid shows two cells; Arrays.asList gives a fixed-size list
		// backed by the split array.
		cityAdatper = LazyAdapter.createAdapter(station_city_list_gv, cityList, TextViewHolder.class);
		station_city_list_gv.setAdapter(cityAdatper);
		// An AdapterView keeps a single item-click listener, so this one replaces any set earlier
		// and routes taps to cityClick.
		station_city_list_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cityClick(parent, view, position, id);
			}
		});
	}
	
	private void initEvent() {
		station_list_et.setOnEditorActionListener(mActionListener);
	}
	
	public void click(View view) {
		if (view == station_list_choose_city) {
			// Toggles the grid and its divider together and swaps the label between "常用" (grid
			// hidden) and "取消" (grid shown).
			if(isShow) {
				isShow = false;
				station_list_choose_city.setText("常用");
				station_city_list_gv.setVisibility(View.GONE);
				station_list_lv_line.setVisibility(View.GONE);
			} else {
				isShow = true;
				station_list_choose_city.setText("取消");
				station_city_list_gv.setVisibility(View.VISIBLE);
				station_list_lv_line.setVisibility(View.VISIBLE);
			}
		}
	}
	public void cityClick(AdapterView<?> parent, View view, int position, long id) {
		// String.valueOf turns the adapter item into text, giving "null" for a null item.
		String itemText = String.valueOf(parent.getItemAtPosition(position));
		station_list_et.setText(itemText);
		// depotName is read back from the edit box so the box and the request always hold the same
		// text.
		depotName = station_list_et.getText().toString();
		WindowSoftInputUtils.hideWindowSoftInput(mThis);
		pageViewModel.requestService(false, getRequestContent(), 1);
		// After picking a city the grid closes exactly as the toggle does when hiding it.
		isShow = false;
		station_list_choose_city.setText("常用");
		station_city_list_gv.setVisibility(View.GONE);
		station_list_lv_line.setVisibility(View.GONE);
	}
	
	public void itemClick(AdapterView<?> parent, View view, int position, long id){
		// The list adapter holds StationData, so the cast matches the rows pageViewModel supplies.
		StationData data = (StationData) parent.getItemAtPosition(position);
		JSONObject json = new JSONObject();
		try {
			// StationDetailActivity reads this "depotId" through its init parameter.
			json.put("depotId", data.getDepotId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// RESULT_GOTO_BUY_TICKET is matched in onActivityResult below.
		openActivityForResult(ResultConstant.RESULT_GOTO_BUY_TICKET, StationDetailActivity.class, json);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页选择了去购票时返回 RESULT_SUCCESS
		if(requestCode == ResultConstant.RESULT_GOTO_BUY_TICKET && resultCode == ResultConstant.RESULT_SUCCESS) {
			// Closing this list too means both the search and the detail screen leave the stack
			// once a ticket purchase was chosen.
			finish();
		}
	}
	
	/**
	 * @return 获取请求时需要的JSONObject
	 */
	private JSONObject getRequestContent() {
		// The body is {"depotName": depotName}; a JSON failure is only printed and the object is
		// returned as is.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("depotName", depotName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObj;
	}
}
