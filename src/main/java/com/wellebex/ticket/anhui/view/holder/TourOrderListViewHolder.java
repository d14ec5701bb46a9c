/*
 * Binds one tour order row and turns button taps into events for the hosting list screen. Each
 * bind reads three things: the TourOrderListData for the position, the adapter context and an
 * Integer tag for the fragment type. It fills title, date, total and status, then picks the
 * buttons. A payable order with time left shows cancel, pay and a countdown, and a payable order
 * out of time is marked void. Any other order shows rebuy only when canBuy is true. Each button
 * posts a TourOrderListMsg with the row position, an action string and the fragment type to the
 * default EventBus, leaving the work to subscribers.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.TourOrderListData;
import com.wellebex.ticket.anhui.object.TourOrderListMsg;
import com.wellebex.ticket.anhui.utils.ColorPhrase;

import java.text.SimpleDateFormat;
import java.util.Locale;

@InjectLayer(R.layout.listview_tour_order_list_item)
public class TourOrderListViewHolder implements OnAdapterListener {

    @InjectView
    TextView listitem_tourorderlist_title_tv;

    @InjectView
    TextView listitem_tourorderlist_play_date_tv;

    @InjectView
    TextView listitem_tourorderlist_totalprice_tv;

    @InjectView
    TextView listitem_tourorderlist_status_tv;

    @InjectView
    Button listitem_tourorderlist_cancel_bt;

    @InjectView
    Button listitem_tourorderlist_pay_bt;

    @InjectView
    Button listitem_tourorderlist_rebuy_bt;

    @InjectView
    LinearLayout listitem_tourorderlist_remain_time_rl;

    @InjectView
    TextView listitem_tourorderlist_remain_time_tv;

    @InjectView
    TextView listitem_tourorderlist_ticket_number_tv;

    private TourOrderListData mOrderListData;

    private Context mContext;

    private int fragmentType;

    /**
     * The Chinese characters and braces are literals; only mm and ss are pattern letters. The long
     * is taken as milliseconds, and only its minute and second fields appear. The braces stay in
     * the output so ColorPhrase can color the numbers.
     */
    private SimpleDateFormat format = new SimpleDateFormat("剩余{mm}分{ss}秒", Locale.CHINA);

    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position, String name) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, final int position) {
        mOrderListData = (TourOrderListData) multipleLazyAdapter.getData(position);
        mContext = multipleLazyAdapter.context;
        // The tag must be an Integer. It is sent in every event next to the position.
        fragmentType = (Integer) multipleLazyAdapter.getTag();
        listitem_tourorderlist_title_tv.setText(mOrderListData.getProductName());
        listitem_tourorderlist_play_date_tv.setText(mOrderListData.getTourDate());
        listitem_tourorderlist_totalprice_tv.setText("￥" + mOrderListData.getAmount());
        listitem_tourorderlist_status_tv.setText(mOrderListData.getStatusValue());
        if (mOrderListData.getCanPay()) {
            listitem_tourorderlist_cancel_bt.setVisibility(View.VISIBLE);
            listitem_tourorderlist_pay_bt.setVisibility(View.VISIBLE);
            listitem_tourorderlist_rebuy_bt.setVisibility(View.GONE);
            String remainTime = mOrderListData.getPayRemainTime();
            // For remainTime "754000", 754000 ms is 12 min 34 s, giving 剩余{12}分{34}秒.
            long rt = Long.parseLong(remainTime);
            if (rt > 0) {
                String str = format.format(rt);
                listitem_tourorderlist_remain_time_tv.setText(ColorPhrase.from(str)
                        .innerColor(ContextCompat.getColor(mContext, R.color.red_normal_bg))
                        .outerColor(ContextCompat.getColor(mContext, R.color.orange_text))
                        .format());
                listitem_tourorderlist_remain_time_rl.setVisibility(View.VISIBLE);
            } else {
                // With zero or negative time left, the cancel, pay and countdown views are hidden.
                // The status shown becomes "payment timed out, void", whatever the server sent.
                listitem_tourorderlist_cancel_bt.setVisibility(View.GONE);
                listitem_tourorderlist_pay_bt.setVisibility(View.GONE);
                listitem_tourorderlist_remain_time_rl.setVisibility(View.GONE);
                listitem_tourorderlist_status_tv.setText("支付超时作废");
            }
        } else {
            listitem_tourorderlist_cancel_bt.setVisibility(View.GONE);
            listitem_tourorderlist_pay_bt.setVisibility(View.GONE);
            listitem_tourorderlist_remain_time_rl.setVisibility(View.GONE);
            // A non-payable order never shows cancel, pay or the countdown; only rebuy can appear,
            // and only when canBuy is true.
            if (mOrderListData.getCanBuy()) {
                listitem_tourorderlist_rebuy_bt.setVisibility(View.VISIBLE);
            } else {
                listitem_tourorderlist_rebuy_bt.setVisibility(View.GONE);
            }
        }

        // position is captured per bind, while fragmentType is read from the field at click time,
        // so an event carries the tag of this holder's latest bind.
        listitem_tourorderlist_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel posts the action "refresh" rather than a cancel-specific word, so
                // subscribers must match on that string.
                TourOrderListMsg event = new TourOrderListMsg(position, "refresh", fragmentType);
                EventBus.getDefault().post(event);
            }
        });

        listitem_tourorderlist_pay_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TourOrderListMsg event = new TourOrderListMsg(position, "pay", fragmentType);
                EventBus.getDefault().post(event);
            }
        });

        listitem_tourorderlist_rebuy_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TourOrderListMsg event = new TourOrderListMsg(position, "rebuy", fragmentType);
                EventBus.getDefault().post(event);
            }
        });
    }

}
