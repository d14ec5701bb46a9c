/*
 * Reuses the general map layout to show station markers. It takes a list of StationData under
 * "depotDatas", splits it into parallel coordinate, name and address lists, and passes them to
 * MapUtils.addMarkers. All routing and search buttons are hidden, so the screen only displays
 * markers.
 */
package com.wellebex.ticket.anhui.activity.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.mapapi.map.MapView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 */

@InjectLayer(R.layout.activity_map)
public class MapMarkersActivity extends TicketBaseActivity {

    @InjectView
    MapView mMapView;

    @InjectView
    LinearLayout map_around_more_layout, map_more_function_layout;

    // 公交出行
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_bus;

    // 自驾出行
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_drive;

    // 周边服务
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_around;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_location;

    // 美食搜索
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_around_food;

    // 住宿搜索
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_around_hotel;

    // 公交搜索
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_around_bus;

    // 地图服务
    private MapUtils mapUtils;

    /**
     * Four parallel lists in which index i describes the same station, filled by setLLs and read
     * by addMarkers.
     */
    List<Float> latitudes = new ArrayList<Float>();
    List<Float> longitudes = new ArrayList<Float>();
    List<String> names = new ArrayList<String>();
    List<String> descriptions = new ArrayList<String>();

    @InjectInit
    public void init(@InjectParam("depotDatas") List<StationData> dataLists) {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "车站位置");

        mapUtils = new MapUtils();
        // 设置百度地图
        mapUtils.setBaiduMap(mThis, getLayoutInflater(), mMapView);
        // 初始化服务
        mapUtils.init(false, true);
        // Must run before addMarkers, which reads the four lists.
        setLLs(dataLists);
        mapUtils.addMarkers(latitudes, longitudes, names, descriptions);

        // The function bar and each button are made invisible, leaving the click bindings attached
        // but unreachable.
        map_more_function_layout.setVisibility(View.INVISIBLE);
        btn_map_bus.setVisibility(View.INVISIBLE);
        btn_map_drive.setVisibility(View.INVISIBLE);
        btn_map_around.setVisibility(View.INVISIBLE);
        btn_map_location.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears all four lists so repeated calls never duplicate stations. It then copies each
     * station's longitude and latitude cast to float, its depot name and its address. The list
     * must be non-null, and an empty list leaves all four lists empty.
     */
    private void setLLs(List<StationData> dataLists) {
        longitudes.clear();
        latitudes.clear();
        names.clear();
        descriptions.clear();
        for (int i = 0; i < dataLists.size(); i++) {
            longitudes.add((float) dataLists.get(i).getLongitude());
            latitudes.add((float) dataLists.get(i).getLatitude());
            names.add(dataLists.get(i).getDepotName());
            descriptions.add(dataLists.get(i).getAddress());
        }
    }
}
