/*
 * Declares the source a paged grid reads. It supplies page, row and column counts, per-page item
 * counts, and the views and objects addressed by page and position. It also declares delete, swap
 * and move-to-adjacent-page operations, display switches and a per-page width.
 */
package com.android.ui.widget.view.gridview.dragdrop;

import android.view.View;

public interface PagedDragDropGridAdapter
{
	public int AUTOMATIC = -1;
	public int TOP = 1;
	public int BOTTOM = 2;

	abstract int pageCount();

	abstract int rowCount();

	abstract int columnCount();

	abstract int itemCountInPage(int page);

	abstract View view(int page, int position);

	abstract Object getItemAt(int page, int position);

	abstract void deleteItem(int page, int position);

	abstract void swapItems(int page, int position1, int position2);

	abstract void moveItemToNextPage(int page, int position);

	abstract void moveItemToPreviousPage(int page, int position);

	public abstract void printLayout();

	public abstract boolean showRemoveDropZone();

	public abstract int deleteDropZoneLocation();

	public abstract boolean disableZoomAnimationsOnChangePage();
	
	int getPageWidth(int page);
}
