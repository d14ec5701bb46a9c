/*
 * Shows the name of one selectable condition in a single TextView.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.SelectedBaseData;

/**
 * 条件选通
 * 
 */
@InjectLayer(R.layout.item_text)
public class TextSelectorViewHolder  implements OnAdapterListener {

	@InjectView
	TextView item_text_view;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter mla, int index,String item) {
		return mla.getItem(index);
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
		Object obj = multipleLazyAdapter.getData(position);
		// Items that are not SelectedBaseData leave the view's text as it was; for matching items,
		// a null name shows as "null" through String.valueOf.
		if(obj instanceof SelectedBaseData){
			String data =  String.valueOf(((SelectedBaseData) obj).getName());
			item_text_view.setText(data);
		}
	}

}
