/*
 * Callback for a tapped grid cell, receiving its view, list index and data item.
 */
package com.wellebex.ticket.anhui.view.gridcontainer;

import android.view.View;

import com.wellebex.ticket.anhui.object.RescBaseData;

/**
 * 点击回调接口
 * 返回点击View与数据接口
 */
public interface GridContainerItemClickListener {
	public void onItemClick(View convertView,int position,RescBaseData data);
}
