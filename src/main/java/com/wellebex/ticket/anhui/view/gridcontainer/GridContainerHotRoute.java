/*
 * Splits a list of RescBaseData items into pages of Rows × Columns cells. Each page is a GridView
 * inside a child fragment of a ViewPager, and a row of footer dots follows the selected page.
 * Callers build the pages with initData, or with refreshData when replacing earlier data, and pass
 * a parent Fragment whose activity and child FragmentManager are used. Each HotRouteFragment reads
 * the data, grid size and remaining counts back from this container when it initialises, then adds
 * its item adapter to adpterlist.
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

import java.util.ArrayList;
import java.util.List;

public class GridContainerHotRoute extends LinearLayout {
	private Fragment parent; 									/**父Fragment上下文**/
	/**
	 * Page fragments in page order; each page fragment finds its own index by looking itself up
	 * here.
	 */
	private List<Fragment> fragmentlist = new ArrayList<Fragment>(); 				/**childfragment数量**/
	/**
	 * Filled only as page fragments run their init, so it can hold fewer adapters than there are
	 * pages.
	 */
	private List<GridContainerHotRouteItemAdapter> adpterlist = new ArrayList<GridContainerHotRouteItemAdapter>(); 		/**childfragment的gridview控件**/
	private List<ImageView> indexlist = new ArrayList<ImageView>();							/**页脚的索引图片**/
	private List<? extends RescBaseData> data = new ArrayList<RescBaseData>();
	/**
	 * For each page, how many items remain from that page's first item to the end of data; with 10
	 * items on 2×3 pages it holds 10 and then 4.
	 */
	private List<Integer> unloadNumberlist = new ArrayList<Integer>(); 		/**后续剩余条目列表**/
	
	private GridContainerItemClickListener gridContainerItemClickListener;
	private int Columns;  		/** 列数，表示一个viewpager中的style类型 **/
	private int Rows;			/** 行数，表示一个viewpager中的style个数 **/
	private int pageNumber;     /** 所需要的页码 **/
	
	private ViewPager fragment_discover_viewpager;
	private LinearLayout fragment_discover_foot;
	private ImageView fragment_discover_viewpage_0;
	private ViewPager.OnPageChangeListener pageChangeListener;
	
	public GridContainerHotRoute(Context context) {
		super(context);
		initView(context);
	}

	public GridContainerHotRoute(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GridContainerHotRoute(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Inflates the pager and footer into this layout and seeds indexlist with the inflated first
	 * dot, which refreshData later puts back as the only footer child.
	 */
	private void initView(Context context) {
		View v = View.inflate(context, R.layout.fragment_discover_view, this);
		fragment_discover_viewpager = (ViewPager) v.findViewById(R.id.fragment_discover_viewpager);
		fragment_discover_foot = (LinearLayout) v.findViewById(R.id.fragment_discover_foot);
		fragment_discover_viewpage_0 = (ImageView) v.findViewById(R.id.fragment_discover_viewpage_0);
		
		// Pages within five positions of the current one are kept by the pager, so with up to six
		// pages every page fragment, and its item adapter, stays alive.
		fragment_discover_viewpager.setOffscreenPageLimit(5);
		indexlist.add(fragment_discover_viewpage_0);
	}

	public void setParentFragment(Fragment parent) {
		this.parent = parent;
	}
	
	/**
	 * 获取ViewPager 
	 * @return
	 */
	public ViewPager getViewPager(){
		return fragment_discover_viewpager;
	}
	
	public void setGridContainerItemClickListener(
			GridContainerItemClickListener gridContainerItemClickListener) {
		this.gridContainerItemClickListener = gridContainerItemClickListener;
		for(int i=0;i<adpterlist.size();i++)
			adpterlist.get(i).setItemClickListener(this.gridContainerItemClickListener);
	}
	
	/**
	 * Resets only when earlier data was non-empty: the page, adapter and remaining-count lists are
	 * emptied, and the footer goes back to the single first dot, shown selected, so initData
	 * rebuilds pages and dots from scratch.
	 */
	public void refreshData(Fragment parent, int Rows, int Columns, List<? extends RescBaseData> data){
		this.parent = parent;
		if(this.data.size()!=0){
			fragmentlist.clear();
			adpterlist.clear();
			indexlist.clear();
			unloadNumberlist.clear();
			indexlist.add(fragment_discover_viewpage_0);
			fragment_discover_foot.removeAllViews();
			fragment_discover_foot.addView(fragment_discover_viewpage_0);
			indexlist.get(0).setImageResource(R.drawable.fragment_discover_viewpager_index_selected);
		}
		
		initData(this.parent,Rows,Columns,data);
	}
	

	/**
	 * 初始化数据 
	 * @param parent 父Fragment
	 * @param Rows 格子的行数
	 * @param Columns 格子的列数
	 * @param data 填充内容数据
	 */
	public void initData(Fragment parent, int Rows, int Columns,List<? extends RescBaseData> data) {
		this.parent = parent;
		this.Rows = Rows;
		this.Columns = Columns;
		this.data = data;
		int unloadNumber = data.size();
		// Page count is the ceiling of size over Rows*Columns: 10 items on 2×3 pages give 1.67,
		// truncated to 1 here and raised to 2 below.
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
			// Each new page records the items still left at its start, then the count drops by one
			// full page, so the last entry can be smaller than a page.
			for(int i=0;i<pageNumber;i++){
				HotRouteFragment fragment = new HotRouteFragment();
				// The fragment reads the container's lists and grid size in its init, so this link
				// has to be set before the pager creates it.
				fragment.container = this;
				fragmentlist.add(fragment);
				unloadNumberlist.add(unloadNumber);
				unloadNumber -= Rows*Columns;
			}
		}
		
		
		//配置页脚索引
		int addNum=this.pageNumber-indexlist.size();
		// addNum is taken before the loop because indexlist grows inside it; each new dot starts
		// unselected and reuses the first dot's layout params.
		if (this.indexlist.size() < this.pageNumber) {
			for(int j=0;j<addNum;j++){
				ImageView mImageView = new ImageView(parent.getActivity());
				LinearLayout.LayoutParams linearParams = (LayoutParams) indexlist
						.get(0).getLayoutParams();
				mImageView.setLayoutParams(linearParams);
				mImageView.setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
				fragment_discover_foot.addView(mImageView);
				indexlist.add(mImageView);
			}
		}
		
		GridContainerPagerAdapter pageradapter = new GridContainerPagerAdapter(
				parent.getChildFragmentManager(), fragmentlist);
		fragment_discover_viewpager.setAdapter(pageradapter);

		// Each initData call replaces the listener registered by the previous call.
		// onPageSelected needs indexlist to hold at least pageNumber dots.
		if (pageChangeListener != null)
			fragment_discover_viewpager.removeOnPageChangeListener(pageChangeListener);
		pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetViewPagerIndex();
				indexlist.get(position).setImageResource(
						R.drawable.fragment_discover_viewpager_index_selected);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		};
		fragment_discover_viewpager.addOnPageChangeListener(pageChangeListener);
	}

	private void resetViewPagerIndex() {
		for (int i = 0; i < indexlist.size(); i++) {
			indexlist.get(i).setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
		}
	}

	class GridContainerPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> mFragments;

		public GridContainerPagerAdapter(FragmentManager fm,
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
			return (mFragments != null) ? mFragments.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the ViewPager treat every existing page as removed whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
	
	
	@InjectLayer(R.layout.fragment_discover_hotroute)
	public static class HotRouteFragment extends TicketBaseSupportFragment {
		private GridContainerHotRoute container;
		@InjectView
		private GridView fragment_discover_hotroute_gridview;
		private int fragmentIndex;
		
		@InjectInit
		public void init() {
			// The page index is this fragment's position in container.fragmentlist, matched by
			// identity; if it is not found, it stays 0, the first page.
			for (int i = 0; i < container.fragmentlist.size(); i++) {
				if (container.fragmentlist.get(i) == this) {
					fragmentIndex = i;
					break;
				}
			}
			
			// The adapter gets the full data list plus this page's remaining count and index, from
			// which it works out its cell count and data offset.
			GridContainerHotRouteItemAdapter item_adapter = new GridContainerHotRouteItemAdapter(getActivity(), (List<? extends RescBaseData>)container.data,container.fragment_discover_viewpager, container.unloadNumberlist.get(fragmentIndex), container.Rows, container.Columns, fragmentIndex);
			item_adapter.setItemClickListener(container.gridContainerItemClickListener);
			container.adpterlist.add(item_adapter);
			fragment_discover_hotroute_gridview.setAdapter(item_adapter);
			fragment_discover_hotroute_gridview.setNumColumns(container.Columns);
		}
	}
}
