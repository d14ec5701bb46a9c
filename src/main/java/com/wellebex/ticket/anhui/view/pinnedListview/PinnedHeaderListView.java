/*
 * A list view that draws one extra header view over its top rows; an adapter that implements
 * PinnedHeaderAdapter decides where the header goes and what it shows. onMeasure sizes the header,
 * and onLayout places it at the top and calls configureHeaderView. configureHeaderView asks the
 * adapter for the state at a position, lets it fill the header with an alpha, and shifts the
 * header up while it is being pushed. dispatchDraw paints the header after the rows, so it covers
 * them. Without a header view or a PinnedHeaderAdapter, it works as a plain ListView.
 */
package com.wellebex.ticket.anhui.view.pinnedListview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的 ListView（城市列表）。滚动时由调用者调用 configureHeaderView(第一个可见位置)
 */
public class PinnedHeaderListView extends ListView {

    /**
     * 适配器提供每个位置的标题状态，并把该位置的分组标题填入 header
     */
    public interface PinnedHeaderAdapter {
        /** 标题隐藏 */
        int PINNED_HEADER_GONE = 0;
        /** 标题固定显示在顶部 */
        int PINNED_HEADER_VISIBLE = 1;
        /** 下一分组到来，标题被向上推出 */
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Should return one of the three constants above; any other value hides the header, as
         * configureHeaderView's default branch shows.
         */
        int getPinnedHeaderState(int position);

        /**
         * alpha runs from 0 to 255 and is 255 except while the header is pushed up.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Set only by configureHeaderView and read by dispatchDraw.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Triggers onMeasure and onLayout, so the new header is sized and placed.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves mAdapter null, and configureHeaderView then returns
        // without doing anything.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not added as a child, so it is measured here by hand; without this its
            // measured size stays 0.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            // The header is placed at the top left at its measured size, then configured for the
            // first visible row so it matches the current scroll.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                // The header is laid out again only when a push has moved it, so a plain scroll
                // does not cause a new layout.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                if (firstView == null) {
                    break;
                }
                // 第一行的底边低于标题高度时，标题随之上移并变淡
                int bottom = firstView.getBottom();
                // When the first row's bottom is above the header's height, the header shifts up
                // by the difference. E.g. with a 60 px header and a 45 px bottom, y = -15 and
                // alpha = 255*45/60 = 191.
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                // A zero header height would divide by zero, so alpha stays 255 in that case.
                int alpha = mHeaderViewHeight == 0 ? 255 : 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                // Covers PINNED_HEADER_GONE and any unknown state.
                mHeaderViewVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so the header sits on top; this relies on the header having
            // been measured and laid out by hand above.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
