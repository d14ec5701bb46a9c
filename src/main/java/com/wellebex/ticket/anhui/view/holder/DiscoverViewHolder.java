/*
 * Binds one DiscoverData list item into a discover card with two sections: a grid of stations and
 * a container of hot bus lines. didDealedItemView stores the context and the adapter's tag as a
 * Fragment, resets a midnight calendar, then shows each section only when its list is non-empty.
 * Tapping a station opens a detail screen with its depotId; tapping a hot line opens a ticket list
 * for its two cities dated today. The click handlers read context and calendar as set by the
 * latest bind.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.activity.station.StationDetailActivity;
import com.wellebex.ticket.anhui.object.DiscoverData;
import com.wellebex.ticket.anhui.object.HotLineData;
import com.wellebex.ticket.anhui.object.RescBaseData;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainer;
import com.wellebex.ticket.anhui.view.gridcontainer.GridContainerItemClickListener;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 发现
 *
 */
@InjectLayer(R.layout.fragment_newui_discover_plus_item)
public class DiscoverViewHolder implements OnAdapterListener {

    // 上下文
    private Context context;

    // Fragment
    private Fragment fragment;

    // 车站信息
    @InjectView
    GridViewWithNoScroll fragment_discover_gridview;
    /**
     * Station section wrapper; hidden when there are no stations.
     */
    @InjectView
    LinearLayout fragment_discover_station_layout;
    // 卖的最火车次
    @InjectView
    GridContainer fragment_discover_hotroute_view;
    /**
     * Wraps the hot route container so the whole hot line section can be hidden.
     */
    @InjectView
    LinearLayout fragment_discover_hotline_layout;

    /**
     * Replaced with a new adapter on every bind that has stations.
     */
    private LazyAdapter<?, ?> adapter;
    private List<HotLineData> hotLineList;
    private List<StationData> stationList;

    /**
     * Today's date at 00:00:00.000, sent as the departure date for hot line searches.
     */
    private Calendar calendar;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapterParam, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapterParam, int position, String key) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapterParam, int position) {
        // The handlers below open activities from this context, so it must be set before any
        // click.
        context = adapterParam.context;
        // The adapter's tag must be a Fragment, or this cast throws ClassCastException.
        fragment = (Fragment) adapterParam.getTag();
        initCalendar();
        // The item at this position must be a DiscoverData; both section lists come from it.
        DiscoverData data = (DiscoverData) adapterParam.getItem(position);
        stationList = data.getStationList();
        hotLineList = data.getHotLineList();


        // A null or empty list hides the section instead of showing an empty grid.
        if (stationList != null && stationList.size() > 0) {
            fragment_discover_station_layout.setVisibility(View.VISIBLE);
            initDiscoverStation(stationList);
        } else {
            fragment_discover_station_layout.setVisibility(View.GONE);
        }

        if (hotLineList != null && hotLineList.size() > 0) {
            fragment_discover_hotline_layout.setVisibility(View.VISIBLE);
            initGridContainer(hotLineList);
        } else {
            fragment_discover_hotline_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the default time zone with Chinese locale rules.
     */
    private void initCalendar() {
        calendar = Calendar.getInstance(Locale.CHINA);
        // Called at 14:35:20.123, this leaves today's date at 00:00:00; the next line clears the
        // 123 ms, which this set call does not touch.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }


    private void initDiscoverStation(List<StationData> datas) {
        // Rows are built by DiscoverStationViewHolder from each StationData.
        adapter = LazyAdapter.createAdapter(fragment_discover_gridview, datas, DiscoverStationViewHolder.class);
        fragment_discover_gridview.setAdapter(adapter);
        fragment_discover_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid item must be a StationData; its depotId is passed on to the
                // detail screen.
                StationData data = (StationData) parent.getItemAtPosition(position);
                // Uses the context stored at bind time.
                Intent intent = new Intent(context, StationDetailActivity.class);
                intent.putExtra("depotId", data.getDepotId());
                context.startActivity(intent);
            }
        });

    }

    /**
     * 初始化
     */
    private void initGridContainer(List<HotLineData> linedatas) {

        // When isActivated() is true, initialisation and listener registration are both skipped,
        // so the list passed in is not applied.
        if (!fragment_discover_hotroute_view.isActivated()) {
            fragment_discover_hotroute_view.initData(fragment, 2, 2, linedatas);
            fragment_discover_hotroute_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {

                @Override
                public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
                    // The container must only hold HotLineData, or this cast fails.
                    HotLineData data = (HotLineData) obj;
                    searchBusTicket(data);
                }
            });
        }
    }


    private void searchBusTicket(HotLineData hotLineData) {

        Intent intent = new Intent(context, BusTicketListActivity.class);

        intent.putExtra("beginCityName", hotLineData.getBeginCityName());
        intent.putExtra("endCityName", hotLineData.getEndCityName());
        // The date was computed when the card was bound, not when the item is clicked.
        intent.putExtra("leaveDate", calendar.getTime());
        context.startActivity(intent);
    }

}
