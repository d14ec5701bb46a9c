/*
 * A plain horizontal scroll container with the two standard constructors and no behavior of its
 * own.
 */
package com.android.ui.widget.view.gridview.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 分页拖拽网格的容器。应用代码只把它作为字段和监听参数的类型，
 * 所以这里只有横向滚动容器本身
 */
public class PagedDragDropGrid extends HorizontalScrollView {

	public PagedDragDropGrid(Context context) {
		super(context);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
