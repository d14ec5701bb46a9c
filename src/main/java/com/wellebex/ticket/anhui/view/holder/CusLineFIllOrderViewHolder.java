package com.wellebex.ticket.anhui.view.holder;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.view.SlideDeleteView;

/**
 * Passenger row of the custom-line order form, wrapped in a SlideDeleteView.
 */
@InjectLayer(R.layout.list_item_cus_line_fill_order)
public class CusLineFIllOrderViewHolder implements OnAdapterListener {

    @InjectView
    SlideDeleteView list_item_cus_line_fill_order_sdv;
    @InjectView
    Button item_passenger_ticket_type_bt;
    @InjectView
    RelativeLayout item_passenger_insurance_type_rl;
    @InjectView
    TextView item_passenger_name_tv;
    @InjectView
    TextView item_passenger_idcode_tv;

    /**
     * 对每个条目进行包装
     *
     * @param multipleLazyAdapter The adapter
     * @param position            The index of the item to dealing
     * @return True if it wants to deal the ItemView
     */
    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        return false;
    }

    /**
     * 对adapter提供数据的重写
     *
     * @param multipleLazyAdapter The adapter
     * @param position            The index of the item to dealing
     * @param key                 Provide the data to ItemView by the key
     * @return Object           The value for key
     */
    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position, String key) {
        return null;
    }

    /**
     * 对条目被创建之后的操作，可以解析数据
     *
     * @param multipleLazyAdapter The adapter
     * @param position            The index of the item to dealing
     */
    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        // The adapter data at this position must be a Passenger, or the cast throws.
        Passenger data = (Passenger) multipleLazyAdapter.getData(position);
        // The number shown is 1-based: position 0 shows as 1.
        list_item_cus_line_fill_order_sdv.setIndexNumber(position + 1);

        list_item_cus_line_fill_order_sdv.setOnDeleteBtClickListener(new SlideDeleteView.onDeleteBtClickListener() {
            @Override
            public void onClick() {
            }
        });
        item_passenger_name_tv.setText(data.getName());
    }
}
