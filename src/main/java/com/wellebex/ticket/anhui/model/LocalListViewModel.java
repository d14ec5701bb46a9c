/*
 * Shows a fixed local list in an AbsListView. The constructor builds a LazyAdapter from the list
 * and view holder class, tags it with the context and attaches it; no click handling or refresh is
 * set up.
 */
package com.wellebex.ticket.anhui.model;

import android.content.Context;
import android.widget.AbsListView;

import com.android.pc.ioc.adapter.LazyAdapter;

import java.util.List;

/**
 * 此类描述的是：本地数据ViewModel
 */
public class LocalListViewModel<T> {

	private Context context;
	private LazyAdapter<?, ?> adapter;
	private AbsListView view;
	private Class<?> viewHolder;
	private List<T> dataList;
	
	public LocalListViewModel(Context context, AbsListView view, Class<?> viewHolder, List<T> dataList){
		this.context = context;
		this.view = view;
		this.viewHolder = viewHolder;
		this.dataList = dataList;
		init();
	}
	
	private void init() {
		adapter = LazyAdapter.createAdapter(view, dataList, viewHolder);
		adapter.setTag(context);
		view.setAdapter(adapter);
	}

}
