/*
 * Builds a discover screen: a pull-to-zoom scroll view whose header shows the chosen city and
 * today's weather, and whose content area holds up to four sections (hub stations, hot routes,
 * tour spots, tour buses) filled from one server reply. Setup binds the views and asks for
 * weather; initDiscover, a retry tap or a new city sends the discover request, which shows a
 * loading animation until the annotated success or failed callback matches the reply by its key.
 * success fills each non-empty section and hides the others. The shared flags isLoading and
 * isRefresh decide whether the animation toggles and whether the grids are built fresh or
 * refreshed.
 */
package com.wellebex.ticket.anhui.fragment.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Network;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.android.ui.widget.view.listview.pulltozoom.PullToZoomScrollViewEx;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.more.LocationSelectActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.activity.station.StationDetailActivity;
import com.wellebex.ticket.anhui.activity.station.StationListActivity;
import com.wellebex.ticket.anhui.activity.tour.TourSpotListActivity;
import com.wellebex.ticket.anhui.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusDetailActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusListActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.constant.ResultConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.CityData;
import com.wellebex.ticket.anhui.object.DiscoverData;
import com.wellebex.ticket.anhui.object.HotLineData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.RescBaseData;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.object.TourBusData;
import com.wellebex.ticket.anhui.object.TourSpotData;
import com.wellebex.ticket.anhui.push.DBManager;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainerHotRoute;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainerItemClickListener;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainerTourBus;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainerTourspot;
import com.wellebex.ticket.anhui.view.holder.DiscoverStationViewHolder;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_newui_discover_new)
public class DiscoverNewFragment extends TicketBaseSupportFragment implements View.OnClickListener{
 
	private PullToZoomScrollViewEx discover_scroll_view;
	private TextView fragment_discover_city_tv,fragment_discover_temperature_tv;
	private RelativeLayout discover_header_view;
	private LinearLayout fragment_discover_content_layout,fragment_discover_tourspot_layout,fragment_discover_station_layout,fragment_discover_tourbus_layout,fragment_discover_hotline_layout;
	private LinearLayout fragment_discover_loading_layout,fragment_discover_nodata,fragment_discover_net_error;
	private TextView fragment_discover_more_station_tv,fragment_discover_more_tourspot_tv,fragment_discover_more_tourbus_tv;
	private ImageView fragment_discover_loading,fragment_discover_weather_iv;
	private GridContainerTourBus fragment_discover_tourbus_view;
	private GridContainerTourspot fragment_discover_tourspot_view;
	private GridViewWithNoScroll fragment_discover_gridview;
	private GridContainerHotRoute fragment_discover_hotroute_view;
	/**
	 * Holds the last discover reply that had a body; while it is null, initDiscover still
	 * requests, and failed still shows the no-data state.
	 */
	private DiscoverData discoverData;
	private List<StationData> stationList;
	private List<HotLineData> hotLineList;
	private List<TourSpotData> tourSpotList;
	private List<TourBusData> tourBusList;
	private String cityName;
	private AnimationDrawable animationDrawable;
	/**
	 * Kept so the hub-station grid's adapter stays referenced after initDiscoverStation returns; a
	 * new one replaces it on each discover reply.
	 */
	private LazyAdapter<?,?> adapter;	
	/**
	 * Stored for callers through setBottomMenuHeight; nothing in this class reads it.
	 */
	public int bottomMenuHeight = 0;
	/**
	 * True only while the loading animation is running, so repeated start or stop calls in
	 * requestLoading do nothing.
	 */
	private boolean isLoading = false;
	/**
	 * Starts false so the first reply builds the grids with initData; set true once a new city is
	 * picked, after which the grids use refreshData. Nothing here sets it back to false.
	 */
	private boolean isRefresh = false;
	/**
	 * Reused by searchBusTicket, which replaces it with a fresh instance on every tap.
	 */
	private Calendar calendar;
	
	/**
	 * Views are bound first. The date is set when a hot route is tapped.
	 */
	@InjectInit
	public void init() {
		// All view binding, the first weather request and the scroll listener come from this one
		// call.
		loadViewForCode();	
	}
	
	/**
	 * The three layouts are inflated with a null parent, because the pull-to-zoom view adds them
	 * itself through its set...View methods.
	 */
	@SuppressLint("InflateParams")
	private void loadViewForCode() {
		discover_scroll_view = (PullToZoomScrollViewEx) findViewById(R.id.discover_scroll_view);
		View headView = LayoutInflater.from(mParent).inflate(R.layout.view_discover_header, null, false);
		View zoomView = LayoutInflater.from(mParent).inflate(R.layout.view_discover_zoom, null, false);
		View contentView = LayoutInflater.from(mParent).inflate(R.layout.view_discover_content, null, false);
		discover_scroll_view.setHeaderView(headView);
		discover_scroll_view.setZoomView(zoomView);
		discover_scroll_view.setScrollContentView(contentView);
		
		// Looked up on the fragment's root and not on headView, so it must be found after the
		// scroll view has taken the header.
		fragment_discover_city_tv = (TextView) findViewById(R.id.fragment_discover_city_tv);
		fragment_discover_city_tv.setOnClickListener(this);
		
		initHeadView(headView);
		// Must run after initHeadView, since it writes into the temperature view that initHeadView
		// binds.
		initHeadData();	
		initContentView(contentView);
		
		discover_header_view = (RelativeLayout) findViewById(R.id.discover_header_view);
		// mutate() gives this background its own state, so setting alpha here does not change
		// other views that share the same drawable. Alpha 0 makes the title bar start out
		// see-through.
		discover_header_view.getBackground().mutate().setAlpha(0);
		discover_scroll_view.setOnScrollChangedListener(new PullToZoomScrollViewEx.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            	// Fades the bar in over the first 150 pixels of scroll: at t = 75 the alpha is (75
            	// / 150) * 255 = 127, at t = 150 it is 255.
            	int lHeight = 150;
            	if(t<=lHeight){
                    int progress =(int)((new Float(t)/new Float(lHeight))*255);
                    // A negative t, as in overscroll, gives a negative progress, which is skipped
                    // and leaves the alpha as it was.
                    if(progress>-1){
                    	discover_header_view.getBackground().mutate().setAlpha(progress);
                    }
	            }else{
	                // Past 150 pixels the bar stays fully opaque.
	                discover_header_view.getBackground().mutate().setAlpha(255);
	            }
            }
        });  
	}	
	
	private void initHeadView(View v){
		fragment_discover_temperature_tv = (TextView) v.findViewById(R.id.fragment_discover_temperature_tv);
		fragment_discover_weather_iv = (ImageView) v.findViewById(R.id.fragment_discover_weather_iv);
	}
	
	private void initHeadData(){
		// The city comes from the application's stored location; when that is empty, a placeholder
		// label is shown and cityName stays empty.
		cityName = MainApplication.getInstance().getLocationCity();
		if(StringUtils.isStrNotEmpty(cityName)){
			fragment_discover_city_tv.setText(cityName);
		}else{
			fragment_discover_city_tv.setText("正在定位");
		}
		// Placeholder until the weather reply arrives; success replaces it with the temperature.
		fragment_discover_temperature_tv.setText("获取中");
		// Weather is requested as soon as the views exist, using cityName as just read.
		requestWeather();
	}
	
	private void initContentView(View v){
		fragment_discover_content_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_content_layout);
		fragment_discover_more_tourspot_tv = (TextView) v.findViewById(R.id.fragment_discover_more_tourspot_tv);
		fragment_discover_more_station_tv = (TextView) v.findViewById(R.id.fragment_discover_more_station_tv);
		fragment_discover_more_tourbus_tv = (TextView) v.findViewById(R.id.fragment_discover_more_tourbus_tv);
		fragment_discover_loading = (ImageView) v.findViewById(R.id.fragment_discover_loading);//加载图标
		fragment_discover_hotroute_view = (GridContainerHotRoute) v.findViewById(R.id.fragment_discover_hotroute_view);//热门线路
		fragment_discover_tourspot_view = (GridContainerTourspot) v.findViewById(R.id.fragment_discover_tourspot_view);//旅游景点
		fragment_discover_gridview = (GridViewWithNoScroll) v.findViewById(R.id.fragment_discover_gridview);//枢纽站
		fragment_discover_tourbus_view = (GridContainerTourBus) v.findViewById(R.id.fragment_discover_tourbus_view);//旅游专线
		
		fragment_discover_tourspot_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_tourspot_layout);
		fragment_discover_tourbus_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_tourbus_layout);
		fragment_discover_station_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_station_layout);
		fragment_discover_hotline_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_hotline_layout);
		fragment_discover_loading_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_loading_layout);
		fragment_discover_nodata = (LinearLayout) v.findViewById(R.id.fragment_discover_nodata);
		fragment_discover_net_error = (LinearLayout) v.findViewById(R.id.fragment_discover_net_error);
		
		fragment_discover_more_tourspot_tv.setOnClickListener(this);
		fragment_discover_more_tourbus_tv.setOnClickListener(this);
		fragment_discover_more_station_tv.setOnClickListener(this);
		fragment_discover_nodata.setOnClickListener(this);
		fragment_discover_net_error.setOnClickListener(this);
		
		// The loading view's background must be an AnimationDrawable, or this cast throws;
		// requestLoading starts and stops it.
		animationDrawable = (AnimationDrawable) fragment_discover_loading.getBackground();
	}
	
	@Override
	public void onClick(View v) {
		// The listener checks each view on its own, with no else, so one tap runs only the branch
		// whose view matches.
		if(v==fragment_discover_city_tv){
			// The request code is handled in onActivityResult.
			openActivityForResult(ResultConstant.RESULT_LOCATION_CITY, LocationSelectActivity.class, null);//选择城市（专线搜索城市）
		}
		if(v==fragment_discover_more_tourspot_tv){
			// The current cityName is passed along to each list screen.
			openActivity(TourSpotListActivity.class, cityName);
		}
		if(v==fragment_discover_more_tourbus_tv){
			openActivity(TourBusListActivity.class, cityName);
		}
		if(v==fragment_discover_more_station_tv){
			openActivity(StationListActivity.class, cityName);
		}
		// The no-data and network-error panels act as retry buttons; with no network, the error
		// panel stays shown and the content area stays hidden.
		if(v==fragment_discover_nodata||v==fragment_discover_net_error){
			if(Handler_Network.isNetworkAvailable(this.mParent)){
				requestDiscover();
			}else{
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
				resizeScrollViewHeight(true);
			}
		}
	}
	
	
	/**
	 * Despite its name, this only shows or hides the content layout; true hides it.
	 */
	private void resizeScrollViewHeight(boolean isEmpty){
		if(isEmpty){
			fragment_discover_content_layout.setVisibility(View.GONE);
		}else{
			fragment_discover_content_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setBottomMenuHeight(int bottomMenuHeight) {
		this.bottomMenuHeight = bottomMenuHeight;
	}
	
	
	/*********************************枢纽站 start*************************************/
	private void initDiscoverStation(List<StationData> data) {
		// LazyAdapter builds the grid cells with DiscoverStationViewHolder from the given list.
		adapter = LazyAdapter.createAdapter(fragment_discover_gridview, data, DiscoverStationViewHolder.class);
		fragment_discover_gridview.setAdapter(adapter);
		fragment_discover_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("DiscoverFragment_station_item"));
				// The tapped item is read back from the adapter, so it matches the list given to
				// createAdapter.
				StationData data = (StationData) parent.getItemAtPosition(position);
				JSONObject json = new JSONObject();
				try {
					// Only depotId is sent to the detail screen; if put fails, the screen gets an
					// empty JSON object.
					json.put("depotId", data.getDepotId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openActivity(StationDetailActivity.class, json);
			}
		});
	}
	/*********************************枢纽站 end*************************************/
	
	
	/*********************************热门线路 start*************************************/
	private void initGridContainerForHotroute(List<HotLineData> data) {
 
		// The image height is half of (screen width minus three middle_spacing gaps) times
		// 0.62142855. With a 1080-pixel screen and a 20-pixel spacing: (1080 - 60) * 0.62142855 /
		// 2 ≈ 316.9.
		int screenWight = PixUtils.getDefaultDisplayMetricsWidth(mParent);
		float imageScale = 0.62142855F;
		float imageHeight = (float)(screenWight-getResources().getDimensionPixelSize(R.dimen.middle_spacing)*3)*imageScale/2;
		// One or two routes fill one row: with a 10-pixel smaller spacing, 316.9 + 10 gives 326.
		// Three or more take two rows plus one middle gap: 316.9 * 2 + 20 + 10 gives 663.
		if(data.size()<=2){
			float realHeight = imageHeight+getResources().getDimensionPixelSize(R.dimen.middle_smaller_spacing);
			fragment_discover_hotroute_view.getLayoutParams().height = (int)realHeight;
		}else{
			float realHeight = imageHeight*2+getResources().getDimensionPixelSize(R.dimen.middle_spacing)+getResources().getDimensionPixelSize(R.dimen.middle_smaller_spacing);
			fragment_discover_hotroute_view.getLayoutParams().height = (int)realHeight;
		}
		// isRefresh picks refreshData once a city has been picked, and initData for the first
		// fill.
		if(isRefresh){
			fragment_discover_hotroute_view.refreshData(this, 2, 2, data);
		}else{
			fragment_discover_hotroute_view.initData(this, 2, 2, data);
		} 
		// The listener is set again on every reply, replacing the earlier one.
		fragment_discover_hotroute_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {
			@Override
			public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
				HotLineData data = (HotLineData) obj;
				// A hot-route tap opens a ticket search first; the analytics event is then sent
				// with the route's fields as a map.
				searchBusTicket(data);
				HashMap<String, String> map = data.toMap();
				MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("DiscoverFragment_hotroute_item"), map);
			}
		});  
	}
	/*********************************热门线路 end*************************************/
	
	
	/*********************************旅游景点 start*************************************/
	private void initGridContainerForTourspot(List<TourSpotData> data) { 
		
		// One or two spots get a 175dp container and more get 350dp, so the grid is one or two
		// rows high; the same pixel height is also passed to the container.
		int fullHeight = 0;
		if(data.size()<=2){
			fragment_discover_tourspot_view.getLayoutParams().height = PixUtils.dip2px(mParent, 175);
			fullHeight = PixUtils.dip2px(mParent, 175);
		}else{
			fragment_discover_tourspot_view.getLayoutParams().height = PixUtils.dip2px(mParent, 350);
			fullHeight = PixUtils.dip2px(mParent, 350);
		}
		if(isRefresh){
			fragment_discover_tourspot_view.refreshData(this, 2, 2, fullHeight, data);
		}else{
			fragment_discover_tourspot_view.initData(this, 2, 2, fullHeight, data);
		} 
		fragment_discover_tourspot_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {
			@Override
			public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
				TourSpotData data = (TourSpotData) obj;
				openActivity(TouristSpotDetailActivity.class, data.getScenicId());
				HashMap<String, String> map = data.toMap();
				MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("DiscoverFragment_tourspot_item"), map);
			}
		});  
	}
	/*********************************旅游景点 end*************************************/
	
	
	/*********************************旅游专线 start*************************************/
	private void initGridContainerForTourbus(List<TourBusData> data) { 
		
		// Same sizing as the tour-spot grid: 175dp for up to two buses, 350dp for more.
		int fullHeight = 0;
		if(data.size()<=2){
			fragment_discover_tourbus_view.getLayoutParams().height = PixUtils.dip2px(mParent, 175);
			fullHeight = PixUtils.dip2px(mParent, 175);
		}else{
			fragment_discover_tourbus_view.getLayoutParams().height = PixUtils.dip2px(mParent, 350);
			fullHeight = PixUtils.dip2px(mParent, 350);
		}
		if(isRefresh){
			fragment_discover_tourbus_view.refreshData(this, 2, 2, fullHeight, data);
		}else{
			fragment_discover_tourbus_view.initData(this, 2, 2, fullHeight, data);
		} 
		fragment_discover_tourbus_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {
			@Override
			public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
				TourBusData data = (TourBusData) obj;
				openActivity(TourBusDetailActivity.class, data.getTourBusId());
				HashMap<String, String> map = data.toMap();
				MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("DiscoverFragment_tourbus_item"), map);
			}
		});  
	}
	/*********************************旅游专线 end*************************************/
	
	/**
	 * 热门线路查询汽车票
	 */
	private void searchBusTicket(HotLineData hotLineData) {
		// Builds the search request from the route's start and end city names and ids.
		JSONObject json = new JSONObject();
		try {
			json.put("beginCityName",hotLineData.getBeginCityName());
			json.put("endCityName", hotLineData.getEndCityName());
			json.put("beginCityId", hotLineData.getBeginCityId());
			json.put("endCityId", hotLineData.getEndCityId());
			// The date is today at 00:00:00.000 in the China locale; a Date object is put into the
			// JSON, not a formatted string.
			calendar = Calendar.getInstance(Locale.CHINA);
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			json.put("leaveDate", calendar.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		openActivity(BusTicketListActivity.class, json);
	}
	
	
	/**
	 * Does nothing once a reply has been stored, so calling it again after a load does not send
	 * another request.
	 */
	public void initDiscover(){
		if(discoverData == null){
			if(Handler_Network.isNetworkAvailable(this.mParent)){
				// If the header set no city earlier, the stored location is read again here before
				// the request.
				if(!StringUtils.isStrNotEmpty(cityName)){
					cityName = MainApplication.getInstance().getLocationCity();
				}
				requestDiscover();
			} else {
				// The null checks cover a call that comes before the content views have been
				// bound.
				if (fragment_discover_nodata != null && fragment_discover_net_error != null) {
					fragment_discover_nodata.setVisibility(View.GONE);
					fragment_discover_net_error.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	/**
	 * 请求服务器发现系列数据
	 */
	private void requestDiscover() {
		// The body has a "content" object holding cityName and a "common" object from
		// HttpRequestData.toJson(); a JSON failure is only printed, and the request is still sent.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("cityName", cityName);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// setHttpConstant(REQUEST_SUCCESS_DISCOVER) sets the key that success and failed use to
		// recognise this reply.
		RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/index/discover.htm", json);
		// The reply is parsed into DiscoverData, and this fragment receives the success and failed
		// callbacks.
		config.setBeanClass(DiscoverData.class);
		config.setObject(this);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DISCOVER);
		RequestEntity.sendRequest(config);
		
		// The loading state is shown and the content area hidden right after sending, so the
		// sections reappear only when success decides which have data.
		requestLoading(true);
		if(fragment_discover_content_layout != null){
			resizeScrollViewHeight(true);
			fragment_discover_nodata.setVisibility(View.GONE);
			fragment_discover_tourspot_layout.setVisibility(View.GONE);
			fragment_discover_station_layout.setVisibility(View.GONE);
			fragment_discover_hotline_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 百度地图天气查询请求
	 */
	public void requestWeather(){  
		// The service key and code are read from the app's manifest meta-data.
		String baiduAk = SystemUtils.getAppMetaData(mParent, "com.baidu.lbsapi.API_KEY");
		String baiduMcode = SystemUtils.getAppMetaData(mParent, "com.baidu.lbsapi.mcode");
		JSONObject json = new JSONObject();
		try {
			// The location is cityName first, then the stored location city, then the
			// application's default city.
			if(StringUtils.isStrNotEmpty(cityName)){
				json.put("location", cityName);
			}else if(StringUtils.isStrNotEmpty(MainApplication.getInstance().getLocationCity())){
				json.put("location", MainApplication.getInstance().getLocationCity()); 
			}else{
				json.put("location", MainApplication.getInstance().getDefaultCity()); 
			}
			json.put("output", "json");
			json.put("ak", baiduAk);
			json.put("mcode",baiduMcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON fields become query parameters on WEATHER_URL, so this is a GET-style URL with
		// no body.
		RequestParams params = JsonUtils.JsonToParams(json);
		String url = HttpConstant.WEATHER_URL+"?"+params.toString();
		RequestEntity.sendRequestWeather(mParent, null, url, false, this); 
	}

	/**
	 * 请求成功回调
	 * @param entity
	 */
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// This runs for every reply, including weather. Only the discover reply ends the loading
		// state.
		if (entity != null) {
			// Weather and discover replies are told apart only by this key.
			int key = entity.getConfig().getKey();
			// This branch reads the weather reply. Key REQUEST_SUCCESS_DISCOVER below is the
			// discover reply set by setHttpConstant in requestDiscover.
			if(key == HttpConstant.REQUEST_SUCCESS_WEATHER){
				try {
					// Only the first result and its first weather_data entry are read; a missing
					// array throws a JSONException, which is caught and leaves the placeholder
					// text.
					JSONObject results = (JSONObject) entity.getContentJson().getJSONArray("results").get(0);
					JSONObject weather_data = (JSONObject) results.getJSONArray("weather_data").get(0);
					fragment_discover_temperature_tv.setText(JsonUtils.getStr(weather_data, "temperature"));
					String imgUrl = JsonUtils.getStr(weather_data, "dayPictureUrl");
					// The picture path is rebuilt on the app's resource server: if dayPictureUrl
					// ends in "/weather/day/a.png", that part from "/weather" onward is appended
					// to the resource host plus "/resource/images/app".
					int urlStart = imgUrl.indexOf("/weather");
					int urlSize = imgUrl.length();
					String url = ConfigUtils.getResServerHost()+"/resource/images/app"+imgUrl.substring(urlStart,urlSize);

					ImagesUtils.loadImageNotFit(mParent, url, Bitmap.Config.RGB_565, R.drawable.img_empty, R.drawable.img_empty, 0, fragment_discover_weather_iv);
					// Saves today's day of the year, so onResume can tell whether the weather is
					// from today.
					MainApplication.getInstance().setDayOfYear(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(key == HttpConstant.REQUEST_SUCCESS_DISCOVER){  
				// The loading animation stops whether or not the reply has a body.
				requestLoading(false);
				if (entity.getObject() != null) {
					fragment_discover_nodata.setVisibility(View.GONE);
					discoverData = (DiscoverData) entity.getObject();
					stationList = discoverData.getStationList();
					hotLineList = discoverData.getHotLineList();
					tourSpotList = discoverData.getScenicList();
					tourBusList = discoverData.getTourBusList();
					
					// No-data is shown only when all four lists are null. Empty but non-null lists
					// go to the else branch, where each section hides itself through its size
					// check while the content area is shown.
					if(stationList==null&&hotLineList==null&&tourSpotList==null&&tourBusList==null){
						fragment_discover_nodata.setVisibility(View.VISIBLE);
						fragment_discover_station_layout.setVisibility(View.GONE);
						fragment_discover_hotline_layout.setVisibility(View.GONE);
						fragment_discover_tourspot_layout.setVisibility(View.GONE);
						fragment_discover_tourbus_layout.setVisibility(View.GONE);
						resizeScrollViewHeight(true);
					}else{
						if(stationList!=null&&stationList.size()>0){
							fragment_discover_station_layout.setVisibility(View.VISIBLE);
							initDiscoverStation(stationList);
						}else{
							fragment_discover_station_layout.setVisibility(View.GONE);
						}
						if(hotLineList!=null&&hotLineList.size()>0){
							fragment_discover_hotline_layout.setVisibility(View.VISIBLE);
							initGridContainerForHotroute(hotLineList);
						}else{
							fragment_discover_hotline_layout.setVisibility(View.GONE);
						}
						if(tourSpotList!=null&&tourSpotList.size()>0){
							fragment_discover_tourspot_layout.setVisibility(View.VISIBLE);
							initGridContainerForTourspot(tourSpotList);
						}else{
							fragment_discover_tourspot_layout.setVisibility(View.GONE);
						}
						if(tourBusList!=null&&tourBusList.size()>0){
							fragment_discover_tourbus_layout.setVisibility(View.VISIBLE);
							initGridContainerForTourbus(tourBusList);
						}else{
							fragment_discover_tourbus_layout.setVisibility(View.GONE);
						}
						// The content area is shown even if every section ended up hidden.
						resizeScrollViewHeight(false);
					}
				}else{
					// A reply with no parsed object counts as no data.
					fragment_discover_nodata.setVisibility(View.VISIBLE);
					resizeScrollViewHeight(true);
				}
			}
		}
	}

	/**
	 * 请求失败回调
	 * @param entity
	 */
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// The key is read from the entity here, while success reads it from entity.getConfig().
		int key =entity.getKey();
		if(key == HttpConstant.REQUEST_SUCCESS_DISCOVER){
			requestLoading(false);
			// If an earlier reply was stored, its fields are kept and the no-data panel is not
			// shown.
			if(discoverData==null){
				fragment_discover_station_layout.setVisibility(View.GONE);
				fragment_discover_hotline_layout.setVisibility(View.GONE);
				fragment_discover_tourspot_layout.setVisibility(View.GONE);
				fragment_discover_nodata.setVisibility(View.VISIBLE);
				resizeScrollViewHeight(true);
			}
		}
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a pushed message is read, the unread count is reloaded from the local database.
		if(requestCode==ResultConstant.RESULT_READ_MESSAGE && resultCode==ResultConstant.RESULT_SUCCESS){//收到推送消息
			DBManager.getInstance().getMsgPushNoReadCount(mParent);
		}
		
		if (requestCode == ResultConstant.RESULT_LOCATION_CITY && resultCode==Activity.RESULT_OK) {//选择城市(专线搜索城市)
            if (null != data){
            	// The picker returns a serializable CityData under "city"; without it, nothing
            	// changes.
            	CityData city = (CityData) data.getSerializableExtra("city");
            	if(city != null){
                    cityName = city.getCityName();
                    fragment_discover_city_tv.setText(cityName);
                    MainApplication.getInstance().setTourBusSearchCity(cityName);  
                    // Only when the chosen entry has the location-city id is the stored location
                    // city replaced too.
                    if (city.getCityId().equals(CommonConstant.ID_LOCATION_CITY)) {  
    					MainApplication.getInstance().setLocationCity(cityName);
    				}
                    if(Handler_Network.isNetworkAvailable(this.mParent)){  
	                    // Set before requestDiscover, so its reply refreshes the existing grids.
	                    isRefresh = true;
	                    requestDiscover();
	                }else{
	                	fragment_discover_nodata.setVisibility(View.GONE);
						fragment_discover_net_error.setVisibility(View.VISIBLE);
						resizeScrollViewHeight(true);
	                }
                    // Weather is requested again for the new cityName, whether or not the discover
                    // request could be sent.
                    requestWeather();
            		// The chosen city name is broadcast so other screens can update their cached
            		// city.
            		ResponseUtils.sendResponeData(mParent, ResponseConstant.RESPONSE_LOCATION_UPDATE, city.getCityName());//通知其他页面选择城市缓存
            	}
            }
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A stored day below 1 means no weather reply has been saved yet, so weather is always
		// requested.
		if(MainApplication.getInstance().getDayOfYear()<1){
			requestWeather();
		}else { 
			int nowDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			if(fragment_discover_temperature_tv!=null){
				String weatherTemp = fragment_discover_temperature_tv.getText().toString();
				// Weather is requested again when the saved day is not today or the temperature
				// text is empty.
				if(MainApplication.getInstance().getDayOfYear()!=nowDayOfYear||!StringUtils.isStrNotEmpty(weatherTemp)){
					requestWeather();
				}	
			}
		}
	}
	
	/**
	 * true shows the loading panel and hides both empty panels; false hides the loading panel.
	 * Each branch runs only when isLoading is in the opposite state.
	 */
	private void requestLoading(boolean start) {
		if(start){
			if(!isLoading){
				if(fragment_discover_loading_layout != null){
					fragment_discover_loading_layout.setVisibility(View.VISIBLE);
				}
				if(fragment_discover_nodata != null){
					fragment_discover_nodata.setVisibility(View.GONE);
				}
				if(fragment_discover_net_error != null){
					fragment_discover_net_error.setVisibility(View.GONE);
				}
				if(animationDrawable != null){
					animationDrawable.start();
					// isLoading becomes true only when the animation exists, so without it the
					// stop branch is skipped as well.
					isLoading = true;
				}
			} 
		}else{
			if(isLoading){
				if(fragment_discover_loading_layout != null){
					fragment_discover_loading_layout.setVisibility(View.GONE);
				}
				if(animationDrawable != null){
					animationDrawable.stop();
					isLoading = false;
				}
			}
		}
	}
	
}
