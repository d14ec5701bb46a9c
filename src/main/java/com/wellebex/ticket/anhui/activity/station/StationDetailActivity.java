/*
 * Shows the details of one bus station, identified by the depotId passed in, and offers three
 * actions. The first opens a map of the surroundings. The second dials the station phone. The
 * third hands the station's city back to start a ticket search. init builds a request to
 * /station/busStationDetail.htm and maps the screen's views by name for StationDetailCustom, which
 * DetailViewModel fills once StationData arrives. Click handlers read the loaded data back from
 * StationDetailCustom at tap time and return null-safe behaviour while it is not loaded.
 */
package com.wellebex.ticket.anhui.activity.station;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.baidu.mapapi.map.MapView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.constant.ResultConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.model.DetailViewModel;
import com.wellebex.ticket.anhui.model.custom.StationDetailCustom;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.utils.ResponseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_station_detail)
public class StationDetailActivity extends TicketBaseActivity {

	@InjectView
	ImageView station_detail_image;//车站图片
	@InjectView
	MapView mMapView;//百度地图
	@InjectView(binders=@InjectBinder(listeners={OnClick.class},method="click"))
	TextView station_detail_goto_busticket, station_detail_infor_address, station_detail_infor_phone,
	station_detail_infor_bus,station_detail_pretime, station_detail_infor_ticket_place;
	/**
	 * Re-read from stationDetailCustom on every tap, so it reflects whatever data has arrived by
	 * then.
	 */
	private StationData stationDetail;
	private StationDetailCustom stationDetailCustom;
	/**
	 * Only a starting value; it is overwritten from the loaded details when the buy-ticket view is
	 * tapped.
	 */
	private String cityName = "请选择";
	
	@InjectInit
	public void init(@InjectParam("depotId") String depotId) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_station_detail));
		// The listener reads stationDetailCustom when tapped, which is assigned further down in
		// this same init, so it is set before any tap can happen.
		Navigation.registerOther(mThis, "周边", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stationDetail = stationDetailCustom.getStationDetailData();
				if(stationDetail != null){
					// Without loaded details the map cannot be opened, and an alert about the
					// network is shown instead.
					openActivity(StationMapActivity.class, stationDetail.toJson());
				}else {
					AppMessageUtils.showAlert(mThis, "网络请求失败，请检查网络");
				}
			}
		});
		// Keys are the view field names, handed to StationDetailCustom so it can find which view
		// shows which station field.
		Map<String, View> viewMap = new HashMap<String, View>();
		viewMap.put("mMapView", mMapView);
		viewMap.put("station_detail_image", station_detail_image);
		viewMap.put("station_detail_goto_busticket", station_detail_goto_busticket);
		viewMap.put("station_detail_infor_address", station_detail_infor_address);
		viewMap.put("station_detail_infor_phone", station_detail_infor_phone);
		viewMap.put("station_detail_infor_bus", station_detail_infor_bus);
		viewMap.put("station_detail_pretime", station_detail_pretime);
		viewMap.put("station_detail_infor_ticket_place", station_detail_infor_ticket_place);
		
		// The request body is {"depotId": depotId}, the value StationListActivity puts into its
		// json when opening this screen.
		JSONObject content = getRequestContent(depotId);
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/station/busStationDetail.htm", content);
		config.setBeanClass(StationData.class);
		stationDetailCustom = new StationDetailCustom(mThis,viewMap);
		// The view model is not kept in a field; this activity reaches the loaded data only
		// through stationDetailCustom.
		new DetailViewModel(mThis, config, stationDetailCustom);
	}
	
	private JSONObject getRequestContent(String depotId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("depotId", depotId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObj;
	}
	
	public void click(View view) {
		if (view == station_detail_goto_busticket) {
			// The city comes from the loaded station details via stationDetailCustom.
			cityName = stationDetailCustom.getCityName();
			// RESULT_SUCCESS tells StationListActivity, which opened this screen with request
			// RESULT_GOTO_BUY_TICKET, to close as well.
			ResponseUtils.sendResponeData(mThis, ResponseConstant.RESPONSE_GOTO_BUY_TICKET, cityName);
			setResult(ResultConstant.RESULT_SUCCESS);
			finish();
		}
		// A separate check rather than else, so each tapped view is tested against both handlers.
		if (view == station_detail_infor_phone) {
			stationDetail = stationDetailCustom.getStationDetailData();
			// Dials only when details are loaded and the phone string is non-empty; otherwise the
			// tap does nothing.
			if(stationDetail!=null&&StringUtils.isStrNotEmpty(stationDetail.getPhone())){
				requestCallPhone(stationDetail.getPhone());
			}
		}
	}
	
	private void requestCallPhone(String phone){
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
