/*
 * Renders the add-passenger entry row of a list. Tapping it starts PassengerAddActivity for a
 * result from the activity stored as the adapter tag, with TourOrderCreateActivity's request code.
 * The adapter tag must therefore be an Activity.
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
import com.wellebex.ticket.anhui.activity.tour.TourOrderCreateActivity;
import com.wellebex.ticket.anhui.activity.user.PassengerAddActivity;

@InjectLayer(R.layout.listitem_ticketer_add_list_item)
public class TicketerAddViewHolder implements OnAdapterListener
{
	
	@InjectView
	LinearLayout listitem_ticketer_add_layout;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position)
	{
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position,
			String name)
	{
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position)
	{
		// The tag is read on every bind, so the new listener always starts the activity for a
		// result from the current host.
		final Activity activity = (Activity) multipleLazyAdapter.getTag();
		
		listitem_ticketer_add_layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(activity,PassengerAddActivity.class);
				// The result arrives in the host activity's onActivityResult with
				// REQUEST_ADD_TICKETER_INFO.
				activity.startActivityForResult(intent, TourOrderCreateActivity.REQUEST_ADD_TICKETER_INFO);
				
			}
		});
		
	}

}
