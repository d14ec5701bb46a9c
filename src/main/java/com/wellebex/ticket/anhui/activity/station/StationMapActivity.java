/*
 * Shows a Baidu map centred on a point passed in as two injected coordinates, with a slide-in menu
 * for transit or driving routes, nearby searches and re-locating. init binds a MapUtils helper to
 * the MapView, starts it at that point and animates the main buttons in. click sends each button
 * to one MapUtils call. The two selection helpers keep at most one button selected within the main
 * group and within the nearby group, and each group is handled on its own.
 */
package com.wellebex.ticket.anhui.activity.station;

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

@InjectLayer(R.layout.activity_station_map)
public class StationMapActivity extends TicketBaseActivity {
    @InjectView
    MapView mMapView;
    /**
     * Assigned once in init and then used by every click branch that searches or locates.
     */
    private MapUtils mapUtils;

    @InjectView
    LinearLayout map_more_function_layout;
    @InjectView
    LinearLayout map_around_more_layout;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_bus;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_drive;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_around;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_location;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_around_food;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_around_hotel;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView btn_map_around_bus;

    @InjectInit
    public void init(@InjectParam("longitude") float longitude, @InjectParam("latitude") float latitude) {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, getString(R.string.title_station_map));

        mapUtils = new MapUtils();
        mapUtils.setBaiduMap(mThis, getLayoutInflater(), mMapView);
        mapUtils.init(false, false);
        // LatLng takes latitude first, so the two injected values are swapped back from the order
        // in which init receives them.
        LatLng ptCenter = new LatLng(latitude, longitude);
        // The helper is set up in this order: bind the map view, call init, then start at
        // ptCenter.
        mapUtils.startAll(10000, ptCenter);

        map_more_function_layout.setVisibility(View.VISIBLE);
        {
            // Each button is made INVISIBLE before its slide-in so it does not show at its final
            // spot first. The delays of 0, 200 and 400 with a duration of 150 each make the three
            // buttons enter one after another rather than together.
            btn_map_bus.setVisibility(View.INVISIBLE);
            BaseAnimation.with(Techniques.SlideInRight).duration(150).playOn(btn_map_bus);

            btn_map_drive.setVisibility(View.INVISIBLE);
            BaseAnimation.with(Techniques.SlideInRight).delay(200, mThis).duration(150).playOn(btn_map_drive);

            btn_map_around.setVisibility(View.INVISIBLE);
            BaseAnimation.with(Techniques.SlideInRight).delay(400, mThis).duration(150).playOn(btn_map_around);


            // The locate button is shown at once, with no animation.
            btn_map_location.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The checks are separate ifs, not else-ifs, but v can equal only one field, so one branch
     * runs per tap.
     */
    public void click(View v) {
        if (v == btn_map_bus) {
            selectedMapMenu(btn_map_bus);
            // Choosing a route search hides the nearby sub-menu; the nearby group keeps its own
            // selection state.
            map_around_more_layout.setVisibility(View.GONE);
            mapUtils.searchLocTransit();
        }

        if (v == btn_map_drive) {
            selectedMapMenu(btn_map_drive);
            map_around_more_layout.setVisibility(View.GONE);
            mapUtils.searchLocDriving();
        }

        if (v == btn_map_around) {
            selectedMapMenu(btn_map_around);
            // The sub-menu opens and runs a search only when it is not shown. Tapping the around
            // button again while the sub-menu is open only re-selects that button and starts no
            // new search.
            if (!map_around_more_layout.isShown()) {
                map_around_more_layout.setVisibility(View.VISIBLE);
                {
                    btn_map_around_food.setVisibility(View.INVISIBLE);
                    BaseAnimation.with(Techniques.SlideInUp).duration(150).playOn(btn_map_around_food);

                    btn_map_around_hotel.setVisibility(View.INVISIBLE);
                    BaseAnimation.with(Techniques.SlideInUp).delay(200, mThis).duration(150).playOn(btn_map_around_hotel);

                    btn_map_around_bus.setVisibility(View.INVISIBLE);
                    BaseAnimation.with(Techniques.SlideInUp).delay(400, mThis).duration(150).playOn(btn_map_around_bus);
                }

                // Opening the sub-menu defaults to the food keyword, the same as tapping the food
                // button.
                selectedMapAroundMenu(btn_map_around_food);
                mapUtils.searchAround("美食");
            }
        }

        if (v == btn_map_location)
            mapUtils.requestLocation();

        if (v == btn_map_around_food) {
            selectedMapAroundMenu(btn_map_around_food);
            mapUtils.searchAround("美食");
        }

        if (v == btn_map_around_hotel) {
            selectedMapAroundMenu(btn_map_around_hotel);
            mapUtils.searchAround("酒店");
        }

        if (v == btn_map_around_bus) {
            selectedMapAroundMenu(btn_map_around_bus);
            mapUtils.searchAround("公交");
        }
    }

    /**
     * Clears all three main buttons and then selects v, so exactly one is selected; a null v
     * leaves all three cleared.
     */
    private void selectedMapMenu(View v) {
        btn_map_bus.setSelected(false);
        btn_map_drive.setSelected(false);
        btn_map_around.setSelected(false);

        if (v != null)
            v.setSelected(true);
    }

    /**
     * Same rule as selectedMapMenu, applied to the three nearby buttons.
     */
    private void selectedMapAroundMenu(View v) {
        btn_map_around_food.setSelected(false);
        btn_map_around_hotel.setSelected(false);
        btn_map_around_bus.setSelected(false);

        if (v != null)
            v.setSelected(true);
    }
}
