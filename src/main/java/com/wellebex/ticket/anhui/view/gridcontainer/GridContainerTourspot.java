/*
 * Pages a list of RescBaseData items across a ViewPager, with Rows × Columns grid cells per page
 * and a row of dot indicators under it. initData computes the page count and creates one
 * TourSpotFragment per page, along with that page's remaining-item count. It adds dot views until
 * there is one per page, then installs a FragmentPagerAdapter and a page listener that moves the
 * selected dot. When a page fragment's @InjectInit runs, it reads this container's shared fields
 * (data, Rows, Columns, fullHeight, unloadNumberlist) to build its grid adapter, so initData must
 * set them before the adapter is attached. refreshData clears an earlier load before calling
 * initData again.
 */
package com.wellebex.ticket.anhui.view.gridcontainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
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

/**
 * 景区的GridView
 *
 */
public class GridContainerTourspot extends LinearLayout {
    
    /**
     * Its child FragmentManager hosts the page fragments, and its activity creates the extra dot
     * views, so it must be attached before initData runs.
     */
    private Fragment              parent;
    
    private ViewPager             fragment_discover_tourspot_viewpager; // 内容的ViewPager
    /**
     * Kept so the next initData call can unregister it before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
                                                                        
    private List<Fragment>        fragmentlist      = new ArrayList<Fragment>(); // Fragment列表
                                                                                
    /**
     * Filled by each TourSpotFragment.init as its page is built, and used to push a later click
     * listener into existing pages.
     */
    private List<GridContainerTourSpotItemAdapter> adpterlist        = new ArrayList<GridContainerTourSpotItemAdapter>(); // Adpter列表
                                                                                                           
    private LinearLayout          fragment_discover_tourspot_foot;           // adapter下的点指示
                                                                              
    /**
     * Holds one dot per page; entry 0 is always the dot from the inflated layout, which is reused
     * across refreshes.
     */
    private List<ImageView>       indexlist         = new ArrayList<ImageView>(); // 页面指示图片列表
                                                                               
    private List<? extends RescBaseData> data              = new ArrayList<RescBaseData>(); // 显示的数据数据
                                                                                        
    private ImageView             fragment_discover_tourspot_viewpage_0;     // 第一个页面的指示图片
                                                                              
    private GridContainerItemClickListener gridContainerItemClickListener;   // 景区点击事件监听
                                                                             
    private int                   pageNumber;                                // 页数
                                                                             
    /**
     * May be forced to 1 when all items fit in one row; the page size used in initData still uses
     * the Rows passed in.
     */
    private int                   Rows;                                      // 行数
                                                                             
    private int                   Columns;                                   // 列数
                                                                             
    private int                   fullHeight;                                // gridview的高度
                                                                             
    /**
     * Per page, the number of items left from that page's first item onward; for example, 25 items
     * at 8 per page give 25, 17, 9, 1.
     */
    private List<Integer>         unloadNumberlist  = new ArrayList<Integer>();
    
    public GridContainerTourspot(Context context) {
        super(context);
        initView(context);
    }
    
    public GridContainerTourspot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public GridContainerTourspot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    @SuppressLint({ "InflateParams" })
    private void initView(Context context) {
        
        // Passing this as root attaches the layout's children directly to this LinearLayout, so v
        // is this container.
        View v = View.inflate(context, R.layout.fragment_discover_view_tourspot, this);
        
        fragment_discover_tourspot_viewpager = (ViewPager) v.findViewById(R.id.fragment_discover_tourspot_viewpager);
        fragment_discover_tourspot_foot = (LinearLayout) v.findViewById(R.id.fragment_discover_tourspot_foot);
        fragment_discover_tourspot_viewpage_0 = (ImageView) v.findViewById(R.id.fragment_discover_tourspot_viewpage_0);
        
        fragment_discover_tourspot_viewpager.setOffscreenPageLimit(5); // 保留两侧各5个页面
                                                                       
        // The layout's own dot serves as the indicator for page 0.
        indexlist.add(fragment_discover_tourspot_viewpage_0);
    }
    
    public void setParentFragment(Fragment parent) {
        this.parent = parent;
    }
    
    public ViewPager getViewPager() {
        return fragment_discover_tourspot_viewpager;
    }
    
    public void setGridContainerItemClickListener(GridContainerItemClickListener gridContainerItemClickListener) {
        // Stored so pages whose adapters are created later pick it up in init; the loop updates
        // pages already built.
        this.gridContainerItemClickListener = gridContainerItemClickListener;
        
        for (int i = 0; i < adpterlist.size(); i++) {
            adpterlist.get(i).setItemClickListener(gridContainerItemClickListener);
        }
    }
    
    /**
     * 刷新数据
     *
     * @param Rows
     * @param Columns
     * @param data
     */
    public void refreshData(Fragment parent, int Rows, int Columns, int fullHeight, List<? extends RescBaseData> data) {
        this.parent = parent;
        // Resets only after an earlier load. Without the clear, fragmentlist would already be long
        // enough and no new pages would be created. The layout's first dot is put back as the only
        // dot and marked selected.
        if (this.data.size() != 0) {
            fragmentlist.clear();
            adpterlist.clear();
            indexlist.clear();
            unloadNumberlist.clear();
            
            indexlist.add(fragment_discover_tourspot_viewpage_0);
            fragment_discover_tourspot_foot.removeAllViews();
            fragment_discover_tourspot_foot.addView(fragment_discover_tourspot_viewpage_0);
            indexlist.get(0).setImageResource(R.drawable.fragment_discover_viewpager_index_selected);
        }
        initData(this.parent, Rows, Columns, fullHeight, data);
    }
    
    public void initData(Fragment parent, int Rows, int Columns, int fullHeight, List<? extends RescBaseData> data) {
        this.parent = parent;
        this.Rows = Rows;
        this.Columns = Columns;
        this.data = data;
        this.fullHeight = fullHeight;
        
        int unloadNumber = data.size();
        
        // Ceiling division: 25 items at 2 × 4 gives 3.125, truncated to 3 and then raised to 4
        // pages; empty data gives 0 pages.
        pageNumber = (int) (data.size() / ((double) (Rows * Columns)));
        if ((data.size() / ((double) (Rows * Columns)) > pageNumber)) {
            pageNumber += 1;
        }
        
        if (data.size() <= Columns) {
            this.Rows = 1;
        }
        
        // The loop creates all pageNumber fragments, which depends on fragmentlist being empty, as
        // on the first call or after refreshData.
        if (fragmentlist.size() < pageNumber) {
            for (int i = 0; i < pageNumber; i++) {
                TourSpotFragment fragment = new TourSpotFragment();
                // The fragment reads the container's fields in its init, so this link must be set
                // before the pager attaches it.
                fragment.container = this;
                fragmentlist.add(fragment);
                unloadNumberlist.add(unloadNumber);
                // Uses the Rows parameter, not the field that may have been set to 1, so each step
                // is one full page.
                unloadNumber -= (Rows * Columns);
            }
        }
        
        // Can be zero or negative when there are already enough dots; dots are only removed by
        // refreshData.
        int addNum = pageNumber - indexlist.size();
        
        if (indexlist.size() < pageNumber) {
            for (int i = 0; i < addNum; i++) {
                ImageView mImageView = new ImageView(parent.getActivity());
                // New dots share the first dot's LayoutParams object, so they get the same size
                // and margins.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) indexlist.get(0).getLayoutParams();
                mImageView.setLayoutParams(linearParams);
                mImageView.setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
                fragment_discover_tourspot_foot.addView(mImageView);
                indexlist.add(mImageView);
            }
        }
        
        // Uses the parent's child FragmentManager so the pages are nested inside the parent
        // fragment.
        GridContainerTourspotPagerAdapter pageradapter = new GridContainerTourspotPagerAdapter(parent.getChildFragmentManager(), fragmentlist);
        
        fragment_discover_tourspot_viewpager.setAdapter(pageradapter);
        
        // Each initData call replaces the listener added by the previous call.
        // The position indexes indexlist directly, so there must be at least one dot per page.
        if (pageChangeListener != null)
            fragment_discover_tourspot_viewpager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                resetViewPagerIndex();
                // The position indexes indexlist directly; all dots are reset first so exactly one
                // shows as selected.
                indexlist.get(position).setImageResource(R.drawable.fragment_discover_viewpager_index_selected);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        fragment_discover_tourspot_viewpager.addOnPageChangeListener(pageChangeListener);
        
    }
    
    /**
     * 重置Viewpage指示
     */
    private void resetViewPagerIndex() {
        // Resets every dot to the unselected image before onPageSelected highlights one.
        for (int i = 0; i < indexlist.size(); i++) {
            indexlist.get(i).setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
        }
        
    }
    
    /**
     * 每个AdapterView的Fragment
     */
    @InjectLayer(R.layout.fragment_discover_tourspot)
    public static class TourSpotFragment extends TicketBaseSupportFragment {
        /**
         * Set by initData when the fragment is created; init dereferences it without a null check.
         */
        private GridContainerTourspot container;
        
        @InjectView
        private GridView  fragment_discover_tourspot_gridview;
                                                               
        private int       fragmentIndex;
        
        @InjectInit
        public void init() {
            
            // Finds this page's position by identity in the shared list; if it is not found, the
            // index stays 0.
            for (int i = 0; i < container.fragmentlist.size(); i++) {
                if (container.fragmentlist.get(i) == this) {
                    fragmentIndex = i;
                    break;
                }
            }
            
            // Gives the grid the container height minus one spacing dimension.
            int fullHeightResize = container.fullHeight - getResources().getDimensionPixelSize(R.dimen.middle_smaller_spacing);
            
            // Every page adapter gets the whole shared data list, together with its own remaining
            // count and page index.
            GridContainerTourSpotItemAdapter item_adapter = new GridContainerTourSpotItemAdapter(getActivity(), container.data, container.fragment_discover_tourspot_viewpager, container.unloadNumberlist.get(fragmentIndex),
                    container.Rows, container.Columns, fragmentIndex, fullHeightResize);
            item_adapter.setItemClickListener(container.gridContainerItemClickListener);
            
            // Registered so a later setGridContainerItemClickListener call also reaches this page.
            container.adpterlist.add(item_adapter);
            fragment_discover_tourspot_gridview.setAdapter(item_adapter);
            fragment_discover_tourspot_gridview.setNumColumns(container.Columns);
        }
    }
    
    /**
     * 景区viewpage适配器
     *
     */
    class GridContainerTourspotPagerAdapter extends FragmentPagerAdapter {
        /**
         * The same list instance as the container's fragmentlist, so clearing or filling that list
         * changes what this adapter reports.
         */
        private List<Fragment> mFragments;
        
        public GridContainerTourspotPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }
        
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        
        @Override
        public int getCount() {
            return mFragments != null ? mFragments.size() : 0;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so each page is fetched again.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
