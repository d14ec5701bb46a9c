/*
 * Fills one text-and-image tile, loading the image at a size derived from the screen width and
 * setting the caption from TextImageData. The adapter's tag must hold a Context, since it is cast
 * and then used for metrics, resources and image loading.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.TextImageData;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;

/**
 * 文字图片
 * 
 */
@InjectLayer(R.layout.item_text_image)
public class TextImageViewHolder implements OnAdapterListener {

	@InjectView
	ImageView item_image_view;
	@InjectView
	TextView item_text_view;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter,
			int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter mla, int index,
			String item) {
		return mla.getItem(index);
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter,
			int position) {
		TextImageData data = (TextImageData) multipleLazyAdapter
				.getData(position);
		Context mThis = (Context) multipleLazyAdapter.getTag();
		// Width is half the screen width minus twice small_spacing, and height is a third of it
		// minus the same amount. With a 1080-pixel screen and an 8-pixel spacing, that gives 540 -
		// 16 = 524 by 360 - 16 = 344.
		int width = PixUtils.getDisplayMetricsWidth(mThis) / 2
				- (int) (mThis.getResources().getDimension(R.dimen.small_spacing) * 2);
		int height = PixUtils.getDisplayMetricsWidth(mThis) / 3
				- (int) (mThis.getResources().getDimension(R.dimen.small_spacing) * 2);

		ImagesUtils.loadImage(mThis, data.getImage(), item_image_view, true,
				width, height);
		item_text_view.setText(data.getText());
	}

}
