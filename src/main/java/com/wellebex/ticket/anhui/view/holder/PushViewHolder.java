/*
 * Fills one push-message row from the adapter's PushData item: title, push time, content text and
 * a marker that is shown only while the message is unread. Only didDealedItemView does work; the
 * other two callbacks return false and null.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.PushData;

/**
 * 推送消息列表自定义ViewHolder
 * 
 */
@InjectLayer(R.layout.listview_push_list_item)
public class PushViewHolder implements OnAdapterListener {

	@InjectView
	TextView listview_push_list_date_text;
	@InjectView
	TextView listview_push_list_content_text;
	@InjectView
	TextView listview_push_list_title_text;
	@InjectView
	ImageView listview_push_list_new_image;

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
		// The cast assumes the adapter holds PushData items; a null item returns early and leaves
		// the row's views as they were.
		PushData item = (PushData) multipleLazyAdapter.getItem(position);
		if (item == null) {
			return;
		}
		listview_push_list_title_text.setText(item.getTitle());
		listview_push_list_date_text.setText(item.getPushTime());
		// Turns each literal backslash-n pair in the stored text into a real line break, so a
		// stored "a\nb" shows on two lines.
		listview_push_list_content_text.setText(item.getContentText().replace(
				"\\n", "\n"));
		if (item.isRead()) {
			// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
			// the same layout.
			listview_push_list_new_image.setVisibility(View.INVISIBLE);
		} else {
			listview_push_list_new_image.setVisibility(View.VISIBLE);
		}
	}

}
