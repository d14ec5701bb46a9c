/*
 * Wraps ViewPager with a flag that, when false, makes it ignore swipe gestures.
 */
package com.wellebex.ticket.anhui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 */
public class TicketBaseViewPager extends ViewPager {
    //是否可以滑动
    private boolean isCanScroll = true;

    public TicketBaseViewPager(Context context) {
        super(context);
    }

    public TicketBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否可以滑动
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    /**
     * Same effect as setScanScroll.
     */
    public void isScrollable(boolean isCanScroll){
        this.isCanScroll = isCanScroll;
    }

    /**
     * 如果可以滑动则交给ViewPager处理，否则不响应触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when scrolling is off means the pager never takes touches away from its
        // child pages, and its own onTouchEvent above ignores them too.
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }
}
