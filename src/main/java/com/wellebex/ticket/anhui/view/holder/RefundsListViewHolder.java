/*
 * Fills one refund row from a JSONObject item, reading the passenger, ticketType and ticketFee
 * keys through JsonUtils.getStr. valueOfItemView hands back the raw item for the given index.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;

import org.json.JSONObject;

@InjectLayer(R.layout.listview_refunds_item)
public class RefundsListViewHolder implements OnAdapterListener {
	@InjectView
	TextView listview_refunds_item_passenger;
	@InjectView
	TextView listview_refunds_item_ticketTypeValue;
	@InjectView
	TextView listview_refunds_item_ticketFee;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter mla, int index,
			String item) {
		return mla.getItem(index);
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		// Assumes the adapter holds JSONObject items; any other type throws ClassCastException
		// here.
		JSONObject json = (JSONObject) adapter.getItem(position);
		listview_refunds_item_passenger.setText(JsonUtils.getStr(json,
				"passenger"));
		listview_refunds_item_ticketTypeValue.setText(JsonUtils.getStr(json,
				"ticketType"));
		// The fee gets a leading yuan sign, so a ticketFee of 12.5 is displayed as ￥12.5.
		listview_refunds_item_ticketFee.setText("￥"+JsonUtils.getStr(json,
				"ticketFee"));
	}
}
