/*
 * Binds one bus-ticket search result row and drives ordering from it. didDealedItemView copies
 * three things into fields: the BusTicketData for the position, the city array from the adapter
 * tag and the adapter context. It then fills the texts and picks the reservation background. A tap
 * on the middle or bottom area logs an analytics event and, when seats remain, sends a
 * create-order request with this holder as the callback target. The reply then warns, blocks and
 * refreshes the list, or opens sign-in or order creation. Every handler reads the fields from the
 * latest bind, so it relies on didDealedItemView having run for this row.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.order.OrderCreateActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.activity.sign.UserSignActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.BusTicketData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.OrderData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.dialog.SweetDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.listview_search_ticket_item)
public class TicketListViewHolder implements OnAdapterListener {

	/**
	 * Taps on the bottom area go to click(View), the same handler the middle layout uses.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	RelativeLayout listitem_search_ticket_bottom_relayout;

	/**
	 * Tapping the bus type text opens the bus-type rules dialog through busTypeClick.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "busTypeClick") })
	TextView listitem_search_ticket_bustype_tv;

	@InjectView
	TextView listitem_search_ticket_departure_time_tv;

	@InjectView
	TextView listitem_search_ticket_remain_tv;

	@InjectView
	TextView listitem_search_ticket_price_tv;

	@InjectView
	TextView listitem_search_ticket_station_from_tv;

	@InjectView
	TextView listitem_search_ticket_station_to_tv;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout listitem_search_ticket_middle_layout;

	@InjectView
	TextView listitem_search_ticket_reservation_tv;

	@InjectView
	TextView listitem_search_route_name_tv;
	
	/**
	 * 汽车票信息实体
	 */
	private BusTicketData mData;

	/**
	 * Context from the latest bind, used for dialogs and intents. The failure dialogs cast it to
	 * BusTicketListActivity to refresh the list, so the adapter's context must be that activity.
	 */
	private Context context;

	/**
	 * Adapter tag holding the begin city at index 0 and the end city at index 1, passed on when
	 * opening order creation, so it needs at least two entries.
	 */
	private String[] mCities;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String name) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		mData = (BusTicketData) adapter.getData(position);
		mCities = (String[]) adapter.getTag();
		context = adapter.context;
		setData(mData);
		// The button looks disabled (grey) when the remaining count is the string "0", or when
		// allowTicket is neither "1" nor "2". For example, allowTicket "0" with 5 seats left is
		// still grey. Only the background changes here; click() checks the remaining count alone.
		if (mData.getRemainCount().equals("0")
				|| (!"2".equals(mData.getAllowTicket())&&!"1".equals(mData.getAllowTicket()))){
			listitem_search_ticket_reservation_tv.setBackgroundResource(R.drawable.new_bg_gray_btn);
		}else{
			listitem_search_ticket_reservation_tv.setBackgroundResource(R.drawable.selector_button_orange);
		}
	}

	public void busTypeClick(View view) {
		SweetDialog dialog = new SweetDialog(context, R.layout.dialog_bustype_role);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void click(View view) {
		//友盟统计事件添加
		MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("TicketListViewHolder_listitem_search_ticket_reservation"));
		// Only the exact string "0" stops the request; allowTicket is judged later from the server
		// reply in success.
		if (!mData.getRemainCount().equals("0")) {
			requestWriteOrder(mData);
		}
	}

	private void requestTicket(View view) {
		if (MainApplication.getInstance().getUserData() != null) {
			requestWriteOrder(mData);
		} else {
			Intent intent = new Intent(context, UserSignActivity.class);
			context.startActivity(intent);
		}
	}

	private void setData(BusTicketData data) {
		listitem_search_ticket_departure_time_tv.setText(data.getLeaveTime());
		listitem_search_ticket_station_from_tv.setText(data.getBeginStation());
		listitem_search_ticket_station_to_tv.setText(data.getEndStation());
		listitem_search_ticket_price_tv.setText("￥"+ data.getFullPrice());

		// For a remaining count of 12 this shows 余12张.
		listitem_search_ticket_remain_tv.setText("余" + data.getRemainCount() + "张");
		listitem_search_ticket_bustype_tv.setText(data.getBusType());
		listitem_search_route_name_tv.setText(context.getString(R.string.ticket_search_route)+data.getRouteName());
	}

	/**
	 * With no logged-in user this opens sign-in instead of ordering. With one, it hands the bound
	 * ticket and both cities to order creation.
	 */
	private void showUserAlert() {
		if (MainApplication.getInstance().getUserData() == null) {
			Intent intent = new Intent(context, UserSignActivity.class);
			context.startActivity(intent);
		} else {

			Intent intent = new Intent(context, OrderCreateActivity.class);
			intent.putExtra("busInfo", mData);
			// 始发站
			intent.putExtra("beginCity", mCities[0]);
			// 终点站
			intent.putExtra("endCity", mCities[1]);
			context.startActivity(intent);
		}
	}

	/**
	 * 创建订单 接口
	 * 
	 * @param busInfo
	 */
	private void requestWriteOrder(BusTicketData busInfo) {

		// hrd supplies the shared request block, which is sent under the key "common" beside the
		// ticket fields under "content".
		HttpRequestData hrd = new HttpRequestData();
		JSONObject jsonObj = new JSONObject();
		JSONObject contentObj = new JSONObject();
		// -1 stands for no logged-in user; the request is still sent in that case.
		int userId = -1;
		try {
			if (MainApplication.getInstance().getUserData() != null)
				userId = MainApplication.getInstance().getUserData()
						.getUserId();
			contentObj.put("userId", userId);
			contentObj.put("depotId", busInfo.getDepotId());// 机构id
			contentObj.put("sbId", busInfo.getSbId());// 线路售卖配置id
			contentObj.put("stId", busInfo.getStId());// 线路配置id
			contentObj.put("busId", busInfo.getBusId());// 车辆班次id
			contentObj.put("leaveDate", busInfo.getLeaveDate());// 发车日期
			contentObj.put("beginStationId", busInfo.getBeginStationId());// 发车站点id
			contentObj.put("beginStationName", busInfo.getBeginStation());// 发车站点名称
			contentObj.put("endStationId", busInfo.getEndStationId());// 到达站点id
			contentObj.put("endStationName", busInfo.getEndStation());// 到达站点名称
			contentObj.put("realLeaveTime", busInfo.getRealLeaveTime());// 实时发车时间
			contentObj.put("fullPrice", busInfo.getFullPrice());// 票面价格

			jsonObj.put("content", contentObj);
			jsonObj.put("common", hrd.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// setObject(this) makes this holder the target of the request, so the reply, parsed into
		// OrderData, reaches the @InjectHttpOk or @InjectHttpErr method below.
		RequestConfig reqConfig = new RequestConfig(context,
				RequestConstant.SECURE_SHOWPROGRESS, "/order/writerorder.htm", jsonObj);
		reqConfig.setBeanClass(OrderData.class);
		reqConfig.setObject(this);
		RequestEntity.sendRequest(reqConfig);
	}

	/**
	 * A null entity is ignored. On success, allowTicket "2" shows the server message with continue
	 * and cancel, and continue leads into showUserAlert. "0" shows the message and refreshes the
	 * hosting list on OK. Any other value goes straight to showUserAlert.
	 */
	@InjectHttpOk
	private void success(ResponseEntity responseEntity) {
		if (responseEntity != null) {
			if (responseEntity.isSuccessResult()) {
				OrderData mOrderData = (OrderData) responseEntity.getObject();
				if (mOrderData.getAllowTicket().equals("2")) {
					CustomDialogStyle dialogStyle = new CustomDialogStyle(
							"提示", mOrderData.getNotAllowTicketsMsg());
					dialogStyle.setConfirmText("继续购票");
					dialogStyle.setCancelText("取消");
					CustomDialog customDialog = new CustomDialog(context,
							dialogStyle, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showUserAlert();
								}
							});
					customDialog.show();
				} else if (mOrderData.getAllowTicket().equals("0")) {
					CustomDialogStyle dialogStyle = new CustomDialogStyle(
							"提示", mOrderData.getNotAllowTicketsMsg());
					dialogStyle.setConfirmText("好的");
					CustomDialog customDialog = new CustomDialog(context,
							dialogStyle, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									((BusTicketListActivity) context)
											.refreshData();
								}
							});
					customDialog.show();
				} else {
					showUserAlert();
				}

			} else {
				// A business failure shows the server message and refreshes the list once
				// confirmed.
				CustomDialogStyle dialogStyle = new CustomDialogStyle("提示",
						responseEntity.getMessage());
				dialogStyle.setConfirmText("好的");
				CustomDialog customDialog = new CustomDialog(context,
						dialogStyle, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((BusTicketListActivity) context)
										.refreshData();
							}
						});
				customDialog.show();
			}
		}
	}

	/**
	 * A transport-level error only shows its message as a short toast.
	 */
	@InjectHttpErr
	private void filed(ResponseEntity responseEntity) {
		Toast.makeText(context, responseEntity.getMessage(), Toast.LENGTH_SHORT)
				.show();
	}
}
