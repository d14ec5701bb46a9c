/*
 * Fills one service-point row from a StationData item: name, address, phone, a shortened bus line
 * and a picture. didDealedItemView only fetches and casts the item, then passes it with the
 * adapter's context to setData, which writes every view.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.utils.ImagesUtils;

/**
 * 网点列表ListView Adapter holder
 * 
 */
@InjectLayer(R.layout.listview_station_list_item)
public class StationListViewHolder implements OnAdapterListener {

	@InjectView
	TextView listitem_station_list_phone_tv;
	@InjectView
	TextView listitem_station_list_address_tv;
	@InjectView
	TextView listitem_station_list_bus_tv;
	@InjectView
	ImageView listitem_station_list_iv;
	@InjectView
	TextView listitem_station_list_name_tv;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter,
			int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter,
			int position, String item) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter,
			int position) {
		StationData data = (StationData) multipleLazyAdapter.getItem(position);
		setData(multipleLazyAdapter.context, data);
	}

	/**
	 * Assumes stationData is not null; a null item at this position fails on the first getter.
	 */
	private void setData(Context context, StationData stationData) {
		listitem_station_list_name_tv.setText(stationData.getDepotName());
		listitem_station_list_address_tv.setText(stationData.getAddress());
		listitem_station_list_phone_tv.setText(stationData.getPhone());
		// This placeholder is kept when isStrNotEmpty rejects the bus info, so the row never shows
		// a blank bus line.
		String bus = "暂无数据";
		if (StringUtils.isStrNotEmpty(stationData.getBusInfo())) {
			bus = stationData.getBusInfo();
			// Caps the text at 20 characters plus an ellipsis. A 25-character string becomes its
			// first 20 characters followed by "…", while a string of exactly 20 characters is left
			// as it is.
			if (bus.length() > 20) {
				bus = bus.substring(0, 20) + "…";
			}
		}
		listitem_station_list_bus_tv.setText(bus);
		// The station default icon is passed for both drawable arguments of ImagesUtils.loadImage.
		ImagesUtils.loadImage(context, stationData.getPicUrl(),
				R.drawable.icon_newui_station_default,
				R.drawable.icon_newui_station_default, 0,
				listitem_station_list_iv);
	}
}
