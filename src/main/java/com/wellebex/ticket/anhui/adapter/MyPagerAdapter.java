/*
 * Backs a pager with an array of names, one page per entry. getCount is the array length, and
 * instantiateItem passes the entry at the given position, with the stored context, to
 * BaseFragment.instantiate.
 */
package com.wellebex.ticket.anhui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.base.BaseFragment;

public class MyPagerAdapter extends PagerAdapter {

    private Context mContext;
    private String[] mFragments;

    public MyPagerAdapter(Context context, String[] fragments) {
        mContext = context;
        mFragments = fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return BaseFragment.instantiate(mContext, mFragments[position]);
    }

    @Override
    public int getCount() {

        return mFragments.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only objects that are Views are removed from the container; any other object that
        // instantiateItem returned is left alone.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only when both are the same object.
        return view == object;
    }

}
