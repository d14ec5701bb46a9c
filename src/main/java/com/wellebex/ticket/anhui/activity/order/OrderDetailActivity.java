/*
 * Shows the details of one order passed in as "orderData". init sets up the navigation bar, whose
 * right-hand action opens a rules dialog, and gathers the injected views into a map keyed by field
 * name. It then links an OrderDetailCustom and a DetailViewModel to each other, using a request
 * config for "/order/billById.htm" that carries the order's bill number. onRestart builds the same
 * config again and asks the view model to request it, so the details are fetched anew whenever the
 * screen comes back. The activity listens on the default EventBus from init until onDestroy and
 * closes itself on a successful OrderPayMsg.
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
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.invoker.InjectInvoker;
import com.android.pc.ioc.invoker.InjectViewInvoker;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.model.DetailViewModel;
import com.wellebex.ticket.anhui.model.custom.OrderDetailCustom;
import com.wellebex.ticket.anhui.object.OrderDetailData;
import com.wellebex.ticket.anhui.object.OrderListData;
import com.wellebex.ticket.anhui.object.OrderPayMsg;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_order_detail)
public class OrderDetailActivity extends TicketBaseActivity {

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	Button order_detail_pay_bt;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	Button order_detail_refund_bt;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	Button order_detail_cancel_bt;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	RelativeLayout order_detail_total_price_rl;
	@InjectView
	TextView order_detail_total_price_tv;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	ImageButton order_detail_call_phone_ib;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	ImageButton order_detail_station_address_ib;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	RelativeLayout ticket_detail_get_ticket_info_rl;
	@InjectView
	TextView order_detail_customer_service_tv;
	@InjectView
	TextView order_detail_time_alert_tv;
	@InjectView
	TextView order_detail_timeout_alert_tv;
	@InjectView
	TextView order_detail_bill_no_tv;
	@InjectView
	TextView order_detail_ticket_create_time_tv;
	@InjectView
	TextView order_detail_bus_type_tv;
	@InjectView
	TextView order_detail_bus_id_tv;
	@InjectView
	TextView order_detail_time_tv;
	@InjectView
	TextView order_detail_ticket_date_tv;
	@InjectView
	TextView order_detail_start_city_tv;
	@InjectView
	TextView order_detail_start_station_tv;
	@InjectView
	TextView order_detail_end_city_tv;
	@InjectView
	TextView order_detail_end_station_tv;
	@InjectView
	LinearLayout ticket_pay_time_alert_root_ll;
	@InjectView
	LinearLayout ticket_pay_time_alert_ll;
	@InjectView
	LinearLayout order_detail_ticketor_ll;
	@InjectView
	LinearLayout order_detail_price_ll;
	@InjectView
	TextView order_detail_ticketor_name_tv;
	@InjectView
	TextView order_detail_ticketor_mobile_tv;
	@InjectView
	TextView order_detail_ticket_amount_tv;
	@InjectView
	TextView ticket_detail_ticket_tip_tv;
	@InjectView
	TextView ticket_detail_bill_no_tv;
	@InjectView
	TextView ticket_detail_ticket_password_tv;
	@InjectView
	TextView ticket_detail_is_couchette_tv;
	@InjectView
	ImageView order_detail_total_price_iv;
	
	@InjectView
	TextView order_detail_station_name_tv;
	
	@InjectView
	TextView order_detail_station_address_tv;
	
	@InjectView
	TextView order_detail_station_mobile_tv;
	/**
	 * Kept in a field so the confirm listener created inside titleRightClickListener can dismiss
	 * it; each tap of the title action replaces it with a new dialog.
	 */
	private CustomDialog dialog;
	/**
	 * 订单数据
	 */
	private OrderListData mOrderListData;
	private OrderDetailCustom orderDetailCustom;
	private DetailViewModel detailViewModel;
	
	/**
	 * 初始化相关数据
	 * 
	 * @param orderData
	 *            订单数据
	 */
	@InjectInit
	private void init(@InjectParam("orderData") OrderListData orderData) {
		// titleRightClickListener is a field initialised during construction, so it is already set
		// when init registers it below.
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, "\u8ba2\u5355\u8be6\u60c5");
		Navigation.registerOther(mThis, "\u65c5\u5ba2\u987b\u77e5", titleRightClickListener);
		mOrderListData = orderData;
		// OrderDetailCustom looks views up by field name, so every injected view of this class
		// ends up here; for example, the TextView field order_detail_bill_no_tv is stored under
		// the key "order_detail_bill_no_tv". Invokers other than InjectViewInvoker are skipped.
		Map<String, View> viewMap = new HashMap<String, View>();
		ArrayList<InjectInvoker> jArrayList = ContextUtils
				.getViewInvokers(OrderDetailActivity.class, null,
						TicketBaseActivity.class);
		for (InjectInvoker item : jArrayList) {
			if (item instanceof InjectViewInvoker) {
				InjectViewInvoker view = ((InjectViewInvoker) item);
				viewMap.put(view.getField().getName(), view.getInjectView());
			}
		}
		// Registered here and unregistered in onDestroy, so OrderPayMsg events reach
		// onEventMainThread only while the activity exists.
		EventBus.getDefault().register(this);
		JSONObject content = getRequestContent(mOrderListData.getBillNo());
		RequestConfig config = new RequestConfig(mThis,
					RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/order/billById.htm",
					content);
		config.setBeanClass(OrderDetailData.class);
		// onRestart builds an identical config, so the path, the bean class and the value 39 must
		// stay the same in both places.
		config.setHttpConstant(39);
		orderDetailCustom = new OrderDetailCustom(mThis, viewMap,
				mOrderListData);
		detailViewModel = new DetailViewModel(mThis, config,
					orderDetailCustom);
		// The view model is built with orderDetailCustom, and this call hands the view model back,
		// so the two are linked only after both exist.
		orderDetailCustom.setViewModel(detailViewModel);
	}
	
	/**
	 * Builds the body {"billNo": billNo}. With a null bill number org.json drops the key, leaving
	 * an empty object.
	 */
	private JSONObject getRequestContent(String billNo) {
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
		super.onRestart();
		JSONObject content = getRequestContent(mOrderListData.getBillNo());
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/order/billById.htm",
				content);
		config.setBeanClass(OrderDetailData.class);
		config.setHttpConstant(39);
		detailViewModel.requestDetail(config);
	}
	
	/**
	 * Delivered through the EventBus registration made in init; a failed payment message leaves
	 * the screen open, and a successful one finishes it.
	 */
	public void onEventMainThread(OrderPayMsg msg) {
		if (msg.isSuccess()) {
			finish();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	
	private View.OnClickListener titleRightClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Builds a full-type dialog from the two string resources with a fixed confirm text;
			// the confirm button only dismisses the dialog, and the last argument is passed as
			// null.
			CustomDialogStyle style = new CustomDialogStyle(
					v.getContext().getResources()
							.getString(R.string.order_role_title), v
							.getContext().getResources()
							.getString(R.string.buy_role));
			style.setConfirmText("\u597d\u7684\uff0c\u6211\u77e5\u9053\u4e86");
			style.setType(CustomDialogStyle.FULL);
			dialog = new CustomDialog(v.getContext(), style,
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, null);
			dialog.show();
		}
	};
	
}
