/*
 * One instance drives one page's Baidu map. setBaiduMap must come first, then init; later calls
 * add markers, show the destination, locate the user, draw route start and end points, or search
 * nearby places. All markers live in one title-keyed map. Each change re-adds every marker via
 * redrawMarkers, and an existing title is replaced. Location runs one fix at a time:
 * requestLocation starts the client, and onLocation stops it, updates myLocation, then either
 * finishes a pending route or recenters. Nearby search results are tracked by title so the next
 * search can remove them.
 */
package com.wellebex.ticket.anhui.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.object.MapLocationData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图页面的百度地图操作（每个地图页面一个实例）：标注点、目的地、我的位置、出行路线起终点、周边地点。
 * 标注按标题区分，同标题的标注再设置时替换旧的（如刷新车辆位置）
 */
public class MapUtils {

    /**
     * Street-level zoom. Routes use ZOOM - 3 (13) and addMarkers uses ZOOM - 4 (12) to fit wider
     * areas.
     */
    private static final float ZOOM = 16;
    /** 周边搜索半径（米） */
    private static final int AROUND_RADIUS = 1000;

    /**
     * 一个标注：位置、图标、说明（点击标注时显示）
     */
    private static class MarkerData {
        /**
         * position is passed to the overlay, and description becomes the "description" extra read
         * by the click listener.
         */
        LatLng position;
        int iconRes;
        String description;

        MarkerData(LatLng position, int iconRes, String description) {
            this.position = position;
            this.iconRes = iconRes;
            this.description = description;
        }
    }

    private Activity mActivity;
    private LayoutInflater mInflater;
    private BaiduMap mBaiduMap;
    /**
     * Insertion-ordered, and putMarker removes before putting. A replaced title therefore moves to
     * the end and is drawn last.
     */
    private final Map<String, MarkerData> markers = new LinkedHashMap<String, MarkerData>();

    private LocationClient mLocationClient;
    /**
     * Read only when the location client is first created. It stays 0 unless startAll set it
     * before.
     */
    private int scanSpan;
    /** 目的地（车站、景点） */
    private LatLng center;
    /**
     * Null until a fix passes the zero check in onLocation, and routes wait for it.
     */
    private LatLng myLocation;
    /** 定位后要移到我的位置 */
    private boolean moveToMyLocation;
    /** 定位后要画的路线："公交"或"驾车"，null 为无 */
    private String pendingRoute;

    private PoiSearch mPoiSearch;
    /** 最近一次周边搜索的关键字 */
    private String aroundKeyword;
    /** 周边搜索标出的地点（标题），下次搜索时换掉 */
    private final List<String> aroundTitles = new ArrayList<String>();

    /**
     * Must be called before anything else, because every other method uses mBaiduMap.
     */
    public void setBaiduMap(Activity activity, LayoutInflater inflater, MapView mapView) {
        mActivity = activity;
        mInflater = inflater;
        mBaiduMap = mapView.getMap();
    }

    /**
     * @param myLocationEnabled 一开始就显示我的位置图层（否则首次定位后显示）
     * @param showMarkerInfo    点击标注时在其上方显示标题和说明
     */
    public void init(boolean myLocationEnabled, boolean showMarkerInfo) {
        mBaiduMap.setMyLocationEnabled(myLocationEnabled);
        if (showMarkerInfo) {
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    TextView info = new TextView(mActivity);
                    info.setBackgroundResource(R.drawable.icon_map_marker_info);
                    // Every marker added by redrawMarkers carries this extra. The -40 offset
                    // places the window above the marker.
                    info.setText(marker.getExtraInfo().getString("description"));
                    mBaiduMap.showInfoWindow(new InfoWindow(info, marker.getPosition(), -40));
                    // Returning true consumes the click, so the map applies no default behaviour
                    // of its own.
                    return true;
                }
            });
        }
    }

    /**
     * 以目的地为中心显示地图并标注，开始定位（scanSpan 为定位间隔毫秒）
     */
    public void startAll(int scanSpan, LatLng center) {
        // scanSpan is stored before requestLocation so that a newly created client gets it.
        this.scanSpan = scanSpan;
        startGeoSearch(center);
        requestLocation();
        // Cleared after requestLocation set it. The fix then only updates the my-location layer,
        // and the view stays on the destination.
        moveToMyLocation = false;
    }

    /**
     * 以该点为中心显示地图并标注（车站位置）
     */
    public void startGeoSearch(LatLng point) {
        center = point;
        // The fixed title "目的地" means each call replaces the previous destination marker.
        putMarker("目的地", new MarkerData(point, R.drawable.icon_map_lower, "目的地"));
        redrawMarkers();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, ZOOM));
    }

    /**
     * 定位一次，得到位置后移到我的位置
     */
    public void requestLocation() {
        // Set before starting so that onLocation recenters on the fix.
        moveToMyLocation = true;
        // The client is fetched and the listener registered only once. Registering on every call
        // would deliver each fix several times.
        if (mLocationClient == null) {
            mLocationClient = MainApplication.getInstance().getLocationClient(scanSpan);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    onLocation(location);
                }
            });
        }
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
    }

    private void onLocation(BDLocation location) {
        // 每次请求只要一个结果，下次 requestLocation 再启动
        mLocationClient.stop();
        // 定位失败时（无结果或经纬度为0）保持原状
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            return;
        }
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build());
        // A waiting route takes priority over recentering on the user.
        if (pendingRoute != null) {
            showRoute(pendingRoute);
        } else if (moveToMyLocation) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(myLocation, ZOOM));
        }
        moveToMyLocation = false;
    }

    /**
     * 公交出行：我的位置到目的地
     */
    public void searchLocTransit() {
        searchRoute("公交");
    }

    /**
     * 自驾出行：我的位置到目的地
     */
    public void searchLocDriving() {
        searchRoute("驾车");
    }

    private void searchRoute(String mode) {
        if (myLocation == null) {
            // 先定位，得到位置后再显示路线
            pendingRoute = mode;
            requestLocation();
            return;
        }
        showRoute(mode);
    }

    /**
     * 标出起点（我的位置）和终点，地图中心移到两点之间
     */
    private void showRoute(String mode) {
        // Cleared first so a later fix does not redraw the route again.
        pendingRoute = null;
        // Without a destination there is no end point, and nothing is drawn.
        if (center == null) {
            return;
        }
        // Titles "起点" and "目的地" are fixed, so showing a route again replaces both markers instead
        // of adding more.
        putMarker("起点", new MarkerData(myLocation, R.drawable.icon_map_upper, mode + "起点：我的位置"));
        putMarker("目的地", new MarkerData(center, R.drawable.icon_map_lower, mode + "终点"));
        redrawMarkers();
        // Centers on the midpoint of the two points. For example (31.0, 117.0) and (32.0, 118.0)
        // give (31.5, 117.5) at zoom 13.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                (myLocation.latitude + center.latitude) / 2, (myLocation.longitude + center.longitude) / 2), ZOOM - 3));
    }

    /**
     * 目的地周边搜索（美食、酒店、公交），找到的地点按名称标在地图上，没有时提示
     */
    public void searchAround(String keyword) {
        // With no destination there is nothing to search around, so the "none found" toast appears
        // at once.
        if (center == null) {
            Toast.makeText(mActivity, "周边暂无" + keyword + "信息", Toast.LENGTH_SHORT).show();
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, ZOOM));
        // Created once, with a single result listener reused by later searches.
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult result) {
                    // A null list of places is treated as empty, which removes the old places and
                    // shows the toast.
                    List<PoiInfo> places = result.getAllPoi();
                    showAround(places != null ? places : new ArrayList<PoiInfo>());
                }
            });
        }
        // Stored for the toast in showAround, which runs later in the callback and has no other
        // access to the keyword.
        aroundKeyword = keyword;
        mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(keyword).location(center).radius(AROUND_RADIUS));
    }

    private void showAround(List<PoiInfo> places) {
        // Only markers from the previous search are removed. Destination, route and setMarkers
        // markers stay unless a place has the same title.
        for (String title : aroundTitles) {
            markers.remove(title);
        }
        aroundTitles.clear();
        for (PoiInfo place : places) {
            // Place names are marker titles, so two results with the same name collapse into one
            // marker.
            putMarker(place.name, new MarkerData(place.location, R.drawable.icon_map_lower, place.name + "\n" + place.address));
            aroundTitles.add(place.name);
        }
        redrawMarkers();
        if (places.isEmpty()) {
            Toast.makeText(mActivity, "周边暂无" + aroundKeyword + "信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置标注点（同标题的替换），地图移到最后一个点
     */
    public void setMarkers(ArrayList<MapLocationData> datas) {
        // The title serves as both key and description, so a later entry with the same title
        // replaces an earlier one.
        for (MapLocationData data : datas) {
            putMarker(data.getTitle(), new MarkerData(new LatLng(data.getLatitude(), data.getLongitude()),
                    data.getIconRes(), data.getTitle()));
        }
        redrawMarkers();
        if (!datas.isEmpty()) {
            MapLocationData last = datas.get(datas.size() - 1);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(last.getLatitude(), last.getLongitude()), ZOOM));
        }
    }

    /**
     * 四个列表一一对应：纬度、经度、名称、说明。地图移到第一个点
     */
    public void addMarkers(List<Float> latitudes, List<Float> longitudes, List<String> names, List<String> descriptions) {
        // Indexed by the latitude list, so the other three lists must be at least as long.
        for (int i = 0; i < latitudes.size(); i++) {
            putMarker(names.get(i), new MarkerData(new LatLng(latitudes.get(i), longitudes.get(i)),
                    R.drawable.icon_map_lower, names.get(i) + "\n" + descriptions.get(i)));
        }
        redrawMarkers();
        if (!latitudes.isEmpty()) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(latitudes.get(0), longitudes.get(0)), ZOOM - 4));
        }
    }

    /**
     * Removing first moves an existing title to the end of the insertion order instead of updating
     * it in place.
     */
    private void putMarker(String title, MarkerData data) {
        markers.remove(title);
        markers.put(title, data);
    }

    private void redrawMarkers() {
        // Clears the map's overlays and re-adds one marker per entry in map order.
        mBaiduMap.clear();
        for (Map.Entry<String, MarkerData> entry : markers.entrySet()) {
            MarkerData data = entry.getValue();
            Bundle extraInfo = new Bundle();
            extraInfo.putString("description", data.description);
            mBaiduMap.addOverlay(new MarkerOptions().position(data.position).title(entry.getKey())
                    .icon(BitmapDescriptorFactory.fromResource(data.iconRes)).extraInfo(extraInfo));
        }
    }
}
