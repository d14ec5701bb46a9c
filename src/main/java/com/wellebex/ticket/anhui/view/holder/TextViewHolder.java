/*
 * Displays the string form of the adapter's data at each position in one TextView, with no type
 * check, so any object type can be listed.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 文字文字
 * 
 */
@InjectLayer(R.layout.item_text)
public class TextViewHolder implements OnAdapterListener {

	@InjectView
	TextView item_text_view;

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
		// String.valueOf uses the entry's toString and turns a null entry into the text "null", so
		// binding never throws here.
		String data = String.valueOf(multipleLazyAdapter.getData(position));
		item_text_view.setText(data);
	}

}
