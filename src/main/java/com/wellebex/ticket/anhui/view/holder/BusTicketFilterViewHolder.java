/*
 * Binds one bus ticket filter option row. willDealItemView caches the item at the position and
 * returns false, and didDealedItemView then binds that cached item, so the two calls must come in
 * that order for the same position. The checkbox drawable shows single or multiple selection, the
 * checked state follows the item, and the label turns blue when selected and dark otherwise.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.BusTicketFilterData;

/**
 *  汽车票过滤条件类
 */
@InjectLayer(R.layout.listitem_busticket_filter)
public class BusTicketFilterViewHolder implements OnAdapterListener {

	
	@InjectView
	TextView listitem_busticket_filter_type_tv;
	@InjectView
	CheckBox listitem_busticket_filter_cb;
	
	/**
	 * Carries the item from willDealItemView into didDealedItemView.
	 */
	BusTicketFilterData mBusTicketFilterData;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		mBusTicketFilterData = (BusTicketFilterData) adapter.getItem(position);
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position,
			String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		listitem_busticket_filter_type_tv.setText(mBusTicketFilterData.getType());
		// Chooses the selector by mode, so single-choice and multi-choice filters look different.
		listitem_busticket_filter_cb.setButtonDrawable(mBusTicketFilterData.isSingle()?R.drawable.selector_single_select:R.drawable.selector_multiselect);
		listitem_busticket_filter_cb.setChecked(mBusTicketFilterData.isSelected());
		// Both branches set a color, so a reused row never keeps another row's selected color.
		if (mBusTicketFilterData.isSelected()) {
			listitem_busticket_filter_type_tv.setTextColor(ContextCompat.getColor(adapter.context, R.color.hs_blue_bg));
		}else {
			listitem_busticket_filter_type_tv.setTextColor(ContextCompat.getColor(adapter.context, R.color.dark_bg));
		}
	}

}
