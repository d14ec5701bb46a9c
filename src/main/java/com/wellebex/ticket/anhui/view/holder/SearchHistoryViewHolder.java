/*
 * Shows one search-history entry as plain text in a single TextView; the entry's string form is
 * all that is displayed.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 搜索历史
 * 
 */
@InjectLayer(R.layout.item_search_history)
public class SearchHistoryViewHolder implements OnAdapterListener {

	@InjectView
	TextView search_history_text;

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
		// String.valueOf never yields null, so a null entry is shown as the text "null" instead of
		// throwing.
		String obj = String.valueOf(multipleLazyAdapter.getData(position));
		search_history_text.setText(obj);
	}
}
