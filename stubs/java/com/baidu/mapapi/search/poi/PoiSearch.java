// Stand-in for the Baidu map SDK's POI search: there is no search server here. A nearby search finds, among
// the places held below and those a test gives (setTestPlaces), each one whose name holds the keyword and
// that lies within the radius of the point; the result is posted to the main looper, as a network answer is.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {

	private static final String[] PLACES = {
			// name|latitude|longitude|address: near the stations and tour spots of the server stand-in
			"明光路美食街|31.8712|117.3052|合肥市瑶海区明光路", "客运总站酒店|31.8695|117.3079|合肥市瑶海区明光路",
			"明光路公交站|31.8709|117.3071|合肥市瑶海区明光路", "站前路快捷酒店|31.8810|117.3130|合肥市瑶海区站前路",
			"北京中路美食城|31.3466|118.3748|芜湖市镜湖区北京中路", "北京中路酒店|31.3450|118.3775|芜湖市镜湖区北京中路",
			"汤口农家美食|30.1355|118.1690|黄山市黄山区汤口镇", "汤口山庄酒店|30.1330|118.1660|黄山市黄山区汤口镇",
			"汤口公交站|30.1348|118.1682|黄山市黄山区汤口镇", "三河古镇美食街|31.5210|117.2510|合肥市肥西县三河镇",
			"包河公园公交站|31.8568|117.2962|合肥市包河区芜湖路" };

	private static final List<PoiInfo> HELD = new ArrayList<PoiInfo>();

	static {
		for (String line : PLACES) {
			String[] f = line.split("\\|");
			PoiInfo place = new PoiInfo();
			place.name = f[0];
			place.location = new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
			place.address = f[3];
			HELD.add(place);
		}
	}

	private static List<PoiInfo> testPlaces = new ArrayList<PoiInfo>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	/** 仅供测试：之后搜索时，在上面的地点之外再找的地点 */
	public static void setTestPlaces(PoiInfo... places) {
		testPlaces = Arrays.asList(places);
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** 周边搜索：名称含关键字、离中心点不超过半径（米）的地点 */
	public void searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> places = new ArrayList<PoiInfo>(testPlaces);
		places.addAll(HELD);
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : places) {
			if (place.name.contains(option.keyword) && distance(option.location, place.location) <= option.radius) {
				found.add(place);
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(new PoiResult(found));
			}
		});
	}

	/** 两点间的距离（米），近距离按平面算 */
	private static double distance(LatLng a, LatLng b) {
		double x = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
		double y = Math.toRadians(b.latitude - a.latitude);
		return Math.sqrt(x * x + y * y) * 6371000;
	}
}
