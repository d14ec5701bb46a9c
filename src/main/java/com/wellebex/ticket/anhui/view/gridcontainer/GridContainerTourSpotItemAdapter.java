/*
 * Fills one page of a paged grid with scenic spot ticket cards, where each page gets its own
 * adapter holding the full data list plus its page index. getCount caps a page at Rows × Columns
 * cards, and getViewIndex maps a cell position to an index into the shared list, which getView and
 * initItem both use. initItem sizes each card from the ViewPager's current height, binds title,
 * current and struck-through market price, and sizes and loads the picture once the price row has
 * been measured. A card tap goes to the listener set through setItemClickListener, while the buy
 * button opens the spot detail screen with the scenic id and logs an analytics event.
 */
package com.wellebex.ticket.anhui.view.gridcontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.wellebex.ticket.anhui.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.anhui.object.RescBaseData;
import com.wellebex.ticket.anhui.object.TourSpotData;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 门票视图Adapter
 */
public class GridContainerTourSpotItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Full list across all pages; only the slice from fragmentIndex × Columns × Rows onward is
	 * read here, so List.get throws unless the list holds that offset plus getCount() entries.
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
	 * Height in pixels that initItem divides by Rows to size the picture; card heights come from
	 * the ViewPager's live height instead.
	 */
	private int fullHeight;
	private int VerticalSpace;
	
	public GridContainerTourSpotItemAdapter(Context context,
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

	public void setItemClickListener(
			GridContainerItemClickListener gridContainerItemClickListener) {
		this.gridContainerItemClickListener = gridContainerItemClickListener;
	}

	/**
	 * Example: Rows 2 and Columns 3 give a page of 6; with unloadNumber 4 the grid shows 4 cards,
	 * with 10 it shows 6.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new card is inflated on every call and convertView is not reused, so each card gets
		// fresh listeners and layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_discover_tourspot_item, null);
		initItem(view, position);
		final View itemview = view;
		// Absolute list index, e.g. page 1 of a 2×3 grid turns position 2 into 8.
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
	 * 初始化门票视图Item条目
	 * @param view
	 * @param position
	 */
	private void initItem(View view, final int position) {
		LinearLayout fragment_discover_tourspot_item_layout = (LinearLayout)view.findViewById(R.id.fragment_discover_tourspot_item_layout);
		LinearLayout fragment_discover_tourspot_price_layout = (LinearLayout)view.findViewById(R.id.fragment_discover_tourspot_price_layout);
		final ImageView fragment_discover_tourspot_item_pic = (ImageView)view.findViewById(R.id.fragment_discover_tourspot_item_pic);
		TextView fragment_discover_tourspot_item_tv = (TextView)view.findViewById(R.id.fragment_discover_tourspot_item_tv);
		TextView fragment_discover_tourspot_price_text = (TextView)view.findViewById(R.id.fragment_discover_tourspot_price_text);
		TextView fragment_discover_tourspot_price_original_text = (TextView)view.findViewById(R.id.fragment_discover_tourspot_price_original_text);
		TextView fragment_discover_tourspot_amount_text = (TextView)view.findViewById(R.id.fragment_discover_tourspot_amount_text);
		// GONE removes the sold count from layout entirely, so the text set on it further down
		// never shows.
		fragment_discover_tourspot_amount_text.setVisibility(View.GONE);//隐藏卖出数量
		Button fragment_discover_tourspot_buy_btn = (Button)view.findViewById(R.id.fragment_discover_tourspot_buy_btn);

		//设置Item条目的高度
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)fragment_discover_tourspot_item_layout.getLayoutParams();
		// Example: a 900 px ViewPager, VerticalSpace 30 px and Rows 3 give (900 − 60) / 3 = 280 px
		// per card; params are only reassigned when the height differs.
		if(linearParams.height != (fragment_discover_viewpager.getHeight()-VerticalSpace*(Rows-1))/Rows){
			linearParams.height = (fragment_discover_viewpager.getHeight()-VerticalSpace*(Rows-1))/Rows;
			fragment_discover_tourspot_item_layout.setLayoutParams(linearParams);
		}
		
		final RescBaseData data = datalist.get(getViewIndex(position));
		// If the record is not a TourSpotData, this empty object supplies id, prices, sale count
		// and map, while title and picture still come from the original record.
		TourSpotData tourSpotData = new TourSpotData();
		if(data instanceof TourSpotData){
			tourSpotData = (TourSpotData)data;
		}
		// Read before the listener is built so the buy button carries this card's id.
		final String scenicId = tourSpotData.getScenicId();
		
		final HashMap<String, String> map = tourSpotData.toMap();

		// The title comes from the base record, so it shows even when the record is not a
		// TourSpotData.
		fragment_discover_tourspot_item_tv.setText(data.getTitle());
		
		//设置图片和价格的显示
		PixUtils.doViewHeight(fragment_discover_tourspot_price_layout, 
				new PixUtils.GlobalLayoutListener() {

					@Override
					public void doMeasuredSize(int measuredSize) {
						// The picture height depends on the measured price row, so sizing and
						// loading happen inside this callback.
						priceHeight = measuredSize;
						if(StringUtils.isStrNotEmpty(data.getImageUrl())){
							// Example: fullHeight 900, Rows 3, priceHeight 60 and small_spacing 10
							// give 300 − 60 − 10 = 230 px.
							int hh = fullHeight/Rows - priceHeight- context.getResources()
											.getDimensionPixelSize(R.dimen.small_spacing);
							ImagesUtils.loadImageNotFit(
									context, data.getImageUrl(),
									R.drawable.icon_newui_discover_grid_loading,
									R.drawable.icon_newui_discover_grid_default,
									0,
									resizeImageView(fragment_discover_tourspot_item_pic, hh));
						}else{
							// Without an image URL the default drawable is loaded and
							// small_spacing is not subtracted, so the same example gives 240 px.
							ImagesUtils.loadImageNotFit(context, 
									R.drawable.icon_newui_discover_grid_default, 
									R.drawable.icon_newui_discover_grid_loading, 
									R.drawable.icon_newui_discover_grid_default, 
									0, 
									resizeImageView(fragment_discover_tourspot_item_pic, fullHeight/Rows-priceHeight));
						}
					}
				});
				
		//设置价格的属性
		if(StringUtils.isStrNotEmpty(tourSpotData.getMinPrice())){
			// Braces mark the part ColorPhrase paints orange at middle size, the currency sign and
			// price, while the trailing 起 stays grey at wex size.
			String price = "{￥"+tourSpotData.getMinPrice()+"}起";
			fragment_discover_tourspot_price_text
					.setText(ColorPhrase
							.from(price)
							.withSeparator("{}")
							.innerColor(
									ContextCompat.getColor(context,
											R.color.orange_text))
							.outerColor(
									ContextCompat.getColor(context,
											R.color.gray_text))
							.innerSize(
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.middle_text_size))
							.outSize(
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.wex_text_size))
							.format());
		} else {
			// INVISIBLE rather than GONE keeps the price's space in the row when no minimum price
			// is given.
			fragment_discover_tourspot_price_text.setVisibility(View.INVISIBLE);
		}
		
		//设置原价
		if(StringUtils.isStrNotEmpty(tourSpotData.getMinMarketPrice())){
			// The market price is shown as plain grey text with the currency sign, with no colour
			// split.
			fragment_discover_tourspot_price_original_text.setText("￥" + tourSpotData.getMinMarketPrice());
			fragment_discover_tourspot_price_original_text.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
			// setFlags adds the strike-through flag to the paint's existing flags.
			fragment_discover_tourspot_price_original_text.getPaint().setFlags(fragment_discover_tourspot_price_original_text.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// Hidden but still taking space, as with the current price above.
			fragment_discover_tourspot_price_original_text.setVisibility(View.INVISIBLE);
		}
		
		//设置销量
		fragment_discover_tourspot_amount_text.setText(context.getResources().getString(R.string.tour_sold_num, tourSpotData.getSaleNum()));
		// Grey to match the other secondary text, though the view is GONE from the start of this
		// method.
		fragment_discover_tourspot_amount_text.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
		
		//设置购票按钮的属性
		fragment_discover_tourspot_buy_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								context, TouristSpotDetailActivity.class);
						// The detail screen receives only the scenic id, under the extra key data.
						intent.putExtra("data", scenicId
								);
						context.startActivity(intent);
						
						//统计事件：列表内点击【购票】
						MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("DiscoverFragment_tourspot_item"), map);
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
		// Half the screen width minus small_spacing, e.g. a 720 px screen with 10 px spacing gives
		// 350 px.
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
		// Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 2.75 is 27.5,
		// which becomes 28.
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
