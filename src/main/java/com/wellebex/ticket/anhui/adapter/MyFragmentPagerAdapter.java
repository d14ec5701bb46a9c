/*
 * Serves a fixed Fragment array to a ViewPager: page i is fragments[i] and the page count is the
 * array length. Positions must stay within the array, and a null array fails on first use.
 */
package com.wellebex.ticket.anhui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定一组 Fragment 的页面适配器（首页标签、引导页）
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] mFragments;

    public MyFragmentPagerAdapter(FragmentManager fm, Context context, Fragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}
