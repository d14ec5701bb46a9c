/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.android.ui.widget.view.listview.swipe;

/**
 * SWIPEMENU 滑动菜单创建
 * 
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
