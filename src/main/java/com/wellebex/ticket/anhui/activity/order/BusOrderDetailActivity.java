/*
 * Shows one bus order's details. At injection time it gathers every injected view into a map keyed
 * by field name and builds a request for the order detail endpoint from the order's bill number.
 * It then wires OrderDetailCustom and DetailViewModel to each other, so the view model fetches and
 * the custom object renders into the mapped views. A countdown helper is shared with the custom
 * object and stopped on destroy. onRestart fetches again with a fresh request, a pay-success event
 * closes the screen, and scrolling past 50 pixels plays the custom object's out or in animation.
 */
package com.wellebex.ticket.anhui.activity.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.invoker.InjectInvoker;
import com.android.pc.ioc.invoker.InjectViewInvoker;
import com.android.pc.ioc.util.ContextUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.model.DetailViewModel;
import com.wellebex.ticket.anhui.model.custom.OrderDetailCustom;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.OrderDetailData;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;
import com.wellebex.ticket.anhui.utils.TimeCountDownUtils;
import com.wellebex.ticket.anhui.view.listenedscrollview.ListenedScrollView;
import com.wellebex.ticket.anhui.view.listenedscrollview.ScrollViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_order_detail)
public class BusOrderDetailActivity extends TicketBaseActivity implements ScrollViewListener {
	/**
	 * Created in init and used by onScrollChanged, so the scroll listener must not be attached
	 * before this exists.
	 */
	private OrderDetailCustom orderDetailCustom;
	@InjectView
	RelativeLayout order_detail_refunds_info_rl;
	@InjectView
	TextView order_detail_refunds_detail_btn;
	@InjectView
	TextView order_detail_refunds_status;
	@InjectView
	RelativeLayout order_detail_mask1_transparent_rl;
	@InjectView
	RelativeLayout order_detail_mask2_transparent_rl;
	@InjectView
	TextView order_detail_customer_service_tv;
	@InjectView
	RelativeLayout order_detail_mask_root_rl;
	@InjectView
	ImageView order_detail_mask_iv;
	/**
	 * One countdown helper bound to this activity, shared with OrderDetailCustom and cancelled in
	 * onDestroy.
	 */
	private TimeCountDownUtils.TimeCountDownPrepare mTimeCountDownPrepare;
	@InjectView
	LinearLayout order_detail_price_ll;
	@InjectView
	LinearLayout ticket_pay_time_alert_ll;
	@InjectView
	LinearLayout ticket_pay_time_alert_root_ll;
	@InjectView
	TextView order_detail_timeout_alert_tv;
	@InjectView
	TextView order_detail_time_alert_tv;
	@InjectView
	TextView order_detail_bill_no_tv;
	@InjectView
	TextView order_detail_bus_id_tv;
	@InjectView
	TextView order_detail_total_price_title;
	@InjectView
	TextView order_detail_total_price_tv;
	@InjectView
	ImageView order_detail_total_price_iv;
	@InjectView
	RelativeLayout order_detail_total_price_rl;
	@InjectView
	TextView order_detail_start_city_tv;
	@InjectView
	TextView order_detail_start_station_tv;
	@InjectView
	TextView order_detail_end_city_tv;
	@InjectView
	TextView order_detail_end_station_tv;
	@InjectView
	TextView order_detail_ticket_date_tv;
	@InjectView
	TextView order_detail_ticket_amount_tv;
	@InjectView
	TextView order_detail_ticket_create_time_tv;
	@InjectView
	TextView order_detail_time_tv;
	@InjectView
	Button order_detail_pay_bt;
	@InjectView
	Button order_detail_cancel_bt;
	@InjectView
	Button order_detail_refund_bt;
	@InjectView
	TextView order_detail_can_cancel_ticket_tv;
	@InjectView
	ListenedScrollView ticket_detail_scrollview_sv;
	@InjectView
	ImageView order_detail_share_coupon_iv;
	@InjectView
	RelativeLayout ticket_detail_get_ticket_info_rl;
	@InjectView
	RelativeLayout ticket_detail_barcode_rl;
	@InjectView
	TextView ticket_detail_barcode_tv;
	@InjectView
	TextView ticket_detail_barrier_tv;
	@InjectView
	TextView ticket_detail_bill_no_tv;
	@InjectView
	TextView ticket_detail_ticket_password_tv;
	@InjectView
	TextView ticket_detail_ticket_tip_tv;
	@InjectView
	LinearLayout order_detail_ticketor_ll;
	@InjectView
	TextView order_detail_ticketor_name_tv;
	@InjectView
	TextView order_detail_ticketor_mobile_tv;
	@InjectView
	TextView order_detail_station_name_tv;
	@InjectView
	TextView order_detail_station_address_tv;
	@InjectView
	TextView order_detail_station_mobile_tv;
	@InjectView
	ImageButton order_detail_station_address_ib;
	@InjectView
	ImageButton order_detail_call_phone_ib;
	/**
	 * Built once in init; onRestart reuses it with a new request config.
	 */
	private DetailViewModel detailViewModel;
	/**
	 * Kept so onRestart can rebuild the request from the same bill number.
	 */
	private BusOrderListData mBusOrderListData;

	@InjectInit
	private void init(@InjectParam("orderData") BusOrderListData mBusOrderListData) {
		// navigation
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, "订单详情");

		this.mBusOrderListData = mBusOrderListData;
		// Maps each injected field's name, such as order_detail_pay_bt, to its view, so renaming
		// one of the fields above changes the key OrderDetailCustom receives.
		Map<String, View> viewMap = new HashMap<String, View>();
		ArrayList<InjectInvoker> injectInvokers = ContextUtils.getViewInvokers(BusOrderDetailActivity.class, null, TicketBaseActivity.class);
		for (InjectInvoker invoker : injectInvokers) {
			// Only view-injection invokers carry a field and a view; invokers of any other kind
			// are skipped.
			if (invoker instanceof InjectViewInvoker) {
				InjectViewInvoker mInjectViewInvoker = (InjectViewInvoker) invoker;
				viewMap.put(mInjectViewInvoker.getField().getName(), mInjectViewInvoker.getInjectView());
			}
		}
		// 注册EventBus
		EventBus.getDefault().register(this);

		// 订单详情
		JSONObject mOrderDetailContent = getRequestContent(this.mBusOrderListData.getBillNo());
		// Built the same way in onRestart. Keep the path, the request type, the success key and the
		// bean class the same in both places.
		RequestConfig mOrderDetailConfig = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/order/billById.htm",
				mOrderDetailContent);
		mOrderDetailConfig.setBeanClass(OrderDetailData.class);
		mOrderDetailConfig.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);

		// Created before OrderDetailCustom because its constructor takes it.
		mTimeCountDownPrepare = TimeCountDownUtils.with(this);
		orderDetailCustom = new OrderDetailCustom(mThis, viewMap, mBusOrderListData, mTimeCountDownPrepare);
		// The two objects reference each other. The custom object is built first, the view model
		// takes it in its constructor, and only then is the view model set back on it. Calling
		// setViewModel before this line would pass the still-null field.
		detailViewModel = new DetailViewModel(mThis, mOrderDetailConfig, orderDetailCustom);
		orderDetailCustom.setViewModel(detailViewModel);
		// Registered last, once orderDetailCustom exists, since every scroll event calls into it.
		ticket_detail_scrollview_sv.setScrollViewListener(this);
	}

	// 请求订单详情数据的实体
	private JSONObject getRequestContent(String billNo) {
		// Builds the body {"billNo": billNo}; with a null bill number org.json drops the key and
		// the body is an empty object. A JSONException is only printed, and the object is returned
		// as it stands.
		JSONObject content = new JSONObject();
		try {
			content.put("billNo", billNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	@Override
	protected void onRestart() {
		// Whenever the stopped screen comes back to the front, the detail is fetched again through
		// the same view model with a freshly built config.
		super.onRestart();
		// 订单详情
		JSONObject mOrderDetailContent = getRequestContent(mBusOrderListData.getBillNo());
		RequestConfig mOrderDetailConfig = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/order/billById.htm",
				mOrderDetailContent);
		mOrderDetailConfig.setBeanClass(OrderDetailData.class);
		mOrderDetailConfig.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);

		detailViewModel.requestDetail(mOrderDetailConfig);
	}

	/**
	 * 订单状态改变
	 * 
	 * @param msg
	 */
	public void onEventMainThread(OrderStatusChangeMsg msg) {
		// Only a successful bus ticket payment closes the screen; any other status change leaves
		// it open.
		if (msg.isBusTicketPaySuccess()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the subscriber registered in init and stops the shared countdown, so it does
		// not keep running after the screen is gone.
		EventBus.getDefault().unregister(this);
		mTimeCountDownPrepare.cancelCountTimer();
		super.onDestroy();
	}

	@Override
	public void onScrollChanged(ListenedScrollView scrollView, int x, int y, int oldx, int oldy) {
		// 50 pixels of vertical scroll is the switch point. For example, scrolling from y=40 to
		// y=60 starts the out animation once. Later events are skipped while an animation runs or
		// once the status reads out_finished, and scrolling back to y of 50 or less plays the in
		// animation the same way.
		if (y > 50) {
			if (!orderDetailCustom.getIsAnimation() && !"out_finished".equals(orderDetailCustom.getAnimationStatus())) {
				orderDetailCustom.setDogAnimation_out();
			}
		} else {
			if (!orderDetailCustom.getIsAnimation() && !"in_finished".equals(orderDetailCustom.getAnimationStatus())) {
				orderDetailCustom.setDogAnimation_in();
			}
		}
	}
}
