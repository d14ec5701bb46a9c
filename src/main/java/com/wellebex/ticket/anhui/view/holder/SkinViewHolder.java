/*
 * Shows the name of one skin choice as text, converting the adapter's data at the position with
 * String.valueOf.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 换肤
 * 
 */
@InjectLayer(R.layout.item_skin)
public class SkinViewHolder implements OnAdapterListener {

	@InjectView
	ImageView item_skin_img;
	@InjectView
	TextView item_skin_name;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter mla, int index,String item) {
		return mla.getItem(index);
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter,
			int position) {
		// String.valueOf guarantees obj is non-null, turning a null entry into "null", so the
		// equals comparison below cannot throw.
		String obj = String.valueOf(multipleLazyAdapter.getData(position));
		item_skin_name.setText(obj);
		if(obj.equals("默认")){
		}
	}
}
