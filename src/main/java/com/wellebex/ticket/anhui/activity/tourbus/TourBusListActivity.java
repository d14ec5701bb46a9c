/*
 * Shows tour buses leaving a start city, optionally narrowed by a destination typed into the
 * search box. init stores the start city, attaches the search-key listener, then builds a
 * PageListViewModel over tourBusList and loads page 1. Three later actions reload page 1 with a
 * body from getContentJson, which reads the current startAreaName and endAreaName: a search, a
 * city picked in LocationSelectActivity, or the first load. Tapping a row opens
 * TourBusDetailActivity with that bus's id.
 */
package com.wellebex.ticket.anhui.activity.tourbus;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.android.ui.widget.view.listview.ListViewForScrollView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.more.LocationSelectActivity;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResultConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.model.PageListViewModel;
import com.wellebex.ticket.anhui.object.CityData;
import com.wellebex.ticket.anhui.object.TourBusData;
import com.wellebex.ticket.anhui.view.holder.TourBusListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_tour_bus_list)
public class TourBusListActivity extends TicketBaseActivity {

	/**
	 * The injector calls itemClick by name when a row is tapped, so renaming that method breaks
	 * row taps.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"), down = true, pull = true)
	ListView tour_bus_listview;
	
	@InjectView
	TextView search_history_clean;
	
	@InjectView
	LinearLayout search_history_layout;
	
	@InjectView
	ListViewForScrollView search_history_listview;

	@InjectView
	ScrollView search_history_popwindow;

	@InjectView
	GridViewWithNoScroll search_hot_gridview;
	
	@InjectView
	LinearLayout search_hot_layout;
	
	@InjectView
	ClearEditText tour_bus_list_et;
	
	@InjectView
	LinearLayout tour_bus_list_et_layout;
	
	@InjectView
	LinearLayout tour_bus_list_no_data;

	@InjectView
	TextView tour_bus_popwindow_cancel;
	
	/**
	 * Clicks on the city label reach onClick through the method name given here.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView tour_bus_list_city_tv;
	
	@InjectView
	RelativeLayout tour_bus_listview_layout;
	
	// 城市
	private String startAreaName;
	/**
	 * Null until the first search. Putting a null value into org.json's JSONObject removes the
	 * key, so the first request sends no endAreaName at all.
	 */
	private String endAreaName;
	
	//车次list
	private List<TourBusData> tourBusList;

	/**
	 * Created in initData and reused by the search listener and onActivityResult, which both
	 * reload page 1 through it.
	 */
	private PageListViewModel<TourBusData> pageViewModel;

	/**
	 * Runs before the views are injected and sets the pull-to-refresh loading animation resource.
	 */
	@InjectBefore
	public void initBefore() {
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}

	@InjectInit
	public void init(@InjectParam("data") String startAreaName){
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_tour_bus_list));
		
		this.startAreaName = startAreaName;
		tour_bus_list_et.clearFocus();
		initEvent();
		initData();
		
	}
	
	/**
	 * The adapter returns the tapped TourBusData, and only its tour bus id is passed on to the
	 * detail screen.
	 */
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		TourBusData data = (TourBusData) parent.getItemAtPosition(position);
		openActivity(TourBusDetailActivity.class, data.getTourBusId());
	}

	private void initData() {
		tour_bus_list_city_tv.setText(startAreaName);
		// The same list instance is handed to the page model below, so the model and this activity
		// share the rows shown.
		tourBusList = new ArrayList<TourBusData>();
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/tourbus/tourBusList.htm", getContentJson());
		config.setBeanClass(TourBusData.class);
		config.setView(tour_bus_listview_layout);
		pageViewModel = new PageListViewModel<TourBusData>(mThis, tour_bus_listview, tour_bus_list_no_data, TourBusListViewHolder.class, config, tourBusList);
		// Loads page 1 as soon as the screen opens, using the start city alone.
		pageViewModel.requestService(false, getContentJson(), 1);
	}

	private void initEvent() {
		
		tour_bus_list_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the keyboard's search action or a hardware Enter key. The event
				// is null for plain IME actions, hence the null check. Returning true consumes the
				// key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// An empty box sends "" rather than removing the key, unlike the initial null.
					endAreaName = tour_bus_list_et.getText().toString();
					pageViewModel.requestService(false, getContentJson(), 1);
					return true;
				}
				return false;
			}
		});
		
		
	}

	/**
	 * Builds the request body from the current fields, for example
	 * {"startAreaName":"X","endAreaName":"Y"}. Any JSONException is only printed, and the object
	 * is returned as far as it was filled.
	 */
	private JSONObject getContentJson() {
		JSONObject inter = new JSONObject();
		try {
			inter.put("startAreaName", startAreaName);
			inter.put("endAreaName", endAreaName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return inter;
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling the base implementation.
		finish();
	}

	public void onClick(View v) {
		if (v == tour_bus_list_city_tv) {
			// The request code must match the check in onActivityResult.
			openActivityForResult(ResultConstant.RESULT_LOCATION_CITY, LocationSelectActivity.class, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request RESULT_LOCATION_CITY with a city attached changes the start
		// city. Cancelling keeps the current list.
		if (requestCode == ResultConstant.RESULT_LOCATION_CITY && resultCode == RESULT_OK && data != null) {
			// The picked city is read from the "city" serializable extra. Its name replaces the
			// start city, and the list then reloads from page 1.
			CityData city = (CityData) data.getSerializableExtra("city");
			if (city != null) {
				startAreaName = city.getCityName();
				tour_bus_list_city_tv.setText(startAreaName);
				pageViewModel.requestService(false, getContentJson(), 1);
			}
		}
	}
}
