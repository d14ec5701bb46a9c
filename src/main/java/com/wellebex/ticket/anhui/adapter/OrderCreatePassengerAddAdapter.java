/*
 * Feeds rows to the multi-layout lazy adapter. The first row, position 0, uses layout index 0 and
 * every later row uses index 1. setAdapterTag stores a tag and returns this adapter so calls can
 * be chained.
 */
package com.wellebex.ticket.anhui.adapter;

import android.widget.AbsListView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;

import java.util.List;

public class OrderCreatePassengerAddAdapter extends MultipleLazyAdapter {

	public OrderCreatePassengerAddAdapter(AbsListView listView, List<?> datas,
			Class<?>... Classes) {
		super(listView, datas, Classes);
	}

	@Override
	public int indexOfLayoutsAtPosition(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	public OrderCreatePassengerAddAdapter setAdapterTag(Object tag) {
		setTag(tag);
		return this;
	}
}
