/*
 * An ordered list of menu items; the index used by getMenuItem and reported on a click follows the
 * order of the addMenuItem calls.
 */
package com.android.ui.widget.view.listview.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动菜单：一行左滑后显示的菜单项
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}
}
