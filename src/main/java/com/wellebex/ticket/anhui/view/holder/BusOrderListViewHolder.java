/*
 * Binds one bus order row: status, route, total price with an optional coupon note, and departure
 * date and time. A payable order with time left shows a countdown plus cancel and pay buttons,
 * which post an OrderListMsg on the EventBus carrying the row position and the adapter's tag as
 * fragment type. A payable order with no time left shows a timeout status, and any other order
 * hides the countdown and buttons.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.OrderListMsg;
import com.wellebex.ticket.anhui.utils.ColorPhrase;

import java.text.SimpleDateFormat;
import java.util.Locale;

@InjectLayer(R.layout.listview_bus_order_list_item)
public class BusOrderListViewHolder implements OnAdapterListener {

	@InjectView
	TextView listitem_orderlist_status_tv;
	@InjectView
	TextView listitem_orderlist_station_tv;
	@InjectView
	TextView listitem_orderlist_totalprice_tv;
	@InjectView
	TextView listitem_orderlist_leave_date_tv;
	@InjectView
	LinearLayout listitem_orderlist_remain_time_rl;
	@InjectView
	TextView listitem_orderlist_remain_time_tv;
	@InjectView
	TextView listitem_orderlist_ticket_number_tv;
	@InjectView
	Button listitem_orderlist_cancel_bt;
	@InjectView
	Button listitem_orderlist_pay_bt;

	private BusOrderListData mBusOrderListData;
	private Context mContext;
	private int fragmentType; // Fragment类型
	/**
	 * Formats a millisecond count as minutes and seconds; for example, 125000 gives "02分05".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("mm分ss",
			Locale.CHINA);
	/**
	 * The span and builder are shared by all binds of this holder; the builder is cleared before
	 * each use.
	 */
	private final ForegroundColorSpan colorSpan = new ForegroundColorSpan(
			Color.rgb(0xFE, 0x9F, 0x17));
	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position,
			String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		mBusOrderListData = (BusOrderListData) adapter.getData(position);
		mContext = adapter.context;
		// The adapter tag must be an Integer; a null tag fails when it is unboxed.
		fragmentType = (Integer) adapter.getTag();

		listitem_orderlist_status_tv
				.setText(mBusOrderListData.getBillStateValue());
		listitem_orderlist_station_tv.setText(mBusOrderListData
				.getBeginStation()
				+ "-"
				+ mBusOrderListData.getEndStation());
		// In ColorPhrase, the braces mark the coupon note as the inner part, so the 12sp size
		// applies only to it; a coupon that is empty or exactly "0" adds no note.
		String orignalColor = "￥" + mBusOrderListData.getBillAmount();
		if (StringUtils.isStrNotEmpty(mBusOrderListData.getCouponAmount())
				&& !"0".equals(mBusOrderListData.getCouponAmount())) {
			orignalColor = "￥" + mBusOrderListData.getBillAmount()
					+ "{(已优惠" + mBusOrderListData.getCouponAmount() + "元)}";
		}
		CharSequence colorText = ColorPhrase.from(orignalColor).innerSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics()))
				.innerColor(ContextCompat.getColor(mContext, R.color.orange_text)).outerColor(ContextCompat.getColor(mContext, R.color.orange_text))
				.format();
		listitem_orderlist_totalprice_tv.setText(colorText);
		listitem_orderlist_leave_date_tv
				.setText(mBusOrderListData.getLeaveDate() + " "
						+ mBusOrderListData.getLeaveTime());
		if (mBusOrderListData.getCanPay()) {
			// The remaining time must be a numeric string, otherwise parseLong throws
			// NumberFormatException.
			long time = Long.parseLong(mBusOrderListData.getPayRemainTime());
			if (time > 0) {
				String str = format.format(time);
				builder.clear();
				builder.append(str);
				// Indexes 2 to 3 cover the "分" character of the "mm分ss" text, so only that
				// character gets the orange span.
				builder.setSpan(colorSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 待支付页面
				listitem_orderlist_remain_time_rl.setVisibility(View.VISIBLE);
				listitem_orderlist_cancel_bt.setVisibility(View.VISIBLE);
				listitem_orderlist_pay_bt.setVisibility(View.VISIBLE);
				listitem_orderlist_remain_time_tv.setText(builder);

				// Listeners are set again on every bind because row views are reused; each
				// captures this bind's position and fragmentType. Cancel posts "refresh".
				listitem_orderlist_cancel_bt
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								OrderListMsg msg = new OrderListMsg(position,
										"refresh", fragmentType);
								EventBus.getDefault().post(msg);
							}
						});
				listitem_orderlist_pay_bt
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Pay posts "pay" with the same position and fragment type, for
								// the subscriber to act on.
								OrderListMsg msg = new OrderListMsg(position,
										"pay", fragmentType);
								EventBus.getDefault().post(msg);

							}
						});

			} else {
				listitem_orderlist_remain_time_rl.setVisibility(View.INVISIBLE); // 实际上是不显示的
				listitem_orderlist_cancel_bt.setVisibility(View.GONE);
				listitem_orderlist_pay_bt.setVisibility(View.GONE);
				// Replaces the status text set above when a payable order's remaining time is zero
				// or less.
				listitem_orderlist_status_tv.setText("支付超时作废");
			}
		} else {
			// 其它Fragment
			listitem_orderlist_remain_time_rl.setVisibility(View.INVISIBLE); // 实际上是不显示的
			listitem_orderlist_cancel_bt.setVisibility(View.GONE);
			listitem_orderlist_pay_bt.setVisibility(View.GONE);
		}

	}
}
