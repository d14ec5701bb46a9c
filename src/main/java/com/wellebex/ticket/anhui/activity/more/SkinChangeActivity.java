/*
 * Deprecated skin picker that fills a GridView with two fixed skin names through LazyAdapter and
 * SkinViewHolder.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.os.Environment;
import android.widget.GridView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.view.holder.SkinViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤更换
 * 
 */

@Deprecated
@InjectLayer(R.layout.activity_skin_change)
public class SkinChangeActivity extends TicketBaseActivity {

	@InjectView
	GridView skin_change_gridview;

	private LazyAdapter<?, ?> skinAdapter;

	/**
	 * External storage root plus "Download" and the skin file name, e.g.
	 * <root>/Download/LightTheme.skin.
	 */
	private static final String SKIN_DIR = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "Download"
			+ File.separator + "LightTheme.skin";
	private static final String SKIN_NAME = "LightTheme.skin";

	private boolean isOfficalSelected = true;

	private List<String> skinList = new ArrayList<String>();

	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis,
				getResources().getString(R.string.title_skin_change));
		initSkin();
		skinAdapter = LazyAdapter.createAdapter(skin_change_gridview,
				skinList, SkinViewHolder.class);
		skin_change_gridview.setAdapter(skinAdapter);
	}

	private void initSkin() {
		// Appends on every call, so a second call would list each name twice.
		skinList.add("默认");
		skinList.add("清新");
	}
}
