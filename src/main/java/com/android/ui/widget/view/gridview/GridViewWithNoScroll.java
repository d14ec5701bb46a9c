/*
 * A GridView that measures to the full height of all its rows, so an enclosing scrolling parent
 * does the scrolling and the grid has no hidden rows to scroll.
 */
package com.android.ui.widget.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在ScrollView中使用的GridView：按全部内容高度测量，自身不滚动
 */
public class GridViewWithNoScroll extends GridView {

	public GridViewWithNoScroll(Context context) {
		super(context);
	}

	public GridViewWithNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST size makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through unchanged; the height bound was shifted by 2 because a
		// measure spec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
