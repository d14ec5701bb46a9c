/*
 * A list row whose one job is opening the passenger-add screen: each bind hooks the row's click to
 * start that screen for a result, through the Activity held in the adapter tag.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.user.PassengerAddActivity;

@InjectLayer(R.layout.listitem_passenger_add_list_item)
public class PassengerAddViewHolder implements OnAdapterListener {

	@InjectView
	LinearLayout listitem_passenger_add_layout;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position,
			String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		// The adapter tag must be the host Activity; the added passenger comes back to its
		// onActivityResult under request code 14.
		final Activity activity = (Activity) adapter.getTag();

		listitem_passenger_add_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity,
						PassengerAddActivity.class), 14);

			}
		});
	}

}
