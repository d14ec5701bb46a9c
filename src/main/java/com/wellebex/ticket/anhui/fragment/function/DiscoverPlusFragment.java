/*
 * Shows a discover screen: a pull-to-zoom list of discover data for the current city, under a
 * header of city, date and weather that fades and slides as the list is pulled. Setup on injection
 * reads the city, sends a weather request and builds the list adapter. Discover data is loaded on
 * demand through initDiscover, on a retry tap or after a city is picked. Both requests reply
 * through the same injected success and failure handlers, which tell them apart by request key.
 * The cityName field feeds both requests, and the isLoading flag keeps the loading circle from
 * being started or stopped twice.
 */
package com.wellebex.ticket.anhui.fragment.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.ui.widget.view.listview.PullToZoomListView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.more.LocationSelectActivity;
import com.wellebex.ticket.anhui.activity.station.StationListActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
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
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.push.DBManager;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.view.holder.DiscoverViewHolder;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面
 * 
 */
@InjectLayer(R.layout.fragment_newui_discover_plus)
public class DiscoverPlusFragment extends TicketBaseSupportFragment {
	@InjectView
	LinearLayout fragment_discover_loading_layout;
	@InjectView
	ImageView fragment_discover_loading;
	@InjectView
	LinearLayout fragment_discover_city_weather_layout;
	@InjectView
	TextView fragment_discover_title_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout fragment_discover_net_error;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout fragment_discover_nodata;
	@InjectView
	PullToZoomListView fragment_discover_main_listview;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView fragment_discover_city_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView fragment_discover_more_tv;
    @InjectView
    ImageView fragment_discover_cityicon_iv;
	@InjectView
	TextView fragment_discover_date_tv;
	@InjectView
	ImageView fragment_discover_weather_iv;
	@InjectView
	TextView fragment_discover_temperature_tv;
	@InjectView
	TextView fragment_discover_weather_tv;
	/**
	 * Wraps discoverDataList by reference, so the list is changed in place and
	 * notifyDataSetChanged is called instead of building a new adapter.
	 */
	private LazyAdapter<?, ?> adapter;
	/**
	 * Holds at most one entry, the latest discover reply, or none when that reply has neither
	 * stations nor hot lines.
	 */
	private List<DiscoverData> discoverDataList;
	private List<StationData> stationList;
	private List<HotLineData> hotLineList;
	/**
	 * Null until a discover reply with a body arrives; initDiscover and failed use it to tell
	 * whether any content has ever been shown.
	 */
	private DiscoverData discoverData;
	/**
	 * City sent with both the discover and weather requests; set from the located city at start
	 * and replaced when a city is picked.
	 */
	private String cityName;

	/** 加载圈 */
	private AnimationDrawable animationDrawable;
	/**
	 * True while the loading circle runs; it is set only when the animation exists, see
	 * requestLoading.
	 */
	private boolean isLoading = false;

	@InjectInit
	public void init() {
		initData();
		requestWeather();
		initMainView();
	}

	private void initData() {
		// The loading image's background must be an animation drawable, or this cast fails.
		animationDrawable = (AnimationDrawable) fragment_discover_loading
				.getBackground();
		cityName = MainApplication.getInstance().getLocationCity();
		if (StringUtils.isStrNotEmpty(cityName)) {
			fragment_discover_city_tv.setText(cityName);
		} else {
			fragment_discover_city_tv.setText("正在定位");
		}
		fragment_discover_date_tv.setText(getCurrentDate());
		fragment_discover_temperature_tv.setText("获取中");
		fragment_discover_weather_tv.setText("");
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		Calendar ca = Calendar.getInstance();
		Date date = ca.getTime();
		date.getTime();
		// Formats the local date as a four-digit year, month and day joined by hyphens.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return mDateFormat.format(date);
	}

	@SuppressWarnings("unchecked")
	private void initMainView() {
		discoverDataList = new ArrayList<DiscoverData>();
		adapter = LazyAdapter.createAdapter(fragment_discover_main_listview,
				discoverDataList, DiscoverViewHolder.class);
		adapter.setTag(this);
		fragment_discover_main_listview.setAdapter(adapter);

		fragment_discover_main_listview.getHeaderView().setImageResource(
				R.drawable.fragment_discover_bg);
		fragment_discover_main_listview.getHeaderView().setScaleType(
				ImageView.ScaleType.CENTER_CROP);

		fragment_discover_main_listview
				.setPullToZoomListener(new PullToZoomListView.PullToZoomListener() {
					@Override
					public void onScroll(float ratio, int scrollY, int topY) {
						// Alpha changes only while the header is pulled (ratio above zero) and
						// drops one step per scrolled pixel, so scrollY 100 gives 155 and anything
						// from 255 up gives 0.
						if (ratio > 0) {
							setTitleAlpha(Math.max(0, 255-scrollY));
						}
						setTitlePosition(scrollY, topY);
					}
				});
	}

	private void setTitleAlpha(int alpha) {		
		// Views take alpha from 0 to 1 while colours take 0 to 255, so 155 becomes about 0.61; the
		// text stays white and only its transparency changes.
		float alphaF = alpha / 255f;
		fragment_discover_title_tv.setTextColor(Color.argb(alpha, 255, 255, 255));
		fragment_discover_city_tv.setTextColor(Color.argb(alpha, 255, 255, 255));
		fragment_discover_cityicon_iv.setAlpha(alphaF);
		fragment_discover_date_tv.setTextColor(Color.argb(alpha, 255, 255, 255));
		fragment_discover_weather_iv.setAlpha(alphaF);
		fragment_discover_temperature_tv.setTextColor(Color.argb(alpha, 255, 255, 255));
		fragment_discover_weather_tv.setTextColor(Color.argb(alpha, 255, 255, 255));
	}
	
	private void setTitlePosition(int scrollY, int topY) {
		// 状态为2时城市天气栏复位
		if (topY == 2){
			fragment_discover_city_weather_layout.scrollTo(0, 0);
		}
		else{
			// Scrolling the bar's content by the list's offset moves the city and weather row
			// together with the header.
			fragment_discover_city_weather_layout.scrollTo(0, scrollY);
		}
	}

	/**
	 * 尚未加载过数据时，加载发现数据
	 */
	public void initDiscover() {
		// Once a discover reply has been stored, later calls do nothing, so returning to this
		// screen does not reload.
		if (discoverData == null) {
			if (Handler_Network.isNetworkAvailable(mParent)) {
				requestDiscover();
			} else {
				// Offline, the network error panel replaces the empty-data panel; tapping it runs
				// the retry path in click.
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
			}
		}
	}

	public void click(View view) {
		if (view == fragment_discover_city_tv) {
			// The request code is matched in onActivityResult to receive the chosen city.
			openActivityForResult(ResultConstant.RESULT_LOCATION_CITY, LocationSelectActivity.class, null);
		}
		if (view == fragment_discover_more_tv) {
			openActivity(StationListActivity.class, null);
		}
		// Both panels act as retry buttons and repeat the network check of initDiscover.
		if (view == fragment_discover_nodata
				|| view == fragment_discover_net_error) {
			if (Handler_Network.isNetworkAvailable(mParent)) {
				requestDiscover();
			} else {
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
			}
		}
	}

	private void requestDiscover() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// Android's JSONObject drops a key put with a null value, so before a city is known
			// the request carries no city name.
			content.put("cityName", cityName);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			// A JSON failure is only logged; the request is still sent with whatever was built.
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS,
				"/index/discover.htm", json);
		config.setBeanClass(DiscoverData.class);
		config.setObject(this);
		config.setHttpConstant(38);
		RequestEntity.sendRequest(config);
		// requestLoading hides the empty-data panel only when the circle was not already running;
		// the next line hides it in every case, such as a second request sent while the first is
		// still loading.
		requestLoading(true);
		fragment_discover_nodata.setVisibility(View.GONE);
	}

	public void requestWeather() {
		String baiduAk = SystemUtils.getAppMetaData(mParent,
				"com.baidu.lbsapi.API_KEY");
		String baiduMcode = SystemUtils.getAppMetaData(mParent,
				"com.baidu.lbsapi.mcode");
		JSONObject json = new JSONObject();
		try {
			// Location falls back from the chosen city to the application's located city, then to
			// a fixed default city, so a location is always sent.
			if (StringUtils.isStrNotEmpty(cityName)) {
				json.put("location", cityName);
			} else if (StringUtils.isStrNotEmpty(MainApplication.getInstance()
					.getLocationCity())) {
				json.put("location", MainApplication.getInstance()
						.getLocationCity());
			} else {
				json.put("location", "合肥");
			}
			json.put("output", "json");
			json.put("ak", baiduAk);
			json.put("mcode", baiduMcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = JsonUtils.JsonToParams(json);
		// The parameters are appended as a query string to the weather endpoint.
		String url = HttpConstant.WEATHER_URL + "?" + params.toString();
		RequestEntity.sendRequestWeather(mParent, null, url, false, this);
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity != null) {
			// Key 34 is the weather reply and key 38 the discover reply, the constant set in
			// requestDiscover. Only the discover reply hides the loading circle.
			int key = entity.getConfig().getKey();
			if (key == 34) {
				try {
					// Only the first result and its first weather entry are read, taken as the
					// current day.
					JSONObject weatherJson = (JSONObject) entity
							.getContentJson().getJSONArray("results").get(0);
					JSONObject weather = (JSONObject) weatherJson
							.getJSONArray("weather_data").get(0);
					fragment_discover_temperature_tv.setText(JsonUtils.getStr(
							weather, "temperature"));
					fragment_discover_weather_tv.setText(JsonUtils.getStr(
							weather, "weather"));
					String imgUrl = JsonUtils.getStr(weather, "dayPictureUrl");
					// The picture URL must contain /weather; its tail from there is moved onto the
					// resource server, so .../images/weather/day/a.png becomes the host plus
					// /resource/images/app/weather/day/a.png.
					int start = imgUrl.indexOf("/weather");
					int size = imgUrl.length();
					imgUrl = ConfigUtils.getResServerHost()
							+ "/resource/images/app"
							+ imgUrl.substring(start, size);
					ImagesUtils.loadImageNotFit(mParent, imgUrl,
							Bitmap.Config.RGB_565, R.drawable.img_empty,
							R.drawable.img_empty, 0, fragment_discover_weather_iv);
					// Records the day of the successful fetch; onResume compares it with today to
					// decide whether to fetch again.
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
					// Clearing before the add keeps the list at one entry across repeated replies.
					discoverDataList.clear();
					// The empty panel is shown only when both lists are null; an empty but
					// non-null list still adds the entry.
					if (stationList == null && hotLineList == null) {
						fragment_discover_nodata.setVisibility(View.VISIBLE);
					} else {
						discoverDataList.add(discoverData);
					}
					adapter.notifyDataSetChanged();
				} else {
					fragment_discover_nodata.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Weather failures are ignored and leave the placeholder text in place.
		if (entity.getKey() == 38) {
			requestLoading(false);
			// A failed refresh keeps earlier content on screen; the empty panel appears only if
			// nothing was ever loaded.
			if (discoverData == null) {
				fragment_discover_nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request RESULT_READ_MESSAGE with RESULT_SUCCESS refreshes the unread push message count.
		if (requestCode == ResultConstant.RESULT_READ_MESSAGE && resultCode == ResultConstant.RESULT_SUCCESS) {
			DBManager.getInstance().getMsgPushNoReadCount(mParent);
		}
		if (requestCode == ResultConstant.RESULT_LOCATION_CITY && resultCode == Activity.RESULT_OK
				&& data != null) {
			CityData city = (CityData) data.getSerializableExtra("city");
			if (city != null) {
				cityName = city.getCityName();
				fragment_discover_city_tv.setText(cityName);
				// A picked city without an id is also stored as the application's located city,
				// which initData and requestWeather read.
				if (city.getCityId() == null) {
					MainApplication.getInstance().setLocationCity(cityName);
				}
				if (Handler_Network.isNetworkAvailable(mParent)) {
					requestDiscover();
				} else {
					fragment_discover_nodata.setVisibility(View.GONE);
					fragment_discover_net_error.setVisibility(View.VISIBLE);
				}
				// Weather is fetched again whether or not the network check passed.
				requestWeather();
				// Passes the new city name on under the location-update response constant.
				ResponseUtils.sendResponeData(mParent, ResponseConstant.RESPONSE_LOCATION_UPDATE, city.getCityName());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		fragment_discover_date_tv.setText(getCurrentDate());
		// A recorded day below 1 cannot be a real day of year, which starts at 1, so it triggers a
		// fetch.
		if (MainApplication.getInstance().getDayOfYear() < 1) {
			requestWeather();
		} else {
			int nowDayOfYear = Calendar.getInstance().get(
					Calendar.DAY_OF_YEAR);
			String weatherTemperature = fragment_discover_weather_tv.getText().toString();
			// Refetches when the day has changed, say fetched on day 45 and resumed on day 46, or
			// when the weather text is still empty, as initData leaves it until the first reply
			// fills it.
			if (MainApplication.getInstance().getDayOfYear() != nowDayOfYear || !StringUtils.isStrNotEmpty(weatherTemperature)) {
				requestWeather();
			}
		}
	}

	private void requestLoading(boolean need) {
		if (need) {
			// The guard makes repeated starts harmless; each view is checked for null before use.
			if (!isLoading) {
				if (null != fragment_discover_loading_layout)
					fragment_discover_loading_layout.setVisibility(View.VISIBLE);
				if (null != fragment_discover_nodata)
					fragment_discover_nodata.setVisibility(View.GONE);
				if (null != fragment_discover_net_error)
					fragment_discover_net_error.setVisibility(View.GONE);
				// isLoading flips only when the animation exists, so without it every call repeats
				// the visibility changes.
				if (null != animationDrawable) {
					animationDrawable.start();
					isLoading = true;
				}
			}
		} else {
			// Stops only a circle that was started, so an extra stop call does nothing.
			if (isLoading) {
				if (null != fragment_discover_loading_layout)
					fragment_discover_loading_layout.setVisibility(View.GONE);
				if (null != animationDrawable) {
					animationDrawable.stop();
					isLoading = false;
				}
			}
		}
	}
}
