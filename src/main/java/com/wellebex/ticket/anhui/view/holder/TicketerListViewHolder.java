/*
 * Binds a passenger row that has a selection checkbox. willDealItemView stores the Passenger for
 * the position in p. valueOfItemView then answers with the name or the mobile number by view field
 * name, and didDealedItemView sets the checkbox from isSelected. Both of them read p, so
 * willDealItemView must run first for the same position.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.Passenger;

@InjectLayer(R.layout.listitem_ticketer)
public class TicketerListViewHolder implements OnAdapterListener
{
	
	@InjectView
	TextView listitem_ticketer_username_tv;
	
	@InjectView
	TextView listitem_ticketer_mobile_tv;
	
	@InjectView
	CheckBox listitem_ticketer_cb;
	
	private Passenger p;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position)
	{
		p = (Passenger) multipleLazyAdapter.getData(position);
		
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position,
			String name)
	{
		// Field names are matched exactly; any other name yields null.
		if (name.equals("listitem_ticketer_username_tv"))
		{
			return p.getName();
		}
		else if (name.equals("listitem_ticketer_mobile_tv"))
		{
			return p.getMobilePhone();
		}
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position)
	{
		listitem_ticketer_cb.setChecked(p.isSelected());
	}

}
