/*
 * Shows one passenger in the order-creation list with the ID and phone numbers masked.
 * willDealItemView captures the passenger and the Context passed as the adapter tag, and
 * didDealedItemView styles the row by getChoice(). A selectable passenger gets a visible checkbox
 * that mirrors isSelected, and a blue name when selected. Any other passenger gets a
 * struck-through name, a not-supported notice in place of the phone and no checkbox.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.utils.CommonUtils;

@InjectLayer(R.layout.listview_order_create_ticketer_list_item)
public class TicketerOrderCreateViewHolder implements OnAdapterListener {
    private Passenger p;

    private Context mContext;

    @InjectView
    TextView tour_listitem_ticketer_username_tv;

    @InjectView
    TextView tour_listitem_ticketer_idcard_tv;

    @InjectView
    TextView tour_listitem_ticketer_mobile_tv;

    @InjectView
    CheckBox tour_listitem_ticketer_cb;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        p = (Passenger) multipleLazyAdapter.getData(position);
        // The tag must be a Context; it resolves the selected-name color.
        mContext = (Context) multipleLazyAdapter.getTag();
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position,
            String name) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        if (p.getChoice()) {
            tour_listitem_ticketer_username_tv.setText(p.getName());
            tour_listitem_ticketer_idcard_tv.setText(CommonUtils.setSecureIDNumber(p.getIdCode()));
            tour_listitem_ticketer_mobile_tv.setText(CommonUtils.setSecurePhoneNumber(p.getMobilePhone()));
            tour_listitem_ticketer_cb.setVisibility(View.VISIBLE);
            tour_listitem_ticketer_cb.setChecked(p.isSelected());
            if (p.isSelected()) {
                tour_listitem_ticketer_username_tv.setTextColor(ContextCompat.getColor(mContext,
                        R.color.hs_blue_bg));
            } else {
                // The color is set in every branch, so blue from an earlier selected passenger on
                // the same views does not carry over.
                tour_listitem_ticketer_username_tv.setTextColor(Color.BLACK);
            }
            // Clearing the paint flags removes a strike-through left by an earlier bind of an
            // unsupported passenger to these views.
            tour_listitem_ticketer_username_tv.getPaint().setFlags(0);
        } else {
            tour_listitem_ticketer_username_tv.setText(p.getName());
            tour_listitem_ticketer_username_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tour_listitem_ticketer_idcard_tv.setText(CommonUtils.setSecureIDNumber(p.getIdCode()));
            // For passengers that cannot be chosen, the notice says non-ID-card document types are
            // not yet supported.
            tour_listitem_ticketer_mobile_tv.setText("暂不支持非身份证类型");
            tour_listitem_ticketer_username_tv.setTextColor(Color.BLACK);
            tour_listitem_ticketer_cb.setVisibility(View.GONE);
        }
    }
}
