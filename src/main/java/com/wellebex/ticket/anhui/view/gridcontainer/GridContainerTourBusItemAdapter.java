/*
 * Fills one page of a paged grid with tour bus cards, where each page gets its own adapter holding
 * the full data list plus its page index. getCount caps a page at Rows × Columns cards, and
 * getViewIndex turns a cell position into an index into the shared list, which both getView and
 * initItem use to pick the record. initItem sizes each card from the ViewPager's current height,
 * binds the route name and a two-colour starting price, and sizes and loads the picture only once
 * the price row has been measured. Tapping a card goes to the listener set through
 * setItemClickListener, while the buy button opens the detail screen and logs an analytics event.
 */
package com.wellebex.ticket.anhui.view.gridcontainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusDetailActivity;
import com.wellebex.ticket.anhui.object.RescBaseData;
import com.wellebex.ticket.anhui.object.TourBusData;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 旅游巴士视图Adapter
 */
public class GridContainerTourBusItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Full list across all pages; this adapter reads only the slice starting at fragmentIndex ×
	 * Columns × Rows, so List.get throws unless the list holds that offset plus getCount()
	 * entries.
	 */
	private List<? extends RescBaseData> datalist = new ArrayList<>();
	private ViewPager fragment_discover_viewpager;
	/**
	 * Caps the card count in getCount whenever it is smaller than one full page.
	 */
	private int unloadNumber;
	private int Rows;
	private int Columns;
	/**
	 * Zero-based page number that getViewIndex uses to offset positions into datalist.
	 */
	private int fragmentIndex;
	/**
	 * Height in pixels that initItem divides by Rows to size the picture; card heights instead
	 * come from the ViewPager's live height.
	 */
	private int fullHeight;
	private int VerticalSpace;
	
	public GridContainerTourBusItemAdapter(Context context,
			List<? extends RescBaseData> list,
			ViewPager fragment_discover_viewpager, int unloadNumber, int Rows,
			int Columns, int fragmentIndex, int fullHeight) {
		super();
		this.context = context;
		this.datalist = list;
		this.fragment_discover_viewpager = fragment_discover_viewpager;
		this.unloadNumber = unloadNumber;
		this.Rows = Rows;
		this.Columns = Columns;
		this.fragmentIndex = fragmentIndex;
		this.fullHeight = fullHeight;
		// Gap between rows in pixels, subtracted Rows − 1 times when sizing each card.
		VerticalSpace = dip2px(context, 10);//10dp的竖直间距
	}

	/**
	 * May stay unset, in which case card taps are only logged as errors.
	 */
	private GridContainerItemClickListener gridContainerItemClickListener;
	public void setItemClickListener(GridContainerItemClickListener gridContainerItemClickListener){
		this.gridContainerItemClickListener = gridContainerItemClickListener;
	}
	
	/**
	 * Example: Rows 2 and Columns 2 give a page of 4; with unloadNumber 3 the grid shows 3 cards,
	 * with 7 it shows 4.
	 */
	@Override
	public int getCount() {
		//展示数据小于一页的时候，只展示本身数量的Item
		return unloadNumber >= Columns * Rows ? Columns * Rows : unloadNumber;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record from datalist.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new card is inflated on every call and convertView is not reused, so each card gets
		// fresh listeners and layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_discover_tourbus_item, null);
		initItem(view, position);
		final View itemview = view;
		// Captured once so the handler reports the absolute list index, e.g. page 2 of a 2×2 grid
		// turns position 1 into 9.
		final int viewindex = getViewIndex(position);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(gridContainerItemClickListener!=null){
					RescBaseData data = datalist.get(viewindex);
					gridContainerItemClickListener.onItemClick(itemview, viewindex, data);
				}else{
					Log.e("gridContainerItemClickListener", "null");
				}
			}
		});
		return view;
	}

	
	/**
	 * All cards on this adapter share this field; each measure callback writes it and then reads
	 * it back straight away.
	 */
	private int priceHeight;

	/**
	 * 初始化旅游巴士视图Item条目
	 * @param view
	 * @param position
	 */
	private void initItem(View view, final int position) {
		LinearLayout fragment_discover_tourbus_item_layout = (LinearLayout)view.findViewById(R.id.fragment_discover_tourbus_item_layout);
		LinearLayout fragment_discover_tourbus_price_layout = (LinearLayout)view.findViewById(R.id.fragment_discover_tourbus_price_layout);
		ImageView fragment_discover_tourbus_item_pic = (ImageView)view.findViewById(R.id.fragment_discover_tourbus_item_pic);
		TextView fragment_discover_tourbus_item_tv = (TextView)view.findViewById(R.id.fragment_discover_tourbus_item_tv);
		TextView fragment_discover_tourbus_price_text = (TextView)view.findViewById(R.id.fragment_discover_tourbus_price_text);
		Button fragment_discover_tourbus_buy_btn = (Button)view.findViewById(R.id.fragment_discover_tourbus_buy_btn);

		//设置Item条目的高度
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)fragment_discover_tourbus_item_layout.getLayoutParams();
		// Example: a 1000 px ViewPager, VerticalSpace 20 px and Rows 2 give (1000 − 20) / 2 = 490
		// px per card; params are only reassigned when the height differs.
		if(linearParams.height != (fragment_discover_viewpager.getHeight()-VerticalSpace*(Rows-1))/Rows){
			linearParams.height = (fragment_discover_viewpager.getHeight()-VerticalSpace*(Rows-1))/Rows;
			fragment_discover_tourbus_item_layout.setLayoutParams(linearParams);
		}
		
		final RescBaseData data = datalist.get(getViewIndex(position));
		// If the record is not a TourBusData, this empty object supplies name, price and map,
		// while the picture still comes from the original record.
		TourBusData tourbusData = new TourBusData();
		if(data instanceof TourBusData){
			tourbusData = (TourBusData)data;
		}
		// Built once and shared by the buy button, which reads the tour bus id from it and sends
		// it as the analytics event parameters.
		final HashMap<String, String> map = tourbusData.toMap();
		
		fragment_discover_tourbus_item_tv.setText(tourbusData.getRouteName());

		//设置图片和价格的显示
		PixUtils.doViewHeight(fragment_discover_tourbus_price_layout,
				new PixUtils.GlobalLayoutListener() {

					@Override
					public void doMeasuredSize(int measuredSize) {
						// The picture height depends on the measured price row, so sizing and
						// loading happen inside this callback.
						priceHeight = measuredSize;
						if(StringUtils.isStrNotEmpty(data.getImageUrl())){						
							// Example: fullHeight 1000, Rows 2, priceHeight 80 and small_spacing
							// 10 give 500 − 80 − 10 = 410 px.
							int hh = fullHeight/Rows - priceHeight- context.getResources()
											.getDimensionPixelSize(R.dimen.small_spacing);
							ImagesUtils.loadImageNotFit(
									context,
									data.getImageUrl(),
									R.drawable.icon_newui_discover_grid_loading,
									R.drawable.icon_newui_discover_grid_default,
									0,
									resizeImageView(fragment_discover_tourbus_item_pic, hh));
						}else{
							// Without an image URL the default drawable is loaded and
							// small_spacing is not subtracted, so the same example gives 420 px.
							ImagesUtils.loadImageNotFit(
									context,
									R.drawable.icon_newui_discover_grid_default,
									R.drawable.icon_newui_discover_grid_loading,
									R.drawable.icon_newui_discover_grid_default,
									0,
									resizeImageView(fragment_discover_tourbus_item_pic, fullHeight/Rows-priceHeight));
						}
					}
				});
		
		//设置价格和购买按钮的属性
		String price = "{￥"+tourbusData.getMinPrice()+"}起";
		// ColorPhrase splits on the braces: the part inside, the currency sign and price, gets the
		// orange colour and middle size, and the trailing 起 is grey at wex size.
		fragment_discover_tourbus_price_text
				.setText(ColorPhrase.from(price)
						.withSeparator("{}")
						.innerColor(
								ContextCompat.getColor(context,
										R.color.orange_text))
						.outerColor(
								ContextCompat.getColor(context,
										R.color.gray_text))
						.innerSize(
								context.getResources().getDimensionPixelSize(
										R.dimen.middle_text_size))
						.outSize(
								context.getResources().getDimensionPixelSize(
										R.dimen.wex_text_size)).format());
		fragment_discover_tourbus_buy_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								context, TourBusDetailActivity.class);
						// The detail screen receives only the map's tourBusId value, under the
						// extra key data.
						intent.putExtra("data", map.get("tourBusId")
								);
						context.startActivity(intent);
						
						//统计事件：列表内点击【购票】
						MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("DiscoverFragment_tourbus_item"), map);
					}
				});
	}


	/**
	 * 设置图片大小
	 * @param pic
	 * @param height
	 * @return
	 */
	private ImageView resizeImageView(ImageView pic, int height) {
		// Half the screen width minus small_spacing, e.g. a 1080 px screen with 10 px spacing
		// gives 530 px.
		int width = PixUtils.getDisplayMetricsWidth(context) / 2
				- context.getResources()
						.getDimensionPixelSize(R.dimen.small_spacing);
		// FrameLayout params are set, so the picture must sit directly inside a FrameLayout.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, height);
		pic.setLayoutParams(layoutParams);
		// Returns the same view so the call can be passed inline to the image loader.
		return pic;
	}

	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 2.625 is 26.25,
		// which becomes 26.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 这个函数目的是为获取View显示数据的Index下标
	 * @param position
	 * @return
	 */
	private int getViewIndex(int position) {
		// Records are laid out page by page in list order, so page index times cells per page plus
		// the cell position finds the record.
		return fragmentIndex * Columns * Rows + position;
	}
}
