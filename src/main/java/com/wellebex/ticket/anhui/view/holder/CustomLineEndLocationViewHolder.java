/*
 * Binds one drop-off stop row of a custom route. It draws the connecting timeline lines according
 * to position, fills in the berth name and address, and reflects the item's selected flag in both
 * the checkbox and the text color. The last row hides its bottom line so the timeline ends there,
 * while the first and middle rows show both lines. The boarding-stop holder shares this layout but
 * cuts the opposite end of the line and uses another ring icon.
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
 * 自定义路线到站地址列表条目
 */
@InjectLayer(R.layout.item_custom_line_location)
public class CustomLineEndLocationViewHolder implements OnAdapterListener {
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

        // The position 0 test runs first, so a list with a single row shows both lines. INVISIBLE
        // rather than GONE keeps the row's height and alignment unchanged.
        if (position == 0) {
            item_custom_line_top_line_iv.setVisibility(View.VISIBLE);
            item_custom_line_bottom_line_iv.setVisibility(View.VISIBLE);
        } else if(position == multipleLazyAdapter.getCount()-1){
            item_custom_line_bottom_line_iv.setVisibility(View.INVISIBLE);
            item_custom_line_top_line_iv.setVisibility(View.VISIBLE);
        }else {
            item_custom_line_top_line_iv.setVisibility(View.VISIBLE);
            item_custom_line_bottom_line_iv.setVisibility(View.VISIBLE);
        }

        // The item is read with getItem and cast to a Berth; an item of another type would throw
        // here.
        CusLineBusData.ShiftBus.Berth data = (CusLineBusData.ShiftBus.Berth) multipleLazyAdapter.getItem(position);
        item_custom_line_location_tv.setText(data.getBerthName());
        item_custom_line_address_tv.setText(data.getDetailAddress());
        item_custom_line_cb.setChecked(data.isSelected());
        item_custom_line_ring_iv.setImageResource(R.drawable.icon_down);
        int color;
        // Selected stops show both texts in hs_blue_bg and others in black. The color is set on
        // every bind, so a reused row never keeps an old highlight.
        if (data.isSelected()) {
            color = ContextCompat.getColor(multipleLazyAdapter.context, R.color.hs_blue_bg);
        } else {
            color = Color.BLACK;
        }
        item_custom_line_location_tv.setTextColor(color);
        item_custom_line_address_tv.setTextColor(color);
    }
}
