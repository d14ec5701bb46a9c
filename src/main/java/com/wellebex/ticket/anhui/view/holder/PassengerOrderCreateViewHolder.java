/*
 * Binds one passenger row on the order-creation screen. willDealItemView stores the passenger for
 * the position. valueOfItemView then supplies text keyed by view-id name: the name, and the ID
 * number and phone masked by CommonUtils. didDealedItemView sets the check box from the
 * passenger's selected flag and wires the edit button to open the edit screen for a result.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.user.PassengerEditActivity;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.utils.CommonUtils;

@InjectLayer(R.layout.listview_order_create_passenger_list_item)
public class PassengerOrderCreateViewHolder implements OnAdapterListener {

	@InjectView
	CheckBox listitem_order_create_passenger_cb;

	@InjectView
	TextView listitem_order_create_passenger_username_tv;

	@InjectView
	TextView listitem_order_create_passenger_idcard_tv;

	@InjectView
	TextView listitem_order_create_passenger_mobile_tv;


    //编辑按钮
    @InjectView
    Button listitem_order_create_passenger_edit_bt;

    /**
     * Set in willDealItemView; the other two callbacks read it, so that call has to come first for
     * each position.
     */
    private Passenger p;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
	    //初始化
		p = (Passenger) adapter.getData(position);

		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position,
			String value) {
		if (value.equals("listitem_order_create_passenger_username_tv")) {
			return p.getName();
		}else if (value.equals("listitem_order_create_passenger_idcard_tv")) {
			return CommonUtils.setSecureIDNumber(p.getIdCode());
		}else if (value.equals("listitem_order_create_passenger_mobile_tv")) {
			return CommonUtils.setSecurePhoneNumber(p.getMobilePhone());
		}
		// A key that matches none of the three view names gives null.
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		// The adapter tag must be the host Activity; the edit result comes back to it under
		// request code 13.
		final Activity activity = (Activity) adapter.getTag();
		listitem_order_create_passenger_cb.setChecked(p.isSelected());
		listitem_order_create_passenger_edit_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PassengerEditActivity.class);
                intent.putExtra("passenger", p);
                activity.startActivityForResult(intent, 13);

            }
        });

	}

}
