/*
 * Shows a custom-line map built from a CusLineMapIntentData passed in under "mapData": it draws
 * that data's markers and, in driver mode, asks the server for the bus position and draws it as
 * one extra marker. A refresh button repeats that request. When the intent asks for it, a one-shot
 * Baidu location fix fills in the user's own location layer. Tapping a marker zooms to it and pops
 * an info bubble, and any later map movement hides the bubble. The location client and listener
 * are created only in init and released in onDestroy.
 */
package com.wellebex.ticket.anhui.activity.map;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.CusLineDriverLocationData;
import com.wellebex.ticket.anhui.object.CusLineMapIntentData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.MapLocationData;
import com.wellebex.ticket.anhui.utils.MapUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制线路地图展示
 */

@InjectLayer(R.layout.activity_custom_line_map)
public class CustomLineMapActivity extends TicketBaseFragmentActivity {

    @InjectView
    MapView custom_line_map_mv;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView custom_line_move_to_begin_tv;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView custom_line_move_to_end_tv;

    @InjectView
    LinearLayout custom_line_map_location_switch_ll;

    private MapUtils mapUtils;

    // 百度地图
    private BaiduMap mBaiduMap;

    // 百度位置服务（定位）
    private LocationClient mLocClient;

    /**
     * Kept after init so requestDriverLocation can read the shift, org and date each time refresh
     * is tapped.
     */
    private CusLineMapIntentData mIntentData;

    /**
     * Kept so onDestroy can unregister the same listener instance that init registered.
     */
    private MyLocationListener mLocListener;

    /**
     * Runs once with the injected intent data, which must be non-null because its title is read
     * right away. Order matters: the driver request goes out first, then the map is built, markers
     * are added and listeners are attached.
     */
    @InjectInit
    private void init(@InjectParam("mapData") CusLineMapIntentData dataIntent) {

        Navigation.setBack(mThis);

        mIntentData = dataIntent;

        // A null or empty title falls back to the fixed "地图显示" title.
        if (TextUtils.isEmpty(dataIntent.getTitle())) {
            Navigation.setTitle(mThis, "地图显示");
        }
        else {
            Navigation.setTitle(mThis, dataIntent.getTitle());
        }


        // Driver mode adds a "刷新" navigation button and also fetches the position once right away,
        // so the bus shows up without a tap.
        if (dataIntent.isDriverMode()) {
            Navigation.registerOther(mThis, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDriverLocation();
                }
            });

            requestDriverLocation();
        }

        mapUtils = new MapUtils();
        mapUtils.setBaiduMap(mThis, this.getLayoutInflater(), custom_line_map_mv);
        mapUtils.init(false, true);

        // Static markers are set only for a non-null, non-empty list, so an empty list leaves the
        // map without intent markers.
        if(mIntentData.getMapLocationDatas() != null && !mIntentData.getMapLocationDatas().isEmpty()) {
            mapUtils.setMarkers(mIntentData.getMapLocationDatas());
        }

        mBaiduMap = custom_line_map_mv.getMap();

        // 添加mark点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A plain Button is built for each tap to act as the info bubble. Its text is the
                // "description" entry in the marker's extra-info bundle, so every marker tapped
                // here needs that bundle.
                Button button = new Button(mThis);
                button.setBackgroundResource(R.drawable.icon_map_marker_info);
                button.setText(marker.getExtraInfo().getString("description"));
                // The -40 y-offset lifts the bubble above the marker's anchor point.
                InfoWindow mInfoWindow = new InfoWindow(button, marker.getPosition(), -40);
                // Zooms to level 17 centred on the tapped marker.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(),17));
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

        // 拖动地图 隐藏infoWindow
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Any drag or zoom that starts a status change removes the bubble that is showing.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });


        // 需要显示当前位置时，注册定位监听
        if(dataIntent.isShowLocation()) {
            // mLocClient is assigned only here. The listener and onDestroy use it, and the listener
            // is registered only in this branch.
            mLocClient = MainApplication.getInstance().getLocationClient(0);
            mLocListener = new MyLocationListener();
            mLocClient.registerLocationListener(mLocListener);
            mLocClient.start();
            mLocClient.requestLocation();
        }


    }

    public void onClick(View v) {

        if (v == custom_line_move_to_begin_tv) {

        }
        else if (v == custom_line_move_to_end_tv) {

        }
    }

    @Override
    protected void onDestroy() {
        // Both fields are set only in the show-location branch of init, so this release step runs
        // only when location was started.
        if (mLocClient != null && mLocListener != null) {
            mLocClient.unRegisterLocationListener(mLocListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Sends a JSON body of the form {"content":{shiftBusId, orgId, leaveDate}, "common":
     * HttpRequestData.toJson()}. The reply is parsed into CusLineDriverLocationData and handed to
     * success.
     */
    private void requestDriverLocation() {
        HttpRequestData data = new HttpRequestData();

        JSONObject jsonObject = new JSONObject();
        JSONObject cont = new JSONObject();

        try {
            cont.put("shiftBusId", mIntentData.getShiftBusId());
            cont.put("orgId", mIntentData.getOrgId());
            cont.put("leaveDate", mIntentData.getLeaveDate());

            jsonObject.put("content", cont);
            jsonObject.put("common", data.toJson());
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request is still sent with whatever
            // fields were already set.
            e.printStackTrace();
        }

        // UNSECURE_SHOWPROGRESS is the request mode passed to RequestConfig, and the path picks
        // the driver-position endpoint.
        RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS, "/customizeBus/getDriverPosition.htm", jsonObject);
        config.setBeanClass(CusLineDriverLocationData.class);

        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    public void success(ResponseEntity responseEntity) {
        // A null response does nothing. A failed result shows the "not departed or address
        // unavailable" toast instead.
        if (responseEntity != null) {
            if (responseEntity.isSuccessResult()) {
                CusLineDriverLocationData locData = (CusLineDriverLocationData) responseEntity.getObject();

                // A latitude of exactly 0 counts as no position, so nothing is drawn and no toast
                // is shown. Otherwise the marker list is replaced with a single "车辆位置" marker
                // using the bus icon.
                if (locData != null && locData.getLatitude() != 0){
                    ArrayList<MapLocationData> mMapLocationDatas = new ArrayList<MapLocationData>();

                    MapLocationData mapData = new MapLocationData(locData.getLatitude(), locData.getLongitude(), "车辆位置", R.drawable.icon_busposition);

                    mMapLocationDatas.add(mapData);
                    mapUtils.setMarkers(mMapLocationDatas);

                    Toast.makeText(mThis, "更新成功", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(mThis, "车辆未发车或地址获取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity responseEntity) {
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // On the first non-null fix this enables the location layer, sets the point and
            // accuracy radius, and uses NORMAL mode with direction allowed and the default icon.
            // It then stops the client, so only one fix is drawn per screen.
            if (location != null) {
                // 开启定位图层
                mBaiduMap.setMyLocationEnabled(true);
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null));

                mLocClient.stop();
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
