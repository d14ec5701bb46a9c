/*
 * Application object that starts the Baidu map SDK and the IOC framework, then acts as the
 * app-wide store for login data, device and version details, city lists, search history, first-run
 * flags and cached images. Almost every accessor pairs an inherited setData call with a getData or
 * resetData call on the same key, sometimes inside a named group such as "common" or "cityList",
 * so a value written by one screen can be read by any other. Other classes reach the store through
 * the static instance that onCreate assigns.
 */
package com.wellebex.ticket.anhui.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.pc.base.BaseApplication;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.util.Handler_SharedPreferences;
import com.android.pc.util.Handler_System;
import com.android.pc.util.MD5;
import com.android.pc.utilsplus.StringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.CityListData;
import com.wellebex.ticket.anhui.object.CusLineStationDate;
import com.wellebex.ticket.anhui.object.LocationData;
import com.wellebex.ticket.anhui.object.NoticeData;
import com.wellebex.ticket.anhui.object.PushData;
import com.wellebex.ticket.anhui.object.RouteData;
import com.wellebex.ticket.anhui.object.UserData;
import com.wellebex.ticket.anhui.utils.CalendarUtils;
import com.wellebex.ticket.anhui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends BaseApplication{
	/**
	 * Assigned in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	public static MainApplication mainApplication;
	/**
	 * Reused by setHistoryRoute for the list it reads, edits and saves; it holds the last saved
	 * route list.
	 */
	private List<RouteData> routeDataList;
	/**
	 * Reused by setSearchHistory for the list it reads, edits and saves.
	 */
	private List<String> searchHistoryList;
	/**
	 * One shared params object; getMywmParams returns this same instance, so changes made by a
	 * caller are seen by every later caller.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public static synchronized MainApplication getInstance() {
		return mainApplication;
	}

	@Override
	public void onCreate() {
		// The static instance is set before super.onCreate, so anything run from the base
		// initialization that calls getInstance gets this object.
		mainApplication = this;
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());  //百度地图初始化
		Ioc.getIoc().resetPrivateConfig("private.properties");
		initSkinLoader();
		// Below API 23 only, Handler_System.init runs and debug mode is turned on when the package
		// named here is installed on the device.
		if (Build.VERSION.SDK_INT < 23) {// 6.0以下
			Handler_System.init();
			Ioc.getIoc().setDebug(Handler_System.isAppInstalled(Ioc.getIoc().getApplication(), "com.wellebex.debug"));
		}
	}
	
	private void initSkinLoader() {
	}
	
	/**
	 * Builds the options shared by every LocationClient: GPS on, Baidu "bd09ll" coordinates, full
	 * address lookup, and scanSpan passed through unchanged.
	 */
	private LocationClientOption getLocationClientOption(int scanSpan){
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);//打开gps  
        locationClientOption.setCoorType("bd09ll");     //设置坐标类型  
        locationClientOption.setScanSpan(scanSpan);  
        locationClientOption.setAddrType("all");
        locationClientOption.setIsNeedAddress(true);
        return locationClientOption;
	}
	
	/**
	 * Builds a new client on each call rather than reusing one, so each caller owns the client it
	 * receives.
	 */
	public synchronized LocationClient getLocationClient(int scanSpan){
		return new LocationClient(this, getLocationClientOption(scanSpan));
	}

	public void setAccount(String account) {
		setData("account", account);
	}

	public String getAccount() {
		return (String) getData("account", 0);
	}

	/**
	 * 保存用户信息
	 * @param userData
	 */
	public void setUserData(UserData userData) {
		// Saving user data also stamps today's date as the sign-in date; clearUserData removes
		// both, so the two stay paired.
		setData("userData", userData);
		String signinDateStr = CalendarUtils.getCurrentDate("yyyy-MM-dd");
		setSigninDate(signinDateStr);
	}
	
	/**
	 * 获取用户信息
	 * @return
	 */
	public UserData getUserData() {
		return (UserData) getData("userData",
				-1);
	}
	
	public void clearUserData() {
		resetData("userData");
		cleanSigninDate();
	}
	
	/**
	 * 获取悬浮框属性
	 * @return
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
	
	/**
	 * Picks a device identifier in three steps: the telephony device id, else ANDROID_ID, else an
	 * MD5 hash of a fresh UUID; the result is stored under "common"/"imei".
	 */
	public void setIMEI() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();  //获取IMEI号
		if (!StringUtils.isStrNotEmpty(imei)) {
			imei = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); //获取androidId，也是一个标识符
			if (!StringUtils.isStrNotEmpty(imei)) {
				imei = CommonUtils.getUUID();
				imei = MD5.Md5(imei);
			} else {
				// An ANDROID_ID equal to this fixed value is treated like a missing one and
				// replaced with a hashed random UUID.
				if (imei.equals("9774d56d682e549c")) {
					imei = CommonUtils.getUUID();
					imei = MD5.Md5(imei);
				}
			}
		}
		setData("common", "imei", imei);
	}

	public String getIMEI() {
		return (String) getData("common", "imei", 0);
	}
	
	public void setMobileVer() {
		String mobileVer = android.os.Build.VERSION.RELEASE;
		setData("common", "mobileVer", mobileVer);
	}

	public String getMobileVer() {
		return (String) getData("common", "mobileVer", 0);
	}
	
	/**
	 * The version number is kept as an int, while its display name is kept separately as a String
	 * by setAppVerName.
	 */
	public void setAppVer(int appVer) {
		setData("common", "appVer", appVer);
	}

	public int getAppVer() {
		return (int) getData("common", "appVer", 1);
	}

	public void setAppVerName(String appVerName) {
		setData("common", "appVerName", appVerName);
	}

	public String getAppVerName() {
		return (String) getData("common", "appVerName", 0);
	}
	
	public void setAppId(String appId) {
		setData("common", "appId", appId);
	}

	public String getAppId() {
		return (String) getData("common", "appId", 0);
	}
	
	public void setServerVersion(Float serverVersion) {
		setData("common","serverVersion" ,serverVersion);
	}

	public Float getServerVeision() {
		return (Float) getData("common", "serverVersion",3);
	}
	
	public void setChannelVer(String channelVer) {
		setData("common", "channelVer" ,channelVer);
	}

	public String getChannelVer() {
		return (String) getData("common", "channelVer",0);
	}

	public void setPlatformCode(String platformCode) {
		setData("common", "platformCode", platformCode);
	}

	public String getPlatformCode() {
		return (String) getData("common", "platformCode", 0);
	}
	
	public void setUpgradeType(String upgradeType) {
		setData("common", "upgradeType", upgradeType);
	}
	
	public String getUpgradeType() {
		return (String) getData("common", "upgradeType", 0);
	}

	/**
	 * 缓存二维码资源
	 * @param path
	 * @param bmp2
	 */
	public void setBarcode(String path, Bitmap bmp2) {
		Handler_SharedPreferences.setBitmapToSharedPreferences("barcode", path, bmp2);
	}

	/**
	 * 获取二维码资源
	 * @param key
	 * @return
	 */
	public Bitmap getBarcode(String key) {
		// Read from the separate "barcode" preferences file, so clearBarCodeCash can wipe every
		// cached code at once without touching other data.
		return (Bitmap) Handler_SharedPreferences.getSharedPreferences("barcode", key, 4);
	}

	/**
	 * 清除二维码缓存资源
	 */
	public void clearBarCodeCash() {
		Handler_SharedPreferences.ClearSharedPreferences("barcode");
	}

	/**
	 * 页面第一次载入
	 * @param isFirstLoad
	 */
	public void setFirstLoadDiscover(boolean isFirstLoad) {
		// The stored value is inverted: setFirstLoadDiscover(true) writes false, and
		// getFirstLoadDiscover negates it, so the getter hands back the boolean last passed to the
		// setter.
		if(isFirstLoad) {
			setData("firstLoadDiscover", false);
		} else {
			setData("firstLoadDiscover", true);
		}
	}

	public boolean getFirstLoadDiscover() {
		// Unboxes the stored Boolean; the negation undoes the inversion in the setter.
		return !(boolean) getData("firstLoadDiscover", 2);
	}
	
	/**
	 * 页面第一次载入
	 * @param isFirstLoad
	 */
	public void setFirstLoadMy(boolean isFirstLoad) {
		if(isFirstLoad) {
			setData("firstLoadMy", false);
		} else {
			setData("firstLoadMy", true);
		}
	}

	public boolean getFirstLoadMy() {
		return !(boolean) getData("firstLoadMy", 2);
	}
	
	/**
	 * 载入了订单详情
	 */
	public void setLoadedOrderDetail() {
		// The public overload can only mark the detail page as loaded; resetting to false is
		// reached only through the private overload.
		setLoadedOrderDetail(true);
	}
	
	private void setLoadedOrderDetail(boolean isLoaded) {
		setData("loadOrderDetail", isLoaded);
	}

	public boolean isLoadedOrderDetail() {
		return (boolean) getData("loadOrderDetail", 2);
	}
	
	/**
	 * 页面第一次载入
	 * @param isFirstLoad
	 */
	public void setFirstLoad(boolean isFirstLoad) {
		// Same inverted storage as setFirstLoadDiscover: true is written as false and negated back
		// by getFirstLoad.
		if(isFirstLoad) {
			setData("firstLoad", false);
		} else {
			setData("firstLoad", true);
		}
	}

	public boolean getFirstLoad() {
		return !(boolean) getData("firstLoad", 2);
	}
	
	/**
	 * 是否为第一次运行
	 */
	public void setFirstRun(boolean isFirstRun) {
		// Same inverted storage: setFirstRun(true) stores false, and getFirstRun returns true.
		if(isFirstRun) {
			setData("firstRun", false);
		} else {
			setData("firstRun", true);
		}
	}

	public boolean getFirstRun() {
		return !(boolean) getData("firstRun", 2);
	}
	
	/**
	 * 存入业务公告
	 * @param noticeList
	 */
	public void setNoticeList(List<NoticeData> noticeList) {
		setData("noticeList", noticeList);
	}

	/**
	 * 获取保存的业务公告
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<NoticeData> getNoticeList() {
		return (List<NoticeData>) getData("noticeList",
				-1);
	}
	
	/**
	 * 存入用户历史搜索路线
	 * @param routeData
	 */
	public void setHistoryRoute(RouteData routeData) {
		// Keeps at most three routes with the newest first, and never saves a route twice when it
		// matches an existing one on both begin and end city names.
		routeDataList = getHistoryRoute();
		List<RouteData> tempList = new ArrayList<RouteData>();
		if (routeDataList == null) {
			routeDataList = new ArrayList<RouteData>();
			routeDataList.add(routeData);
		} else {
			tempList.addAll(routeDataList);
			int count = routeDataList.size();
			// With one saved route the new one is placed before it; a match leaves the list as it
			// was.
			if (count == 1) {
				if (!routeDataList.get(0).getBeginCityName().equals(routeData.getBeginCityName())
						|| !routeDataList.get(0).getEndCityName().equals(routeData.getEndCityName())) {
						routeDataList.clear();
						routeDataList.add(routeData);
						routeDataList.add(tempList.get(0));
				}
			} else if (count > 1) {
				boolean isSame = false;
				// Compares only the first two entries; count is at least 2 here, so get(1) exists.
				for (int i = 0; i < 2; i++) {
					if (routeDataList.get(i).getBeginCityName().equals(routeData.getBeginCityName())
						&& routeDataList.get(i).getEndCityName().equals(routeData.getEndCityName())) {
						isSame = true;
					} 
				}
				// Example: saved [A, B] plus new C gives [C, A, B]; saved [A, B, D] plus new C
				// gives [C, A, B], dropping D. A matching route keeps its place and is not moved
				// to the front.
				if (!isSame) {
					routeDataList.clear();
					routeDataList.add(routeData);
					for (int i = 0; i < 2; i++) {
						routeDataList.add(tempList.get(i));
					}
				} 
			}
		}
		setData("routeDataList", routeDataList);
	}

	/**
	 * 获取用户存的路线信息
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<RouteData> getHistoryRoute() {
		return (List<RouteData>) getData("routeDataList",
				-1);
	}
	
	/**
	 * 存入用户历史搜索记录
	 * @param cacheID
	 * @param searchHistory
	 */
	public void setSearchHistory(String cacheID, String searchHistory) {
		// Each cacheID has its own list of at most four entries, the newest first, with
		// exact-duplicate strings ignored.
		searchHistoryList = getSearchHistory(cacheID);
		List<String> tempList = new ArrayList<String>();
		if (searchHistoryList == null) {
			searchHistoryList = new ArrayList<String>();
			searchHistoryList.add(searchHistory);
		} else {
			boolean isSame = false;
			tempList.addAll(searchHistoryList);
			int count = searchHistoryList.size();
			// Unlike the route history, this scans every stored entry for a duplicate.
			for (int i = 0; i < count; i++) {
				if (searchHistoryList.get(i).equals(searchHistory)) {
					isSame = true;
				}
			}
			if (!isSame) {
				searchHistoryList.clear();
				searchHistoryList.add(searchHistory);
				// Example: ["a","b","c","d"] plus "e" gives ["e","a","b","c"]; with fewer than
				// four entries, every old entry is kept behind the new one.
				if (count < 4) {
					for (int i = 0; i < count; i++) {
						searchHistoryList.add(tempList.get(i));
					}
				} else if (count == 4) {
					for (int i= 0; i < 3; i++) {
						searchHistoryList.add(tempList.get(i));
					}
				}
			} 
		}
		// Stored under the "searchHistoryList" group keyed by cacheID, which is the same key
		// getSearchHistory and cleanSearchHistory use.
		setData("searchHistoryList", cacheID, searchHistoryList);
	}
	
	/**
	 * 获取用户的搜索记录
	 * @param cacheID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<String> getSearchHistory(String cacheID) {
		return (List<String>) getData("searchHistoryList", cacheID,
				-1);
	}

	/**
	 * 清除历史搜索记录
	 * @param cacheID
	 */
	public void cleanSearchHistory(String cacheID) {
		resetData("searchHistoryList", cacheID);
	}
	
	/**
	 * 保存定制线路选择的城市
	 * @param cityHistory
	 * @param cityHistoryID
	 */
	public void setCusLineCityHistory(List<CusLineStationDate> cityHistory, int cityHistoryID) {
		// Each ID gets its own key, e.g. ID 2 is stored as "cusLineHistory2".
		setData("cusLineHistory" + cityHistoryID, cityHistory);
	}
	
	/**
	 * 获取保存定制线路选择的城市
	 * @param cityHistoryID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<CusLineStationDate> getCusLineCityHistory(int cityHistoryID) {
		return (List<CusLineStationDate>) getData("cusLineHistory" + cityHistoryID,
				-1);
	}
	
	/**
	 * 设置地理位置信息
	 * @param bdLocation
	 */
	public void setLocation(BDLocation bdLocation) {
		// Wraps the Baidu location result in a LocationData before storing it, so getLocation
		// returns that wrapper rather than the BDLocation.
		LocationData locationData = new LocationData(bdLocation);
		setData("locationData", locationData);
	}

	/**
	 * 获取地理位置信息
	 * @return
	 */
	public LocationData getLocation() {
		return (LocationData) getData("locationData", -1);
	}
	
	public void setLocationCity(String city) {
		setData("locCity", city);
	}

	public String getLocationCity() {
		return (String) getData("locCity",
				0);
	}
	
	public void setTourBusSearchCity(String city) {
		setData("tourBusCity", city);
	}
	
	public String getTourBusSearchCity() {
		return (String) getData("tourBusCity", 0);
	}
	
	//设置默认城市
	public void setDefaultCity(String city) {
		setData("defaultCity", city);
	}

	public String getDefaultCity() {
		return (String) getData("defaultCity",
				0);
	}

	/**
	 * 设置aes密钥
	 * @param aesKey
	 */
	public void setAESKey(String aesKey) {
		setData("aesKey", aesKey);
	}

	/**
	 * 获取aes密钥
	 * @return
	 */
	public String getAESKey() {
		return (String) getData("aesKey",
				0);
	}

	/**
	 * 获取全部城市信息
	 * @return
	 */
	public CityListData getCityData() {
		// Reads the entry once to test for null and a second time to return it.
		if(getData("cityList", "cityData", -1) == null) {
			return null;
		} else {
			return (CityListData) getData("cityList", "cityData",
					-1);
		}
	}
	
	/**
	 * 获取 始发 目的城市信息
	 * @param isStart  始发 目的
	 * @param type   汽车 客票 等
	 * @return
	 */
	public CityListData getCityData(String isStart, String type) {
		// The key is isStart joined directly to type, so the getter and the setter must be given
		// the same two strings in the same order.
		if(getData("cityList", isStart + type, -1) == null) {
			return null;
		} else {
			return (CityListData) getData("cityList", isStart + type,
					-1);
		}
	}

	/**
	 * 设置全部城市信息
	 * @param cityListData
	 */
	public void setCityData(CityListData cityListData) {
		setData("cityList", "cityData", cityListData);

	}
	
	/**
	 * 设置 始发 目的城市信息
	 * @param cityListData
	 * @param isStart 始发 目的还是城市
	 * @param type 汽车 客票 等
	 */
	public void setCityData(String isStart, String type, CityListData cityListData) {
		setData("cityList", isStart + type, cityListData);
	}

	/**
	 * 设置全部城市信息版本
	 * @param version
	 */
	public void setCityVersion(String version) {
		setData("cityList", "cityVersion", version);
	}

	public String getCityVersion() {
		return (String) getData("cityList", "cityVersion",
				0);
	}
	
	/**
	 * 设置始发城市信息版本
	 * @param version
	 * @param type 汽车 客票 等
	 */
	public void setStartCityVersion(String version, String type) {
		// Version keys are also built by joining strings, e.g. "startCityVersion" followed by
		// type, inside the "cityList" group.
		setData("cityList", "startCityVersion" + type, version);
	}

	public String getStartCityVersion(String type) {
		return (String) getData("cityList", "startCityVersion" + type,
				0);
	}
	
	/**
	 * 设置终点城市信息版本
	 * @param version
	 * @param type 汽车 客票 等
	 */
	public void setEndCityVersion(String version, String type) {
		setData("cityList", "endCityVersion" + type, version);
	}

	
	public String getEndCityVersion(String type) {
		return (String) getData("cityList", "endCityVersion" + type,
				0);
	}

	/**
	 * 设置历史城市数据
	 * @param historyCities
	 */
	public void setHistoryCities(String historyCities) {
		setData("cityList", "historyCities", historyCities);
	}
	
	public String getHistoryCities() {
		return (String) getData("cityList", "historyCities",
				0);
	}
	
	public void setDayOfYear(int dayOfYear) {
		setData("dayOfYear", dayOfYear);
	}
	
	public int getDayOfYear() {
		return (int) getData("dayOfYear",
				1);
	}

	/**
	 * The stored key is spelled "sigininDate", and getSigninDate and cleanSigninDate use that same
	 * spelling.
	 */
	public void setSigninDate(String date) {
		setData("sigininDate", date);
	}
	
	public String getSigninDate() {
		return (String) getData("sigininDate",
				0);
	}

	public void cleanSigninDate() {
		resetData("sigininDate");
	}
	
	/**
	 * 设置首页底部菜单栏高度
	 * @param bottomHeight
	 */
	public void setMainBottomMenuHeight(int bottomHeight) {
		setData("bottomMenuHeight", bottomHeight);
	}
	
	public int getMainBottomMenuHeight() {
		return (int) getData("bottomMenuHeight", 1);
	}
	
	/**
	 * 设置首页推送小黑条显示信息
	 * @param indextPushNotice
	 */
	public void setIndexPushData(PushData indextPushNotice) {
		setData("indexPushNotice", indextPushNotice);
	}
	
	public PushData getIndexPushData() {
		return (PushData) getData("indexPushNotice", -1);
	}
	
	public void cleanIndexPushNotice() {
		// Writes null under the key rather than calling resetData, as clearUserData does for its
		// own key.
		setData("indexPushNotice", null);
	}

	/**
	 * Saves each banner bitmap to the "Cache" preferences file under a 1-based name: the first
	 * view becomes "bannerBitmap1", the second "bannerBitmap2". The cast throws ClassCastException
	 * when a view's drawable is not a BitmapDrawable.
	 */
	public void setBannerViews(List<ImageView> viewspics) {
		int count = 1;
		for (ImageView view : viewspics) {
			String bitmapName = "bannerBitmap" + count;
			count++;
			view.setDrawingCacheEnabled(true);
			BitmapDrawable bmpDrawable = (BitmapDrawable) view.getDrawable();
			Bitmap bitmap = bmpDrawable.getBitmap();
			view.setDrawingCacheEnabled(false);
			Handler_SharedPreferences.setBitmapToSharedPreferences("Cache", bitmapName, bitmap);
		}
	}

	public List<ImageView> getBannerViews(Context context, int count) {
		List<ImageView> viewsList = new ArrayList<ImageView>();
		ImageView view;
		// Looks up "bannerBitmap1" through "bannerBitmap<count>" and skips any name with no stored
		// bitmap, so the list returned can be shorter than count. Each bitmap found is fetched
		// twice: once for the null check and again for the view.
		for (int i = 1; i <= count; i++) {
			String bitmapName = "bannerBitmap" + i;
			Bitmap bitmap = (Bitmap) getData(bitmapName, 4);
			if (bitmap != null) {
				view = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
				view.setImageBitmap((Bitmap)getData(bitmapName, 4));
				viewsList.add(view);
			}
		}
		return viewsList;
	}
}
