/*
 * A list-row holder for the injection adapter that shows an activity's image at full screen width.
 * willDealItemView returns false, and didDealedItemView sizes the row's ImageView and then loads
 * the item's image URL with loading and fallback drawables. encodeUrl is a helper for
 * percent-encoding http and https URLs.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.LogUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.ActivitiesData;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;

import java.net.URI;
import java.net.URL;

@InjectLayer(R.layout.listview_activities_list_item)
public class ActivitiesListViewHolder implements OnAdapterListener {

	@InjectView
	ImageView listview_activities_list_iv;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {

		ActivitiesData activitiesData = (ActivitiesData) adapter.getItem(position);
		
		// 按屏幕宽度调整ImageView大小后加载活动图片
		ImagesUtils.loadImageNotFit(adapter.context,
				activitiesData.getImageUrl(), R.drawable.icon_newui_activities_loading,
				R.drawable.icon_newui_activities_default, 0,
				resizeImageView(adapter, listview_activities_list_iv));
	}

	/**
	 * Sets the view to a fixed 80:37 box and returns the same view so it can be passed straight to
	 * the loader.
	 */
	private ImageView resizeImageView(MultipleLazyAdapter adapter, ImageView v) {

		// 宽度=屏幕宽度-左右边距
		int shadowWidth = adapter.context.getResources().getDimensionPixelSize(R.dimen.small_spacing) * 4;

		int width = PixUtils.getDisplayMetricsWidth(adapter.context) - shadowWidth;
		// Integer math truncates the result: a width of 1000 px gives a height of 37000 / 80 = 462
		// px.
		int height = width * 37 / 80;

		v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return v;
	}
	
	private static String encodeUrl(String strUrl) {
		String strEncodedUrl = strUrl;
		try {
			URL url = new URL(strUrl);
			if (url != null) {
				String strProtocol = url.getProtocol();
				if ((strProtocol != null) && (strProtocol.equals("http") || strProtocol.equals("https"))) {
					// The multi-argument URI constructor quotes characters that are illegal in
					// each part, so toASCIIString returns a percent-encoded form, for example with
					// spaces as %20.
					URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
					strEncodedUrl = uri.toASCIIString();
				}
			}
		} catch (Exception e) {
			// On any parse failure, the exception is only logged and the input string is returned
			// unchanged; protocols other than http and https are also returned unchanged.
			LogUtils.logInfo("TEST", e.getMessage());
		}
		return strEncodedUrl;
	}
}
