/*
 * Lays a RescBaseData list out as pages of Rows × Columns cells. Each page is a tourbusFragment
 * holding a GridView inside a ViewPager, and footer dots track the selected page. Callers use
 * initData, or refreshData when replacing earlier data, and pass a parent Fragment whose activity
 * gives the dots their context and whose child FragmentManager hosts the pages. In their init,
 * page fragments read the data, grid size, remaining counts and fullHeight back from this
 * container, then add their adapters to adpterlist, which receives the click listener.
 */
package com.wellebex.ticket.anhui.view.gridcontainer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.object.RescBaseData;
import com.wellebex.ticket.anhui.utils.PixUtils;

import java.util.ArrayList;
import java.util.List;

public class GridContainerTourBus extends LinearLayout {
	private Fragment parent; 									/**父Fragment上下文**/
	/**
	 * Page fragments in page order; each finds its own index by identity in this list.
	 */
	private List<Fragment> fragmentlist = new ArrayList<Fragment>(); 				/**childfragment数量**/
	/**
	 * Grows only as page fragments initialise, so it can be shorter than the page count.
	 */
	private List<GridContainerTourBusItemAdapter> adpterlist = new ArrayList<GridContainerTourBusItemAdapter>(); 		/**childfragment的gridview控件**/
	private List<ImageView> indexlist = new ArrayList<ImageView>();							/**页脚的索引图片**/
	private List<? extends RescBaseData> data = new ArrayList<RescBaseData>();
	/**
	 * Per page, the items remaining from its first item onward: 7 items on 1×3 pages give 7, 4 and
	 * 1.
	 */
	private List<Integer> unloadNumberlist = new ArrayList<Integer>(); 		/**后续剩余条目列表**/
	
	private GridContainerItemClickListener gridContainerItemClickListener;
	private int Columns;  		/** 列数，表示一个viewpager中的style类型 **/
	private int Rows;			/** 行数，表示一个viewpager中的style个数 **/
	private int pageNumber;     /** 所需要的页码 **/
	/**
	 * Set on each initData call; a page reads it at init time, so a new value affects only pages
	 * built afterwards.
	 */
	private int fullHeight;   /**最大高度**/
	private ViewPager fragment_discover_tourbus_viewpager;
	private LinearLayout fragment_discover_tourbus_foot;
	private ImageView fragment_discover_tourbus_viewpage_0;
	private ViewPager.OnPageChangeListener pageChangeListener;
	
	public GridContainerTourBus(Context context) {
		super(context);
		initView(context);
	}

	public GridContainerTourBus(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GridContainerTourBus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		View v = View.inflate(context, R.layout.fragment_discover_view_tourbus, this);
		fragment_discover_tourbus_viewpager = (ViewPager) v.findViewById(R.id.fragment_discover_tourbus_viewpager);
		fragment_discover_tourbus_foot = (LinearLayout) v.findViewById(R.id.fragment_discover_tourbus_foot);
		fragment_discover_tourbus_viewpage_0 = (ImageView) v.findViewById(R.id.fragment_discover_tourbus_viewpage_0);
		
		// Keeps up to five pages on either side of the current one created.
		fragment_discover_tourbus_viewpager.setOffscreenPageLimit(5);
		// The inflated first dot stays entry 0 of indexlist, and new dots reuse its layout params.
		indexlist.add(fragment_discover_tourbus_viewpage_0);
	}

	public void setParentFragment(Fragment fragment) {
		this.parent = fragment;
	}
	
	/**
	 * 获取ViewPager 
	 * @return
	 */
	public ViewPager getViewPager(){
		return fragment_discover_tourbus_viewpager;
	}
	
	/**
	 * Updates the adapters already built; later ones pick the listener up from this field during
	 * init.
	 */
	public void setGridContainerItemClickListener(
			GridContainerItemClickListener gridContainerItemClickListener) {
		this.gridContainerItemClickListener = gridContainerItemClickListener;
		for(int i=0;i<adpterlist.size();i++)
			adpterlist.get(i).setItemClickListener(this.gridContainerItemClickListener);
	}
	
	/**
	 * When earlier data exists, clears the pages, adapters and remaining counts and trims the
	 * footer back to the first dot, shown selected, before initData rebuilds; fullHeight is passed
	 * straight through.
	 */
	public void refreshData(Fragment parent, int Rows, int Columns,int fullHeight,List<? extends RescBaseData> data){
		this.parent = parent;
		if(this.data.size()!=0){
			fragmentlist.clear();
			adpterlist.clear();
			indexlist.clear();
			unloadNumberlist.clear();
			indexlist.add(fragment_discover_tourbus_viewpage_0);
			fragment_discover_tourbus_foot.removeAllViews();
			fragment_discover_tourbus_foot.addView(fragment_discover_tourbus_viewpage_0);
			indexlist.get(0).setImageResource(R.drawable.fragment_discover_viewpager_index_selected);
		}
		
		initData(this.parent,Rows,Columns,fullHeight,data);
	}
	

	/**
	 * 初始化数据 
	 * @param parent 父Fragment
	 * @param Rows 格子的行数
	 * @param Columns 格子的列数
	 * @param data 填充内容数据
	 */
	public void initData(Fragment parent, int Rows, int Columns,int fullHeight,List<? extends RescBaseData> data) {
		this.parent = parent;
		this.Rows = Rows;
		this.Columns = Columns;
		this.data = data;
		this.fullHeight =fullHeight;
		int unloadNumber = data.size();
		// Ceiling of size over Rows*Columns, done as truncation plus a bump: 7 items on 1×3 pages
		// give 2.33, so 2 and then 3.
		this.pageNumber =(int)((double)data.size()/(Rows*Columns));
		
		//判断页码是否会在小数位
		if((double)data.size()/(Rows*Columns)>pageNumber)
			//如果是的话，页码加一（意味着剩余数量并不填满一整页）
			pageNumber +=1;
		
		//判断是否填充数量是否小于一行，如果是的话，一行以内全部填充
		if(data.size()<=Columns)
			this.Rows = 1;
	
		//配置childfragment列表
		if (this.fragmentlist.size() < this.pageNumber) {
			// Pages are only added when the list is shorter than pageNumber; each takes the
			// current remaining count, which then falls by a full page.
			for(int i=0;i<pageNumber;i++){
				tourbusFragment fragment = new tourbusFragment();
				// Set before the pager creates the fragment, since its init reads everything from
				// the container.
				fragment.container = this;
				fragmentlist.add(fragment);
				unloadNumberlist.add(unloadNumber);
				unloadNumber -= Rows*Columns;
			}
		}
		
		
		//配置页脚索引
		int addNum=this.pageNumber-indexlist.size();
		// addNum is fixed before the loop because indexlist grows as dots are added; new dots
		// start unselected.
		if (this.indexlist.size() < this.pageNumber) {
			for(int j=0;j<addNum;j++){
				ImageView mImageView = new ImageView(parent.getActivity());
				LinearLayout.LayoutParams linearParams = (LayoutParams) indexlist
						.get(0).getLayoutParams();
				mImageView.setLayoutParams(linearParams);
				mImageView.setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
				fragment_discover_tourbus_foot.addView(mImageView);
				indexlist.add(mImageView);
			}
		}
		
		// A new adapter over fragmentlist replaces the pager's adapter on every call, with
		// parent's child FragmentManager as host.
		GridContainertourbusPagerAdapter pageradapter = new GridContainertourbusPagerAdapter(
				parent.getChildFragmentManager(), fragmentlist);
		fragment_discover_tourbus_viewpager.setAdapter(pageradapter);

		// Each initData call replaces the listener added by the previous call.
		// onPageSelected needs at least pageNumber dots in indexlist.
		if (pageChangeListener != null)
			fragment_discover_tourbus_viewpager.removeOnPageChangeListener(pageChangeListener);
		pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clearing all dots first leaves just the dot at position marked.
				resetViewPagerIndex();
				indexlist.get(position).setImageResource(
						R.drawable.fragment_discover_viewpager_index_selected);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		};
		fragment_discover_tourbus_viewpager.addOnPageChangeListener(pageChangeListener);
	}

	private void resetViewPagerIndex() {
		for (int i = 0; i < indexlist.size(); i++) {
			indexlist.get(i).setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
		}
	}

	class GridContainertourbusPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> mFragments;

		public GridContainertourbusPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			// Reads the container's list directly, so the count tracks fragmentlist.
			return (mFragments != null) ? mFragments.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	
	@InjectLayer(R.layout.fragment_discover_tourbus)
	public static class tourbusFragment extends TicketBaseSupportFragment {
		private GridContainerTourBus container;
		@InjectView
		private GridView fragment_discover_tourbus_gridview;
		private int fragmentIndex;
		
		@InjectInit
		public void init() {
			// Page index by identity in the container's list; stays 0 if this fragment isn't
			// found.
			for (int i = 0; i < container.fragmentlist.size(); i++) {
				if (container.fragmentlist.get(i) == this) {
					fragmentIndex = i;
					break;
				}
			}
			// Height handed to this page's items: fullHeight minus the middle_smaller_spacing
			// dimension in pixels.
			int fullHeightResize = container.fullHeight - getResources().getDimensionPixelSize(R.dimen.middle_smaller_spacing);
			// The adapter gets the full data, this page's remaining count and index, the grid size
			// and the reduced height.
			GridContainerTourBusItemAdapter item_adapter = new GridContainerTourBusItemAdapter(getActivity(), (List<? extends RescBaseData>) container.data, container.fragment_discover_tourbus_viewpager, container.unloadNumberlist.get(fragmentIndex), container.Rows, container.Columns, fragmentIndex,fullHeightResize);
			item_adapter.setItemClickListener(container.gridContainerItemClickListener);
			container.adpterlist.add(item_adapter);
			fragment_discover_tourbus_gridview.setAdapter(item_adapter);
			// The column count matches the Columns used for paging, so cells fill in the order the
			// adapter's indexes expect.
			fragment_discover_tourbus_gridview.setNumColumns(container.Columns);
		}
	}
}
