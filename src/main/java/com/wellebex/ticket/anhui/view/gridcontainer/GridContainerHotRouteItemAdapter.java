/*
 * Supplies the cells for one page of a paged grid. It holds the whole RescBaseData list but
 * exposes only this page's slice, turning each local position into an index in the full list. Each
 * cell shows the item's title and an image sized from the screen width. A tap passes the cell
 * view, the full-list index and the item to the click listener.
 */
package com.wellebex.ticket.anhui.view.gridcontainer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.RescBaseData;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;

import java.util.ArrayList;
import java.util.List;

public class GridContainerHotRouteItemAdapter extends BaseAdapter {
	private Context context;
	private List<? extends RescBaseData> datalist = new ArrayList<>();
	private GridContainerItemClickListener gridContainerItemClickListener;
	/**
	 * Items left from this page's first item to the end of the list; it caps getCount on the last
	 * page.
	 */
	private int unloadNumber;
	private int Columns;  		/** 列数，表示一个viewpager中的style类型 **/
	private int Rows;			/** 行数，表示一个viewpager中的style个数 **/
	private int fragmentIndex;

	
	public GridContainerHotRouteItemAdapter(Context context, List<? extends RescBaseData> list,ViewPager viewpager, int unloadNumber,
			int Rows, int Columns, int fragmentIndex) {
		this.context = context;
		this.datalist = list;
		this.unloadNumber = unloadNumber;
		this.Rows = Rows;
		this.Columns = Columns;
		this.fragmentIndex = fragmentIndex;
		
	}
	
	public void setItemClickListener(
			GridContainerItemClickListener gridContainerItemClickListener) {
		this.gridContainerItemClickListener = gridContainerItemClickListener;
	}
	
	
	@Override
	public int getCount() {
		// One full page of Columns*Rows cells, or fewer on the last page: with 2×3 pages and 4
		// items left it returns 4.
		return unloadNumber>=Columns*Rows?Columns*Rows:unloadNumber;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_discover_hotroute_item, null);
		initItem(view,position);
		
		final View itemview = view;
		final int viewindex = getViewIndex(position);
		// viewindex is fixed when the view is built, so the click reports the full-list index even
		// though GridView positions restart at 0 on each page.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(gridContainerItemClickListener!=null){
					RescBaseData data = datalist.get(viewindex);
					gridContainerItemClickListener.onItemClick(itemview,viewindex,data);
				}
				else
					Log.e("gridContainerItemClickListener","null");
			}
		});
		return view;
	}
	
	
	private void initItem(View view, int position) {
		ImageView fragment_discover_hotroute_item_pic = (ImageView) view
				.findViewById(R.id.fragment_discover_hotroute_item_pic);
		TextView fragment_discover_hotroute_item_tv = (TextView) view
				.findViewById(R.id.fragment_discover_hotroute_item_tv);	
		
		RescBaseData data = datalist.get(getViewIndex(position));
		fragment_discover_hotroute_item_tv.setText(data.getTitle());
		if(StringUtils.isStrNotEmpty(data.getImageUrl()))
			ImagesUtils.loadImage(context, data.getImageUrl(), R.drawable.icon_newui_discover_grid_loading, R.drawable.icon_newui_discover_grid_default, 0, resizeImageView(fragment_discover_hotroute_item_pic));
		else
			ImagesUtils.loadImage(context, R.drawable.icon_newui_discover_grid_default, R.drawable.icon_newui_discover_grid_loading, R.drawable.icon_newui_discover_grid_default, 0, resizeImageView(fragment_discover_hotroute_item_pic));
	}
	
	private ImageView resizeImageView(ImageView v) {
		// Two image widths fit the screen with three spacings around them, and the height keeps a
		// 140:87 ratio: a 1080 px screen with 30 px spacing gives (1080-90)/2 = 495 wide by
		// 495*87/140 = 307 high.
		int width = (PixUtils.getDisplayMetricsWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.middle_spacing)*3)/2;
		int height = width*87/140;
		v.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		return v;
	}
	
	private int getViewIndex(int position){
		// Page offset plus local position: with 2×3 pages, position 2 on page 1 maps to 1*3*2+2 =
		// 8.
		return fragmentIndex*Columns*Rows+position;
	}

	

}
