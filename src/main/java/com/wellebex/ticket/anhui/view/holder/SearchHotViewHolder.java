/*
 * Shows the city name of one HotCityData item from the popular-search list; valueOfItemView
 * returns the item at the index unchanged.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.HotCityData;

/**
 * 搜索热门
 * 
 */
@InjectLayer(R.layout.item_search_hot)
public class SearchHotViewHolder implements OnAdapterListener {

	@InjectView
	TextView item_search_hot_tv;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter,
			int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter mla, int index,
			String item) {
		return mla.getItem(index);
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter,
			int position) {
		// The cast requires HotCityData data at this position, and a null entry would fail on
		// getCityName, so the list must not contain nulls.
		HotCityData obj = (HotCityData) multipleLazyAdapter.getData(position);
		item_search_hot_tv.setText(obj.getCityName());
	}

}
