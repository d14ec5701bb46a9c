/*
 * Drives a discover page that shows the current city, today's date, the weather and, for that
 * city, recommended stations and hot routes loaded from "/index/discover.htm". init fills
 * placeholders, sizes the scroll view and asks for weather; the public initDiscover loads discover
 * data while none has arrived yet. Both kinds of response return to success, which branches on the
 * config key, while failed reacts only to the discover key. Picking a city through
 * LocationSelectActivity resets cityName and repeats both requests, and onResume asks for weather
 * again when the day has changed or no weather text shows.
 */
package com.wellebex.ticket.anhui.fragment.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Network;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.more.LocationSelectActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.activity.station.StationDetailActivity;
import com.wellebex.ticket.anhui.activity.station.StationListActivity;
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
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainer;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainerItemClickListener;
import com.wellebex.ticket.anhui.view.holder.DiscoverStationViewHolder;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.fragment_newui_discover)
public class DiscoverFragment extends TicketBaseSupportFragment {
	
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView fragment_discover_city_tv;
	
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView fragment_discover_more_tv;
	
	@InjectView
	TextView fragment_discover_date_tv;
	
	@InjectView
	TextView fragment_discover_temperature_tv;
	
	@InjectView
	ImageView fragment_discover_weather_iv;
	
	@InjectView
	TextView fragment_discover_weather_tv;
	
	@InjectView
	ScrollView fragment_discover_scrollview;
	
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout fragment_discover_nodata;
	
	@InjectView
	GridViewWithNoScroll fragment_discover_gridview;
	
	@InjectView
	GridContainer fragment_discover_hotroute_view;
	
	@InjectView
	LinearLayout fragment_discover_loading_layout;
	
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout fragment_discover_net_error;
	
	@InjectView
	ImageView fragment_discover_loading;
	
	@InjectView
	LinearLayout fragment_discover_station_layout;
	
	@InjectView
	LinearLayout fragment_discover_hotline_layout;
	
	private AnimationDrawable animationDrawable;
	/**
	 * City used by both requests; it may be empty until a location is known and is replaced by
	 * initData, initDiscover or a city picked in LocationSelectActivity.
	 */
	private String cityName;
	/**
	 * 发现页城市站点集合对象
	 */
	private List<StationData> stationList;
	/**
	 * 发现页热门路线集合对象
	 */
	private List<HotLineData> hotLineList;
	/**
	 * 日历对象
	 */
	private Calendar calendar;
	/**
	 * Last discover response that carried an object; once set, initDiscover does nothing and
	 * failed leaves the shown content as it is.
	 */
	private DiscoverData discoverData;
	private LazyAdapter<?, ?> adapter;
	/**
	 * Zero means no height was given through setBottomMenuHeight, so initData falls back to the
	 * height stored in MainApplication.
	 */
	private int bottomMenuHeight = 0;
	/**
	 * True after requestLoading(true) started the animation and until requestLoading(false) stops
	 * it, so repeated calls with the same argument do nothing.
	 */
	private boolean isLoading = false;
	
	/**
	 * 初始化方法
	 */
	@InjectInit
	public void init() {
		// The loading image's background must be an AnimationDrawable or this cast throws; reading
		// it first lets the later requestLoading calls animate.
		animationDrawable = (AnimationDrawable) fragment_discover_loading.getBackground();
		initData();
		requestWeather();
	}
	
	/**
	 * 初始化视图数据
	 */
	private void initData() {
		cityName = MainApplication.getInstance().getLocationCity();
		if (StringUtils.isStrNotEmpty(cityName)) {
			fragment_discover_city_tv.setText(cityName);
		} else {
			fragment_discover_city_tv.setText("\u6b63\u5728\u5b9a\u4f4d");
		}
		fragment_discover_date_tv.setText(getCurrentDate());
		fragment_discover_temperature_tv.setText("\u83b7\u53d6\u4e2d");
		fragment_discover_weather_tv.setText("");
		
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		fragment_discover_scrollview.measure(w, h);
		int screenHeight = PixUtils.getDisplayMetricsHeight(mParent);
		int topBarHeight = PixUtils.getTopBarHeight(mParent);
		int height = 0;
		// The height passed through setBottomMenuHeight wins over the application's value; it only
		// counts if set before init runs, because this is the only place it is read.
		if (bottomMenuHeight > 0) {
			height = bottomMenuHeight;
		} else {
			height = MainApplication.getInstance().getMainBottomMenuHeight();
		}
		// Stretches the scroll view to fill the space between the top bar and the bottom menu when
		// its content is shorter. Example: screen 1920, top bar 75 and menu 150 leave 1695, so
		// content measuring 1200 gets height 1695, while content of 2000 keeps its own height.
		if (screenHeight - topBarHeight - height > fragment_discover_scrollview
				.getMeasuredHeight()) {
			fragment_discover_scrollview.getLayoutParams().height = screenHeight
					- topBarHeight - height;
		}
	}
	
	/**
	 * 根据是否有数据显示或隐藏ScrollView
	 * 
	 * @param isEmpty
	 *            是否无数据
	 */
	private void resizeScrollViewHeight(boolean isEmpty) {
		if (isEmpty) {
			fragment_discover_scrollview.setVisibility(View.GONE);
		} else {
			fragment_discover_scrollview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置主页面菜单高度
	 * 
	 * @param bottomMenuHeight
	 */
	public void setBottomMenuHeight(int bottomMenuHeight) {
		this.bottomMenuHeight = bottomMenuHeight;
	}
	
	/**
	 * 初始化发现页的推荐的站点
	 * 
	 * @param data
	 *            站点数据集合
	 */
	private void initDiscoverStation(List<StationData> data) {
		// Each call builds a new adapter and listener for the given list. A tap opens
		// StationDetailActivity with {"depotId": id} of the tapped station.
		adapter = LazyAdapter.createAdapter(fragment_discover_gridview, data,
				DiscoverStationViewHolder.class);
		fragment_discover_gridview.setAdapter(adapter);
		fragment_discover_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						StationData data = (StationData) parent
								.getItemAtPosition(position);
						JSONObject json = new JSONObject();
						try {
							json.put("depotId", data.getDepotId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						openActivity(StationDetailActivity.class, json);
					}
				});
	}
	
	/**
	 * 初始化推荐的热门路线
	 * 
	 * @param data
	 *            热门路线数据集合
	 */
	private void initGridContainer(List<HotLineData> data) {
		// The click listener casts every clicked object to HotLineData, so this container must
		// only be fed hot-line items.
		fragment_discover_hotroute_view.initData(this, 2, 2, data);
		fragment_discover_hotroute_view
				.setGridContainerItemClickListener(new GridContainerItemClickListener() {
					
					@Override
					public void onItemClick(View itemview, int viewindex,
							RescBaseData obj) {
						HotLineData data = (HotLineData) obj;
						searchBusTicket(data);
					}
				});
	}
	
	/**
	 * 点击热门路线带入参数发起请求开启搜索方法
	 * 
	 * @param hotLineData
	 *            热门路线数据对象
	 */
	private void searchBusTicket(HotLineData hotLineData) {
		// Start of today in local time (00:00:00.000), sent as the leaveDate.
		calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// leaveDate is put as a Date object, not a formatted string, together with the two city
		// names of the tapped route.
		JSONObject json = new JSONObject();
		try {
			json.put("beginCityName", hotLineData.getBeginCityName());
			json.put("endCityName", hotLineData.getEndCityName());
			json.put("leaveDate", calendar.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		openActivity(BusTicketListActivity.class, json);
	}
	
	/**
	 * 点击事件
	 * 
	 * @param v
	 *            被点击的View
	 */
	public void click(View v) {
		if (v == fragment_discover_city_tv) {
			// The request code must match the check in onActivityResult.
			openActivityForResult(ResultConstant.RESULT_LOCATION_CITY,
					LocationSelectActivity.class, null);
		}
		
		if (v == fragment_discover_more_tv) {
			openActivity(StationListActivity.class, cityName);
		}
		// Tapping either the empty or the error view retries; while offline the error view stays
		// and the scroll view is hidden.
		if (v == fragment_discover_nodata || v == fragment_discover_net_error) {
			if (Handler_Network.isNetworkAvailable(mParent)) {
				requestDiscover();
			} else {
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
				resizeScrollViewHeight(true);
			}
		}
	}
	
	/**
	 * 获取当前时间并且格式化成对应格式
	 * 
	 * @return 格式化后的日期
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		date.getTime();
		// Formats the current moment in the default time zone as a four-digit year, month and day
		// joined by hyphens.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return mDateFormat.format(date);
	}
	
	/**
	 * 初始化请求发现页数据
	 */
	public void initDiscover() {
		// Runs only until a discover response with data has arrived, and later calls are ignored.
		// Offline it shows the error view without sending a request.
		if (discoverData == null) {
			if (Handler_Network.isNetworkAvailable(mParent)) {
				// cityName may still be empty if the location was unknown when initData ran, so it
				// is read again from the application.
				if (!StringUtils.isStrNotEmpty(cityName)) {
					cityName = MainApplication.getInstance().getLocationCity();
				}
				requestDiscover();
			} else {
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 网络请求发现页数据
	 */
	private void requestDiscover() {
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
		RequestConfig config = new RequestConfig(mParent,
				RequestConstant.UNSECURE_UNSHOWPROGRESS,
				"/index/discover.htm", json);
		config.setBeanClass(DiscoverData.class);
		config.setObject(this);
		// success and failed test for 38 to pick out the discover response, so this value must
		// stay in step with them.
		config.setHttpConstant(38);
		RequestEntity.sendRequest(config);
		// The page switches to loading with the scroll view and both sections hidden; success or
		// failed later decide what to show.
		requestLoading(true);
		resizeScrollViewHeight(true);
		fragment_discover_nodata.setVisibility(View.GONE);
		fragment_discover_station_layout.setVisibility(View.GONE);
		fragment_discover_hotline_layout.setVisibility(View.GONE);
	}
	
	/**
	 * 查询天气信息
	 */
	public void requestWeather() {
		String baiduAk = SystemUtils.getAppMetaData(mParent,
				"com.baidu.lbsapi.API_KEY");
		String baiduMcode = SystemUtils.getAppMetaData(mParent,
				"com.baidu.lbsapi.mcode");
		JSONObject json = new JSONObject();
		try {
			// The location falls back from cityName to the application's location city, and then
			// to a fixed default city string.
			if (StringUtils.isStrNotEmpty(cityName))
				json.put("location", cityName);
			else if (StringUtils.isStrNotEmpty(MainApplication.getInstance()
					.getLocationCity()))
				json.put("location", MainApplication.getInstance()
						.getLocationCity());
			else
				json.put("location", "\u5408\u80a5");
			json.put("output", "json");
			json.put("ak", baiduAk);
			json.put("mcode", baiduMcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = JsonUtils.JsonToParams(json);
		String url = HttpConstant.WEATHER_URL + "?" + params.toString();
		RequestEntity.sendRequestWeather(mParent, null, url, false, this);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// Runs for every response, weather included. Only the discover response ends the loading
		// state.
		if (entity != null) {
			// The key 34 branch reads a weather payload and the key 38 branch the discover data;
			// other keys are ignored.
			int key = entity.getConfig().getKey();
			if (key == 34) {
				try {
					// Uses only the first entry of "results" and the first entry of its
					// "weather_data"; a missing or empty array throws JSONException, which is
					// caught and leaves the weather views unchanged.
					JSONObject weather = (JSONObject) entity.getContentJson()
							.getJSONArray("results").get(0);
					
					JSONObject weatherDate = (JSONObject) weather
							.getJSONArray("weather_data").get(0);
					fragment_discover_temperature_tv.setText(JsonUtils.getStr(
							weatherDate, "temperature"));
					
					fragment_discover_weather_tv.setText(JsonUtils.getStr(
							weatherDate, "weather"));
					String imgUrl = JsonUtils.getStr(weatherDate,
							"dayPictureUrl");
					
					// The picture URL is cut from its first "/weather" onwards and placed after
					// the resource host and "/resource/images/app"; for example, a URL ending in
					// "/icons/weather/day/a.png" yields host +
					// "/resource/images/app/weather/day/a.png". The URL must contain "/weather",
					// otherwise indexOf returns -1 and substring throws.
					int urlStart = imgUrl.indexOf("/weather");
					int urlSize = imgUrl.length();
					String url = ConfigUtils.getResServerHost()
							+ "/resource/images/app"
							+ imgUrl.substring(urlStart, urlSize);
					ImagesUtils.loadImageNotFit(mParent, url,
							Bitmap.Config.RGB_565, R.drawable.img_empty,
							R.drawable.img_empty, 0,
							fragment_discover_weather_iv);
					
					// The day is stored only after a full parse; onResume compares it with today
					// to decide whether to ask again.
					MainApplication.getInstance().setDayOfYear(
							Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (key == 38) {
				requestLoading(false);
				if (entity.getObject() != null) {
					fragment_discover_nodata.setVisibility(View.GONE);
					discoverData = (DiscoverData) entity.getObject();
					stationList = discoverData.getStationList();
					hotLineList = discoverData.getHotLineList();
					// The empty view shows only when both lists are null; an empty list with the
					// other null hides both sections but still shows the scroll view.
					if (stationList == null && hotLineList == null) {
						fragment_discover_nodata.setVisibility(View.VISIBLE);
						fragment_discover_station_layout
								.setVisibility(View.GONE);
						fragment_discover_hotline_layout
								.setVisibility(View.GONE);
						resizeScrollViewHeight(true);
					} else {
						if (stationList != null && stationList.size() > 0) {
							fragment_discover_station_layout
									.setVisibility(View.VISIBLE);
							initDiscoverStation(stationList);
						} else {
							fragment_discover_station_layout
									.setVisibility(View.GONE);
						}
						if (hotLineList != null && hotLineList.size() > 0) {
							fragment_discover_hotline_layout
									.setVisibility(View.VISIBLE);
							initGridContainer(hotLineList);
						} else {
							fragment_discover_hotline_layout
									.setVisibility(View.GONE);
						}
						resizeScrollViewHeight(false);
					}
				} else {
					// A response without an object shows the empty view and hides the scroll view,
					// while discoverData keeps any earlier value.
					fragment_discover_nodata.setVisibility(View.VISIBLE);
					resizeScrollViewHeight(true);
				}
			}
		}
	}
	
	/**
	 * 请求失败回调
	 * 
	 * @param entity
	 */
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Only the discover request is handled here, so a failed weather request leaves the
		// weather views as they are. With earlier data, the shown content stays and only the
		// loading state ends.
		if (entity.getKey() == 38) {
			requestLoading(false);
			if (discoverData == null) {
				fragment_discover_station_layout.setVisibility(View.GONE);
				fragment_discover_hotline_layout.setVisibility(View.GONE);
				fragment_discover_nodata.setVisibility(View.VISIBLE);
				resizeScrollViewHeight(true);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code matches the one click passes for the city view; a cancelled pick
		// changes nothing.
		if (requestCode == ResultConstant.RESULT_LOCATION_CITY
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				CityData city = (CityData) data
						.getSerializableExtra("city");
				if (city != null) {
					cityName = city.getCityName();
					fragment_discover_city_tv.setText(cityName);
					// Only the entry whose id equals ID_LOCATION_CITY also updates the
					// application's location city; a plain pick leaves it untouched.
					if (city.getCityId().equals(
							CommonConstant.ID_LOCATION_CITY)) {
						MainApplication.getInstance().setLocationCity(cityName);
					}
					if (Handler_Network.isNetworkAvailable(mParent)) {
						requestDiscover();
					} else {
						fragment_discover_nodata.setVisibility(View.GONE);
						fragment_discover_net_error
								.setVisibility(View.VISIBLE);
						resizeScrollViewHeight(true);
					}
					
					// Weather is asked again for the new cityName whether or not the network is
					// available, and the new name is then sent out with RESPONSE_LOCATION_UPDATE.
					requestWeather();
					ResponseUtils.sendResponeData(mParent,
							ResponseConstant.RESPONSE_LOCATION_UPDATE, city.getCityName());
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		fragment_discover_date_tv.setText(getCurrentDate());
		// A stored day below 1 cannot come from DAY_OF_YEAR, which starts at 1, so weather is
		// always requested then. Otherwise weather is asked again when the day changed or the
		// weather text is empty; for example, stored 59 and today 60 trigger a request.
		if (MainApplication.getInstance().getDayOfYear() < 1) {
			requestWeather();
		} else {
			int nowDayOfYear = Calendar.getInstance().get(
					Calendar.DAY_OF_YEAR);
			String weatherTemp = fragment_discover_weather_tv.getText()
					.toString();
			if (MainApplication.getInstance().getDayOfYear() != nowDayOfYear
					|| !StringUtils.isStrNotEmpty(weatherTemp)) {
				requestWeather();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void requestLoading(boolean start) {
		// Each direction acts only on a change of isLoading, and starting also hides the empty and
		// error views. isLoading flips only when animationDrawable exists, so without it every
		// call repeats the visibility changes.
		if (start) {
			if (!isLoading) {
				if (fragment_discover_loading_layout != null) {
					fragment_discover_loading_layout.setVisibility(View.VISIBLE);
				}
				if (fragment_discover_nodata != null) {
					fragment_discover_nodata.setVisibility(View.GONE);
				}
				if (fragment_discover_net_error != null) {
					fragment_discover_net_error.setVisibility(View.GONE);
				}
				if (animationDrawable != null) {
					animationDrawable.start();
					isLoading = true;
				}
			}
		} else {
			if (isLoading) {
				if (fragment_discover_loading_layout != null) {
					fragment_discover_loading_layout.setVisibility(View.GONE);
				}
				if (animationDrawable != null) {
					animationDrawable.stop();
					isLoading = false;
				}
			}
		}
	}
}
