/*
 * Lays out a list of RescBaseData items as pages of a Rows by Columns grid inside a ViewPager,
 * with a footer row of indicator images that tracks the selected page. initData splits the list
 * into pages and creates one HotRouteFragment and one indicator per page. It then installs a pager
 * adapter and a page-change listener, and refreshData clears the previous paging state before
 * calling it again. Each HotRouteFragment, when initialized, reads the container's fields to build
 * a GridContainerItemAdapter for its own slice and registers it in adpterlist. A parent Fragment
 * must be supplied first, because its activity and child fragment manager are used.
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

public class GridContainer extends LinearLayout {
    /**
     * Page fragments in page order; HotRouteFragment finds its own index by identity in this list.
     */
    private List<Fragment> fragmentlist = new ArrayList<Fragment>();
    /**
     * Adapters of the pages initialized so far, kept so a listener set later can be pushed to
     * each.
     */
    private List<GridContainerItemAdapter> adpterlist = new ArrayList<GridContainerItemAdapter>();
    /**
     * Element 0 is always the indicator inflated from the layout; the others are created at
     * runtime.
     */
    private List<ImageView> indexlist = new ArrayList<ImageView>();
    private List<? extends RescBaseData> data = new ArrayList<RescBaseData>();
    /**
     * Per page, the count of items from that page's first item to the end of the list, e.g. 10
     * items at 8 per page give [10, 2].
     */
    private List<Integer> unloadNumberlist = new ArrayList<Integer>();

    private int Rows;
    private int Columns;
    private int pageNumber;
    /**
     * Supplies the activity for new indicators and the child fragment manager for the pager;
     * refreshData reuses the one stored here.
     */
    private Fragment parent;

    private LinearLayout fragment_discover_foot;
    private ImageView fragment_discover_viewpage_0;
    private ViewPager fragment_discover_viewpager;
    private GridContainerItemClickListener gridContainerItemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public GridContainer(Context context) {
        super(context);
        initView(context);
    }

    public GridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GridContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View v = View.inflate(context, R.layout.fragment_discover_hotroute_view, this);
        fragment_discover_viewpager = (ViewPager)v.findViewById(R.id.fragment_discover_viewpager);
        fragment_discover_foot = (LinearLayout)v.findViewById(R.id.fragment_discover_foot);
        fragment_discover_viewpage_0 = (ImageView)v.findViewById(R.id.fragment_discover_viewpage_0);
        fragment_discover_viewpager.setOffscreenPageLimit(5);
        indexlist.add(fragment_discover_viewpage_0);
    }

    public void setParentFragment(Fragment parent) {
        this.parent = parent;
    }

    public ViewPager getViewPager() {
        return fragment_discover_viewpager;
    }

    /**
     * The listener is stored for adapters that HotRouteFragment.init creates later, and pushed now
     * to those already created.
     */
    public void setGridContainerItemClickListener(GridContainerItemClickListener gridContainerItemClickListener) {
        this.gridContainerItemClickListener = gridContainerItemClickListener;
        for (int i = 0; i < adpterlist.size(); i++) {
            adpterlist.get(i).setItemClickListener(this.gridContainerItemClickListener);
        }
    }

    public void refreshData(int Rows, int Columns, List<? extends RescBaseData> data) {
        // Runs only when a list was loaded before: drops all per-page state, then puts the layout
        // indicator back in the footer, marked selected.
        if (this.data.size() != 0) {
            fragmentlist.clear();
            adpterlist.clear();
            indexlist.clear();
            unloadNumberlist.clear();
            indexlist.add(fragment_discover_viewpage_0);
            fragment_discover_foot.removeAllViews();
            fragment_discover_foot.addView(fragment_discover_viewpage_0);
            indexlist.get(0).setImageResource(R.drawable.fragment_discover_viewpager_index_selected);
        }
        initData(parent, Rows, Columns, data);
    }

    public void initData(Fragment parent, int Rows, int Columns, List<? extends RescBaseData> data) {
        this.parent = parent;
        this.Rows = Rows;
        this.Columns = Columns;
        this.data = data;
        int unloadNumber = data.size();
        // Ceiling of size over page capacity: 10 items at 2 rows of 4 give 1.25, truncated to 1,
        // then raised to 2 below; 8 items give exactly 1.
        pageNumber = (int)((double)data.size() / (double)(Rows * Columns));
        if ((double)data.size() / (double)(Rows * Columns) > pageNumber) {
            pageNumber++;
        }
        // The stored row count, which the page adapters read, becomes 1 when all items fit in one
        // row, while the page math here keeps the Rows argument.
        if (data.size() <= Columns) {
            this.Rows = 1;
        }
        // A full set of pageNumber fragments is appended only when too few exist; after a reset
        // the list is empty, so each page gets exactly one.
        if (fragmentlist.size() < pageNumber) {
            for (int i = 0; i < pageNumber; i++) {
                HotRouteFragment fragment = new HotRouteFragment();
                fragment.container = this;
                fragmentlist.add(fragment);
                unloadNumberlist.add(unloadNumber);
                unloadNumber = unloadNumber - Rows * Columns;
            }
        }
        // Only missing indicators are added, each copying the first one's layout params; 2 pages
        // with 1 existing indicator add 1.
        int addNum = pageNumber - indexlist.size();
        if (indexlist.size() < pageNumber) {
            for (int j = 0; j < addNum; j++) {
                ImageView mImageView = new ImageView(parent.getActivity());
                LayoutParams linearParams = (LayoutParams) indexlist.get(0).getLayoutParams();
                mImageView.setLayoutParams(linearParams);
                mImageView.setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
                fragment_discover_foot.addView(mImageView);
                indexlist.add(mImageView);
            }
        }
        GridContainerPagerAdapter pageradapter = new GridContainerPagerAdapter(parent.getChildFragmentManager(), fragmentlist);
        fragment_discover_viewpager.setAdapter(pageradapter);
        // Removing the listener from an earlier call keeps repeated loads from stacking listeners.
        fragment_discover_viewpager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every indicator is reset to normal, then only the one at the selected position
                // is marked; indexlist holds one image per page.
                resetViewPagerIndex();
                indexlist.get(position).setImageResource(R.drawable.fragment_discover_viewpager_index_selected);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        fragment_discover_viewpager.addOnPageChangeListener(pageChangeListener);
    }

    private void resetViewPagerIndex() {
        for (int i = 0; i < indexlist.size(); i++) {
            indexlist.get(i).setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
        }
    }

    /**
     * Fragment for one grid page; the ioc library injects its layout and GridView, and it reads
     * data from the GridContainer stored in container.
     */
    @InjectLayer(R.layout.fragment_discover_hotroute)
    public static class HotRouteFragment extends TicketBaseSupportFragment {
        /**
         * Set by GridContainer.initData right after construction; init reads every value through
         * it.
         */
        private GridContainer container;
        @InjectView
        private GridView fragment_discover_hotroute_gridview;
        private int fragmentIndex;

        @InjectInit
        public void init() {
            // If this fragment is not found in the list, the index stays 0.
            for (int i = 0; i < container.fragmentlist.size(); i++) {
                if (container.fragmentlist.get(i) == this) {
                    fragmentIndex = i;
                    break;
                }
            }
            // The adapter gets the whole list plus this page's remaining-item count, so it shows
            // at most one page starting at fragmentIndex times page capacity.
            GridContainerItemAdapter item_adapter = new GridContainerItemAdapter(getActivity(), container.data, container.fragment_discover_viewpager, container.unloadNumberlist.get(fragmentIndex), container.Rows, container.Columns,
                    fragmentIndex);
            item_adapter.setItemClickListener(container.gridContainerItemClickListener);
            // Registering here lets a later setGridContainerItemClickListener reach this adapter.
            container.adpterlist.add(item_adapter);
            fragment_discover_hotroute_gridview.setAdapter(item_adapter);
            fragment_discover_hotroute_gridview.setNumColumns(container.Columns);
        }

    }

    /**
     * Holds the same list instance as the container, so its count follows that list's current
     * size.
     */
    class GridContainerPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public GridContainerPagerAdapter(FragmentManager fm, List<Fragment> fragments){
            super(fm);
            this.mFragments= fragments;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments != null ? mFragments.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes the pager rebuild all pages on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

    }
}
