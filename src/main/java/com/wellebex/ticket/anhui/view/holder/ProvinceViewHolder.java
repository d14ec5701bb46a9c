/*
 * Binds a province row in the city filter list: only the main text view is used, and it shows the
 * province name.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.ProvinceData;

@InjectLayer(R.layout.item_city_filter)
public class ProvinceViewHolder implements OnAdapterListener {

    @InjectView
    TextView item_city_filter_tv, item_city_filter_areabelong_tv, item_city_filter_province_tv;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int position,
            String name) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, int position) {

        // The two secondary labels are hidden on every bind, since a reused row view may otherwise
        // still show them.
        item_city_filter_areabelong_tv.setVisibility(View.GONE);
        item_city_filter_province_tv.setVisibility(View.GONE);

        // The adapter item is a ProvinceData; only its province name is shown.
        ProvinceData provinceData = (ProvinceData) adapter.getItem(position);
        if (provinceData != null) {
            item_city_filter_tv.setText(provinceData.getProvinceName());
        }
    }

}
