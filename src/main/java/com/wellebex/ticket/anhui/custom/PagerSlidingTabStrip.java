/*
 * Draws a horizontal strip of text tabs bound to a ViewPager, one TextView per adapter page;
 * clicking a tab selects its page. setViewPager has to run first, because it stores the pager that
 * notifyDataSetChanged reads, registers a page listener and builds the tabs. The listener writes
 * the scroll position and offset into shared fields, scrolls the strip and redraws, and onDraw
 * reads those fields to slide the indicator between tabs. Page selection and every rebuild recolor
 * the tab texts, so only the selected tab uses the indicator color.
 */
package com.wellebex.ticket.anhui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * ViewPager 的标签栏：每页一个标签（adapter.getPageTitle），点击切换页面，
 * 指示条随页面滑动，当前页标签文字用指示条颜色
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Every child is a TextView, because changeTabTextColor and setTextSize cast to it.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;
    /**
     * Written by the page listener and read in onDraw: the page being scrolled from, and the
     * fraction (0 up to 1) moved toward the next page.
     */
    private float currentPositionOffset;

    private int indicatorColor;
    private int underlineColor;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private boolean shouldExpand;
    private int tabTextSize;
    private int tabTextColor;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab container to the strip width so that weighted tabs can
        // share it, and willNotDraw false makes the view call onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Defaults when an attribute is absent: indicator color hs_blue_bg, 3dp indicator, 1dp
        // underline, 16dp side padding, and expanded tabs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor,
                ContextCompat.getColor(context, R.color.hs_blue_bg));
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, dp(3));
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, dp(1));
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, dp(16));
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, true);
        a.recycle();
        // Kept in pixels, converted once from 14sp.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tabTextColor = ContextCompat.getColor(context, R.color.gray_text);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another page listener; without an adapter it throws before adding one.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Keeps the scrolling tab about a third of the strip width from its left edge.
                    // Example: tab left 300, width 200, offset 0.5 and strip width 900 give 300 +
                    // 100 - 300 = 100 as the target scroll x.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                changeTabTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Needs the pager field set above, since it reads the adapter from it.
        notifyDataSetChanged();
    }

    /**
     * 按 adapter 重建全部标签
     */
    public void notifyDataSetChanged() {
        // Rebuilding drops the old tabs, so text size comes from tabTextSize and colors are
        // reapplied at the end.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i for the click listener, so each tab selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Expanded tabs get width 0 and weight 1 and share the width equally; otherwise each
            // tab is its text width plus tabPadding on both sides.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Lets the first draw mark the pager's current page before any scroll happens.
        currentPosition = pager.getCurrentItem();
        changeTabTextColor(currentPosition);
    }

    /**
     * 选中标签的文字用指示条颜色，其余为灰色
     */
    public void changeTabTextColor(int position) {
        // A position outside the tab range leaves every tab in tabTextColor.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? indicatorColor : tabTextColor);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        // Tabs exist only after setViewPager, so with no pager the container is empty and nothing
        // is recolored.
        changeTabTextColor(pager == null ? 0 : pager.getCurrentItem());
        invalidate();
    }

    public void setIndicatorColorResource(Context context, int resId) {
        setIndicatorColor(ContextCompat.getColor(context, resId));
    }

    /**
     * 指示条高度，单位像素
     */
    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /**
     * 标签文字大小，单位像素
     */
    public void setTextSize(int px) {
        // Stored for tabs built later, and applied now to the existing ones.
        tabTextSize = px;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor and while no tabs exist.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        rectPaint.setColor(underlineColor);
        // Spans the whole container, which can be wider than the visible strip; it is drawn first
        // so the indicator paints over it.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Each edge is interpolated toward the next tab. Example: current tab 0..100, next tab
        // 100..250 and offset 0.4 give left 0.4*100 + 0.6*0 = 40 and right 0.4*250 + 0.6*100 =
        // 160. On the last tab next is null, so the indicator stays on the current tab.
        if (currentPositionOffset > 0f && next != null) {
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
    }
}
