/*
 * Callback that receives the grid and a page number when notified.
 */
package com.android.ui.widget.view.gridview.dragdrop;

public interface OnPageChangedListener {
	void onPageChanged(PagedDragDropGrid pagedDragDropGrid, int page);
}
