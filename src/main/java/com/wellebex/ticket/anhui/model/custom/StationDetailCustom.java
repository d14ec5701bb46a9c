/*
 * Shows one station's details on a screen. The constructor takes the Activity and a map of views
 * keyed by name, pulls out the map view and the text fields, and prepares MapUtils. When the
 * station request succeeds, success stores the StationData, sets the title and fills each field,
 * falling back to a no-data hint for empty optional texts, and then starts a geo search at the
 * station's coordinates. The getters read that stored result, so getStationName and
 * getStationDetailData need success to have run first.
 */
package com.wellebex.ticket.anhui.model.custom;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.StringUtils;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.utils.MapUtils;

import java.util.Map;

public class StationDetailCustom extends BaseCustom
{
	private Activity mThis;
	/**
	 * This placeholder is what getCityName returns until success replaces it with the station's
	 * city name.
	 */
	private String cityName = "请选择";
	private StationData stationDetail;

	/**
	 * Shared fallback text for any optional field that comes back empty.
	 */
	private static String emptyHint = "暂无数据";

	private TextView station_detail_infor_address;
	private TextView station_detail_infor_phone;
	private TextView station_detail_pretime;
	private TextView station_detail_infor_ticket_place;
	private TextView station_detail_infor_bus;

	private MapView mMapView;

	private MapUtils mapUtils;

	public StationDetailCustom(Activity context, Map<String, View> map)
	{
		this.mThis = context;

		// The map keys must match these exact names, and an absent key leaves the corresponding
		// field null.
		this.mMapView = (MapView) map.get("mMapView");
		station_detail_infor_address = (TextView) map.get("station_detail_infor_address");
		station_detail_infor_phone = (TextView) map.get("station_detail_infor_phone");
		station_detail_infor_bus = (TextView) map.get("station_detail_infor_bus");

		station_detail_pretime = (TextView) map.get("station_detail_pretime");
		station_detail_infor_ticket_place = (TextView) map.get("station_detail_infor_ticket_place");

		mapUtils = new MapUtils();
		mapUtils.setBaiduMap(mThis, mThis.getLayoutInflater(), mMapView);
		mapUtils.init(false, false);
	}

	@Override
	public void init()
	{

	}

	@Override
	public void success(ResponseEntity r)
	{
		// The response object must be a StationData, or the cast throws ClassCastException.
		stationDetail = (StationData) r.getObject();

		cityName = stationDetail.getCityName();
		Navigation.setTitle(mThis, stationDetail.getDepotName());
		station_detail_infor_address.setText(stationDetail.getAddress());
		station_detail_infor_phone.setText(stationDetail.getPhone());

		String pretimeValue = emptyHint;
		if (StringUtils.isStrNotEmpty(stationDetail.getPresaleInfo()))
		{
			pretimeValue = stationDetail.getPresaleInfo();
		}

		station_detail_pretime.setText(pretimeValue);

		// The ticket-place text is the spot alone, the service time alone, or the spot followed
		// directly by the time with no separator. The hint appears only when both are empty. For
		// example, spot "Hall A" and time "8:00-17:00" give "Hall A8:00-17:00".
		String busInforValue = emptyHint;
		if (StringUtils.isStrNotEmpty(stationDetail.getFetchTicketSpot()))
		{
			busInforValue = stationDetail.getFetchTicketSpot();
		}
		if (StringUtils.isStrNotEmpty(stationDetail.getFetchTicketServiceTime()))
		{
			// The spot check is repeated so that, when the spot is empty, the hint is dropped
			// rather than prefixed to the time.
			busInforValue = (StringUtils.isStrNotEmpty(stationDetail.getFetchTicketSpot()) ? busInforValue : "") + stationDetail.getFetchTicketServiceTime();
		}
		station_detail_infor_ticket_place.setText(busInforValue);

		String sbusInforValue = emptyHint;
		if (StringUtils.isStrNotEmpty(stationDetail.getBusInfo()))
		{
			sbusInforValue = stationDetail.getBusInfo();
		}
		station_detail_infor_bus.setText(sbusInforValue);

		// LatLng takes latitude first and longitude second.
		LatLng ptCenter = new LatLng(stationDetail.getLatitude(), stationDetail.getLongitude());
		mapUtils.startGeoSearch(ptCenter);
	}

	public String getStationName()
	{
		// Throws NullPointerException if success has not yet stored a station.
		return stationDetail.getDepotName();
	}

	public String getCityName()
	{
		return cityName;
	}

	public StationData getStationDetailData()
	{
		return stationDetail;
	}

}
