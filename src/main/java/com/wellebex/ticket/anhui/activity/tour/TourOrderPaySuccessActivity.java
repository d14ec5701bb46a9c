/*
 * Shows the payment confirmation for a tour ticket order from the extras TourOrderPayActivity
 * sends: product name, total and pay time. Its single button opens the order detail page for that
 * order number.
 */
package com.wellebex.ticket.anhui.activity.tour;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.object.TourOrderListData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支付成功页
 */
@InjectLayer(R.layout.activity_tour_ticket_pay_success)
public class TourOrderPaySuccessActivity extends TicketBaseActivity {

	@InjectView
	private TextView tour_order_pay_success_ticket_name_tv;
	@InjectView
	private TextView tour_order_pay_success_ticket_totalprice_tv;
	@InjectView
	private TextView tour_order_pay_success_create_time_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	private Button tour_order_pay_success_check_order_bt;
	
	private String tourOrderNo;
	private String productName;
	private double totalPrice;
	/**支付时间*/
	private Date payTime;
	
	@InjectInit
	private void init(@InjectParam("tourOrderNo") String tourOrderNo,
					  @InjectParam("productName") String productName,
					  @InjectParam("totalPrice") double totalPrice,
					  @InjectParam("payTime") Date payTime){
		Navigation.setTitle(mThis, "支付成功");
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back arrow logs an analytics event before closing the page.
				MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderPaySuccessActivity_tour_order_back"));
				finish();
			}
		});
		
		// Fields are set before initData, which reads them.
		this.tourOrderNo = tourOrderNo;
		this.productName = productName;
		this.totalPrice = totalPrice;
		this.payTime = payTime;
		initData();
	}
	
	private void initData(){
		tour_order_pay_success_ticket_name_tv.setText(productName);
		// totalPrice is concatenated as a raw double, so a total of 101 shows as ￥101.0 with no
		// fixed decimal places.
		tour_order_pay_success_ticket_totalprice_tv.setText("￥"+totalPrice);
		// The pattern gives an eight-digit year-month-day, a space, then 24-hour hours and
		// minutes. payTime must be non-null for format to succeed.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm");
		String DateString = formatter.format(payTime);
		tour_order_pay_success_create_time_tv.setText("支付时间："+DateString);
	}
	
	/**
	 * 按钮点击事件处理
	 */
	public void click(View view){
		if(view == tour_order_pay_success_check_order_bt){
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderPaySuccessActivity_tour_order_redirect"));
			// Only the order number and product name are set on the list entity. The detail page
			// receives it under the key orderData.
			TourOrderListData tourOrder = new TourOrderListData();
			tourOrder.setTourOrderNo(tourOrderNo);
			tourOrder.setProductName(productName);
			openActivity(TourOrderDetailActivity.class, "orderData", tourOrder);
		}
	}
	
}
