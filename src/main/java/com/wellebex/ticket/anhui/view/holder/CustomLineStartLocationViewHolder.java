/*
 * Binds one boarding-stop row of a custom route. It draws the timeline lines according to
 * position, shows the stowage name with its approximate start time and address, and reflects the
 * selected flag in the checkbox and the text color. The first row hides its top line so the
 * timeline begins there; every other row shows both lines.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.CusLineBusData;

/**
 * 自定义路线上车站点列表条目
 */
@InjectLayer(R.layout.item_custom_line_location)
public class CustomLineStartLocationViewHolder implements OnAdapterListener {
    @InjectView
    TextView item_custom_line_address_tv;

    @InjectView
    ImageView item_custom_line_bottom_line_iv;

    @InjectView
    CheckBox item_custom_line_cb;

    @InjectView
    TextView item_custom_line_location_tv;

    @InjectView
    ImageView item_custom_line_ring_iv;

    @InjectView
    ImageView item_custom_line_top_line_iv;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position, String key) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {

        // If the list has one row, it falls into this branch and shows only the bottom line. The
        // last-row branch sets the same visibility as the middle rows.
        if (position == 0) {
            item_custom_line_top_line_iv.setVisibility(View.INVISIBLE);
            item_custom_line_bottom_line_iv.setVisibility(View.VISIBLE);
        } else if (position == multipleLazyAdapter.getCount() - 1) {
            item_custom_line_bottom_line_iv.setVisibility(View.VISIBLE);
            item_custom_line_top_line_iv.setVisibility(View.VISIBLE);
        } else {
            item_custom_line_top_line_iv.setVisibility(View.VISIBLE);
            item_custom_line_bottom_line_iv.setVisibility(View.VISIBLE);
        }

        CusLineBusData.ShiftBus.Stowage data = (CusLineBusData.ShiftBus.Stowage) multipleLazyAdapter.getItem(position);
        // Name plus approximate time; for example, name A and start time 07:30 give "A(约07:30)".
        item_custom_line_location_tv.setText(data.getStowageName() + "(约" + data.getStartTime() + ")");
        item_custom_line_address_tv.setText(data.getDetailAdderss());
        item_custom_line_cb.setChecked(data.isSelected());
        item_custom_line_ring_iv.setImageResource(R.drawable.icon_up);
        int color;
        // Selected stops use hs_blue_bg for both texts and others use black. The color is reset on
        // every bind for reused rows.
        if (data.isSelected()) {
            color = ContextCompat.getColor(multipleLazyAdapter.context, R.color.hs_blue_bg);
        } else {
            color = Color.BLACK;
        }
        item_custom_line_location_tv.setTextColor(color);
        item_custom_line_address_tv.setTextColor(color);
    }
}
