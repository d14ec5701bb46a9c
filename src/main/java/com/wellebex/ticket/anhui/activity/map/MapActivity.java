/*
 * Shows a general map centred on a point passed in as latitude, longitude and title. Transit,
 * driving and nearby-search buttons trigger routing or point-of-interest searches through
 * MapUtils. The three main buttons slide in with staggered animations. Opening the nearby panel
 * reveals food, hotel and bus buttons and starts a food search by default. Two helper methods keep
 * exactly one button selected within each group.
 */
package com.wellebex.ticket.anhui.activity.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.animation.lib.BaseAnimation;
import com.android.animation.lib.Techniques;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.utils.MapUtils;

/**
 * 地图界面
 */

@InjectLayer(R.layout.activity_map)
public class MapActivity extends TicketBaseActivity {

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

    /**
     * Re-requests the current position through MapUtils.
     */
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

    @InjectInit
    public void init(@InjectParam("longitude") float longitude, @InjectParam("latitude") float latitude, @InjectParam("title") String title) {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, title);

        mapUtils = new MapUtils();
        // 设置百度地图
        mapUtils.setBaiduMap(mThis, getLayoutInflater(), mMapView);
        // 初始化服务
        mapUtils.init(false, false);

        LatLng ptCenter = new LatLng(latitude, longitude);

        // 开启定位
        mapUtils.startAll(10000, ptCenter);

        // Each main button is hidden first and then slid in from the right for 150 ms, with delays
        // of 0, 200 and 400 ms so they appear one after another. The location button is simply
        // shown.
        map_more_function_layout.setVisibility(View.VISIBLE);
        btn_map_bus.setVisibility(View.INVISIBLE);
        BaseAnimation.with(Techniques.SlideInRight).duration(150).playOn(btn_map_bus);
        btn_map_drive.setVisibility(View.INVISIBLE);
        BaseAnimation.with(Techniques.SlideInRight).delay(200, mThis).duration(150).playOn(btn_map_drive);
        btn_map_around.setVisibility(View.INVISIBLE);
        BaseAnimation.with(Techniques.SlideInRight).delay(400, mThis).duration(150).playOn(btn_map_around);
        btn_map_location.setVisibility(View.VISIBLE);
    }

    public void click(View v) {

        // The checks are separate ifs, but a view matches only one field, so only one branch runs.
        // Transit and driving both collapse the nearby panel before searching.
        if (v == btn_map_bus) {// 公交出行
            selectedMapMenu(btn_map_bus);
            map_around_more_layout.setVisibility(View.GONE);

            mapUtils.searchLocTransit();
        }
        if (v == btn_map_drive) {// 自驾出行
            selectedMapMenu(btn_map_drive);
            map_around_more_layout.setVisibility(View.GONE);

            mapUtils.searchLocDriving();
        }
        if (v == btn_map_around) {// 周边服务
            selectedMapMenu(btn_map_around);
            // The panel opens only when it is not already visible. A second tap while it is open
            // just reselects the around button and starts no new search.
            if (!map_around_more_layout.isShown()) {
                map_around_more_layout.setVisibility(View.VISIBLE);
                btn_map_around_food.setVisibility(View.INVISIBLE);
                BaseAnimation.with(Techniques.SlideInUp).duration(150).playOn(btn_map_around_food);

                btn_map_around_hotel.setVisibility(View.INVISIBLE);
                BaseAnimation.with(Techniques.SlideInUp).delay(200, mThis).duration(150).playOn(btn_map_around_hotel);

                btn_map_around_bus.setVisibility(View.INVISIBLE);
                BaseAnimation.with(Techniques.SlideInUp).delay(400, mThis).duration(150).playOn(btn_map_around_bus);

                // Opening the panel selects food and runs the "美食" search, so results appear
                // without another tap.
                selectedMapAroundMenu(btn_map_around_food);
                mapUtils.searchAround("美食");
            }
        }
        if (v == btn_map_location) {
            mapUtils.requestLocation();
        }
        if (v == btn_map_around_food) {// 美食
            selectedMapAroundMenu(btn_map_around_food);

            mapUtils.searchAround("美食");
        }
        if (v == btn_map_around_hotel) {// 旅店
            selectedMapAroundMenu(btn_map_around_hotel);

            mapUtils.searchAround("酒店");
        }
        if (v == btn_map_around_bus) {// 公交
            selectedMapAroundMenu(btn_map_around_bus);

            mapUtils.searchAround("公交");
        }

    }

    /**
     * Works like a radio group over the three main buttons: all are cleared, then only the given
     * view is selected, and null leaves none selected.
     */
    private void selectedMapMenu(View v) {
        btn_map_bus.setSelected(false);
        btn_map_drive.setSelected(false);
        btn_map_around.setSelected(false);

        if (v != null)
            v.setSelected(true);
    }

    /**
     * Does the same for the three nearby-search buttons.
     */
    private void selectedMapAroundMenu(View v) {
        btn_map_around_food.setSelected(false);
        btn_map_around_hotel.setSelected(false);
        btn_map_around_bus.setSelected(false);

        if (v != null)
            v.setSelected(true);
    }

}
