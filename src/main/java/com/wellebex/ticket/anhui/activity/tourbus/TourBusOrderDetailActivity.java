/*
 * Shows one tour-bus order looked up by its bill number. init collects every injected view into a
 * map keyed by field name. It passes that map, the order and a countdown helper to
 * TourBusOrderDetailCustom, which DetailViewModel uses to render the fetched detail. The activity
 * registers with EventBus in init, closes itself when a bus-ticket payment success message
 * arrives, and unregisters and cancels the countdown in onDestroy. onRestart fetches the detail
 * again. Scrolling past 50 moves an animation out, and scrolling back moves it in.
 */
package com.wellebex.ticket.anhui.activity.tourbus;

import android.view.View;
import android.widget.Button;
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
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.model.DetailViewModel;
import com.wellebex.ticket.anhui.model.custom.TourBusOrderDetailCustom;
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

@InjectLayer(R.layout.activity_tour_bus_order_detail)
public class TourBusOrderDetailActivity extends TicketBaseActivity implements ScrollViewListener {
	
//订单信息
	@InjectView
	LinearLayout tb_order_detail_get_ticket_info_ll;
	@InjectView
	TextView tb_order_detail_get_ticket_no_tv;//取票号码
	@InjectView
	TextView tb_order_detail_get_ticket_password_tv;//密码
	@InjectView
	TextView tb_order_detail_get_ticket_window_tv;//窗口
	@InjectView
	TextView tb_order_detail_customer_service_tv;// 客服电话
	@InjectView
	TextView tb_order_detail_info_notice_tv;// 订单有效情况
	
	@InjectView
	RelativeLayout tb_order_detail_mask1_transparent_rl;//over支付红框
	@InjectView
	RelativeLayout tb_order_detail_mask2_transparent_rl;//over支付红框
	@InjectView
	ImageView tb_order_detail_mask_iv;//蒙版
	@InjectView
	RelativeLayout tb_order_detail_mask_rl;//蒙版
	@InjectView
	RelativeLayout tb_order_detail_mask_root_rl;//蒙版
	@InjectView
	TextView tb_order_detail_refunds_detail_tv;//退款详情
	@InjectView
	RelativeLayout tb_order_detail_refunds_info_rl;//订单状态
	@InjectView
	TextView tb_order_detail_refunds_status_tv;
	@InjectView
	Button tb_order_detail_pay_bt; //去支付
	@InjectView
	Button tb_order_detail_cancel_bt;//取消订单
	//	订票人信息
	@InjectView
	TextView tb_order_detail_ticketor_name_tv;//订票人姓名
	@InjectView
	TextView tb_order_detail_ticketor_mobile_tv;//订票人手机号
	
	//线路名
	@InjectView
	TextView tb_order_detail_name_tv;
	@InjectView
	TextView tb_order_detail_ticket_count_tv;
	//下单时间
	@InjectView
	TextView tb_order_detail_ticket_create_time_tv;
	//电子码
	@InjectView
	TextView tb_order_detail_barcode_tv;
	@InjectView
	LinearLayout tb_order_detail_barcode_ll;
	//乘车人
	@InjectView
	LinearLayout tb_order_detail_passenger_ll;
	
	@InjectView
	LinearLayout tb_order_detail_date_ll;
	//场站下面的点---------------经过的站
	@InjectView
	LinearLayout tb_order_detail_station_ll;
	////发车日期
	@InjectView
	TextView tb_order_detail_start_date_tv;
	@InjectView
	TextView tb_order_detail_back_date_tv;
	//退票
	@InjectView
	Button tb_order_detail_refund_bt;
	//底部bar
	@InjectView
	RelativeLayout tb_order_detail_bottom_rl;
		//底部price
	@InjectView
	TextView tb_order_detail_total_price_tv;
	@InjectView
	TextView tb_order_detail_total_price_title;	
	
	//上车站
	@InjectView
	TextView tb_order_detail_start_station_tv;
	//下车站
	@InjectView
	TextView tb_order_detail_return_station_tv;
	@InjectView
	LinearLayout tb_order_detail_return_station_ll;
	@InjectView
	TextView tb_order_detail_bill_no_tv;

	
	@InjectView
	ImageView tb_order_detail_start_station_iv;
	@InjectView
	ImageView tb_order_detail_return_station_iv;
	@InjectView 
	ImageView tb_order_detail_share_coupon_iv;
	
	
	@InjectView
	ListenedScrollView tb_order_detail_scrollview_sv; //scrollView
	
	/**
	 * The order passed in by the caller. Only its bill number is read here, to build each detail
	 * request.
	 */
	private BusOrderListData mBusOrderListData;
	private DetailViewModel detailViewModel;
	private TourBusOrderDetailCustom orderDetailCustom;
	
	/**
	 * Shared with orderDetailCustom and cancelled in onDestroy so no countdown keeps running after
	 * the screen is gone.
	 */
	private TimeCountDownUtils.TimeCountDownPrepare mTimeCountDownPrepare;
	
	@InjectInit
	private void init( @InjectParam("orderData")BusOrderListData orderListData ){
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, "订单详情");
		
		mBusOrderListData = orderListData;
		//封装View
		Map<String, View> viewMap = new HashMap<String, View>();
		// Collects the injection invokers declared between this class and TicketBaseActivity and
		// keeps only the view ones. Each view is stored under its field name, so renaming a field
		// above changes the key the custom renderer must look up.
		ArrayList<InjectInvoker> viewInvoker = ContextUtils.getViewInvokers(TourBusOrderDetailActivity.class, null, TicketBaseActivity.class);
		for (InjectInvoker injectInvoker : viewInvoker) {
			if (injectInvoker instanceof InjectViewInvoker) {
				InjectViewInvoker injectViewInvoker = (InjectViewInvoker) injectInvoker;
				viewMap.put(injectViewInvoker.getField().getName(), injectViewInvoker.getInjectView());
			}
		}
		//获取数据
		EventBus.getDefault().register(this);
		// The body carries the bill number and, when a user is logged in, the user id.
		JSONObject contentParameter = getRequestContent(mBusOrderListData.getBillNo());
		RequestConfig requestConfig = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/tourBusOrder/tourBusOrderDetail.htm", contentParameter);
		requestConfig.setBeanClass(OrderDetailData.class);
		// Tags the request with the order-detail success code so its response can be told apart.
		requestConfig.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);
		
		mTimeCountDownPrepare = TimeCountDownUtils.with( this );
		
		// The renderer gets the views by name, the order and the shared countdown.
		orderDetailCustom = new TourBusOrderDetailCustom(mThis, viewMap , mBusOrderListData, mTimeCountDownPrepare);
		
		detailViewModel = new DetailViewModel(mThis, requestConfig, orderDetailCustom);
		
		// Links the renderer back to the model, which is only possible once the model exists. The
		// two therefore hold references to each other.
		orderDetailCustom.setViewModel(detailViewModel);
		tb_order_detail_scrollview_sv.setScrollViewListener(this);
	}
	
	/**
	 * userId is added only when MainApplication has user data. Without a logged-in user the body
	 * is just {"billNo": ...}. A JSONException is printed and the partly filled object is
	 * returned.
	 */
	private JSONObject getRequestContent(String billNo){
		JSONObject contentParameter = new JSONObject();
		try {
			contentParameter.put("billNo", billNo);
			if(MainApplication.getInstance().getUserData() != null){
				contentParameter.put("userId", MainApplication.getInstance().getUserData().getUserId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentParameter;
	}
	
	@Override
	protected void onRestart() {
		// Rebuilds the same request init builds and asks the existing model for fresh detail, so
		// the status is current when the user returns to this screen. Both copies must be kept in
		// step.
		super.onRestart();
		JSONObject contentParameter = getRequestContent(mBusOrderListData.getBillNo());
		RequestConfig requestConfig = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/tourBusOrder/tourBusOrderDetail.htm", contentParameter);
		requestConfig.setBeanClass(OrderDetailData.class);
		requestConfig.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);
		detailViewModel.requestDetail(requestConfig);
	}
	
	/**
	 * EventBus delivers OrderStatusChangeMsg here on the main thread. The screen closes only when
	 * the message reports a bus-ticket payment success, and other status messages are ignored.
	 */
	public void onEventMainThread(OrderStatusChangeMsg msg){
		if(msg.isBusTicketPaySuccess()){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters first so no message reaches a destroyed activity. The countdown is then
		// cancelled so its timer does not keep firing.
		EventBus.getDefault().unregister(this);
		mTimeCountDownPrepare.cancelCountTimer();
		super.onDestroy();
	}
	
	/**
	 * The threshold is 50. At y = 51 the "out" animation starts; at y = 50 or less the "in"
	 * animation starts. Each call is skipped while an animation is running or when that direction
	 * has already finished. This stops each scroll event from restarting the animation.
	 */
	@Override
	public void onScrollChanged(ListenedScrollView scrollView, int x, int y, int oldx, int oldy) {
		//向下滚动
		if (y > 50) {
			if(!orderDetailCustom.getIsAnimation() && !"out_finished".equals(orderDetailCustom.getAnimationStatus())){
				orderDetailCustom.setDogAnimation_out();
			}
		}
		//向上
		else{
			if(!orderDetailCustom.getIsAnimation() && !"in_finished".equals(orderDetailCustom.getAnimationStatus())){
				orderDetailCustom.setDogAnimation_in();
			}
		}
	}
}
