/*
 * Coupon list screen with a swipeable tab strip. A FragmentPagerAdapter creates one
 * CouponListFragment per title in the coupon_list_type array. PagerSlidingTabStrip is bound to the
 * same ViewPager, so tabs and pages stay in step.
 */
package com.wellebex.ticket.anhui.activity.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.custom.PagerSlidingTabStrip;
import com.wellebex.ticket.anhui.fragment.coupon.CouponListFragment;

import java.util.ArrayList;

@InjectLayer(R.layout.activity_coupon_list)
public class CouponListActivity extends TicketBaseFragmentActivity {
    @InjectView
    PagerSlidingTabStrip coupon_list_tab_psts;
    @InjectView
    ViewPager coupon_list_vp;

    private MyPagerAdatper adapter;
    private ArrayList<CouponListFragment> mCouponListFragments = new ArrayList<CouponListFragment>();

    @InjectInit
    private void init() {
        Navigation.setBack(this);
        Navigation.setTitle(this, getString(R.string.title_coupon));
        adapter = new MyPagerAdatper(getSupportFragmentManager());
        coupon_list_vp.setAdapter(adapter);
        // A limit of 5 keeps neighbouring pages alive instead of recreating them on each swipe.
        coupon_list_vp.setOffscreenPageLimit(5);
        coupon_list_tab_psts.setViewPager(coupon_list_vp);
        coupon_list_tab_psts.setIndicatorHeight(10);
        coupon_list_tab_psts.setIndicatorColor(ContextCompat.getColor(mThis, R.color.hs_blue_bg));
        coupon_list_tab_psts.setTextSize((int) getResources().getDimension(R.dimen.wee_text_size));
        // Highlights the first tab's text to match the pager's initial page 0.
        coupon_list_tab_psts.changeTabTextColor(0);

    }

    private class MyPagerAdatper extends FragmentPagerAdapter {

        /**
         * The titles also set the page count, so adding an entry to the array adds both a tab and
         * a fragment.
         */
        String[] TITLES = getResources().getStringArray(R.array.coupon_list_type);

        public MyPagerAdatper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment type is one-based: position 0 maps to type 1 and position 2 to type 3.
            // Each created fragment is also appended to mCouponListFragments.
            int type = position + 1;
            CouponListFragment fragment = CouponListFragment.getInstance(type);
            mCouponListFragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}
