/*
 * A plain holder for one menu item's title, title color, background and width, which the list
 * reads when it builds that item's view.
 */
package com.android.ui.widget.view.listview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单项：标题、文字颜色、背景、宽度(像素)
 */
public class SwipeMenuItem {
	private String title;
	private int titleColor = Color.WHITE;
	private Drawable background;
	/**
	 * Width in pixels; the default 0 lets the list size the item to its text.
	 */
	private int width;

	/**
	 * Callers pass their context; the item keeps only the values set on it.
	 */
	public SwipeMenuItem(Context context) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
