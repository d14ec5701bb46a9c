/*
 * Binds one recommended-app row and handles its action button. didDealedItemView stores the
 * adapter's context, the item and a package value in fields, loads the picture, and sets the
 * titles and an open or download label. click later reads those same fields, so it acts on the row
 * last bound to this holder and needs at least one bind before it runs.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.constant.EventConstant;
import com.wellebex.ticket.anhui.event.MsgEvent;
import com.wellebex.ticket.anhui.object.RecommendAppData;
import com.wellebex.ticket.anhui.utils.ApplicationUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;

/**
 * 推荐应用
 * 
 */
@InjectLayer(R.layout.listview_recommend_app_item)
public class RecommendAppListViewHolder implements OnAdapterListener {

	/**
	 * Set on each bind and read by click; this field and packageName stay null until the first
	 * bind.
	 */
	private Context context;
	private String packageName;
	private RecommendAppData data;

	@InjectView
	ImageView recommend_app_img;
	@InjectView
	TextView recommend_app_title1_tv;
	@InjectView
	TextView recommend_app_title2_tv;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	TextView app_download_tv;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter mla, int index) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter mla, int index, String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter mla, int index) {
		this.context = mla.context;
		data = (RecommendAppData) mla.getItem(index);
		// The item's download URL value is what gets passed on as the package name, both for the
		// installed check here and for launching the app or opening the store in click.
		packageName = data.getDownloadUrl();
		ImagesUtils.loadImageNotFit(context, data.getPicUrl(), 0,
				recommend_app_img);
		recommend_app_title1_tv.setText(data.getTitle());
		recommend_app_title2_tv.setText(data.getDescribe());

		// click repeats the same installed check, so the button reads open exactly when a click
		// would launch the app, unless the install state changes between bind and click.
		if (ApplicationUtils.isApplicationClientAvailable(context, packageName)) {
			app_download_tv.setText("打开");
		} else {
			app_download_tv.setText("下载");
		}

	}

	/**
	 * 跳转包名
	 * 
	 * @param v
	 */
	public void click(View v) {
		// Posts the loading event before branching, so listeners for EVENT_RECOMMENDAPP hear of
		// every click whether the app is opened or the market is.
		EventBus.getDefault().post(
				new MsgEvent("请求loading", EventConstant.EVENT_RECOMMENDAPP));
		if (ApplicationUtils.isApplicationClientAvailable(context, packageName)) {// 如果应用存在跳转打开应用
			ApplicationUtils.doStartApplicationWithPackageName(context,
					packageName);
		} else {// 未安装直接去商店下载
			ApplicationUtils.goApplicationMarketWithPackageName(context,
					packageName);
		}
	}

}
