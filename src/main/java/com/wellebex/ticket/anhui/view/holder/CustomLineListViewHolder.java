/*
 * Inflates listview_search_custom_line_item through @InjectLayer and binds no item data, since
 * each adapter callback returns false, returns null or does nothing.
 */
package com.wellebex.ticket.anhui.view.holder;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 自定义路线页面适配器
 */
@InjectLayer(R.layout.listview_search_custom_line_item)
public class CustomLineListViewHolder implements OnAdapterListener {


    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position, String key) {
        return null;
    }

    /**
     * Leaves the row exactly as inflated for every position.
     */
    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
    }
}
