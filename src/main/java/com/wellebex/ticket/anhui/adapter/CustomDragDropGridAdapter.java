/*
 * Implements the PagedDragDropGridAdapter callbacks with fixed answers. Every count, width and
 * location query returns 0, the item and view lookups return null, and both flags return false.
 * The swap, move, delete and print operations do nothing. A grid fed by this adapter therefore has
 * no pages or items to show or rearrange.
 */
package com.wellebex.ticket.anhui.adapter;

import android.content.Context;
import android.view.View;

import com.android.ui.widget.view.gridview.dragdrop.PagedDragDropGrid;
import com.android.ui.widget.view.gridview.dragdrop.PagedDragDropGridAdapter;

public class CustomDragDropGridAdapter implements PagedDragDropGridAdapter {

    @Override
    public int pageCount() {
        return 0;
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return false;
    }

    @Override
    public int itemCountInPage(int page) {
        return 0;
    }

    @Override
    public int getPageWidth(int page) {
        return 0;
    }

    @Override
    public int rowCount() {
        return 0;
    }

    @Override
    public int columnCount() {
        return 0;
    }

    @Override
    public View view(int page, int item) {
        return null;
    }

    @Override
    public void swapItems(int page, int item1, int item2) {

    }

    @Override
    public void moveItemToPreviousPage(int page, int item) {

    }

    @Override
    public void moveItemToNextPage(int page, int item) {

    }

    @Override
    public boolean showRemoveDropZone() {
        return false;
    }

    @Override
    public int deleteDropZoneLocation() {
        return 0;
    }

    @Override
    public void deleteItem(int page, int item) {

    }

    @Override
    public void printLayout() {

    }

    @Override
    public Object getItemAt(int page, int item) {
        return null;
    }

    private Context context;
    private PagedDragDropGrid gridview;
}
