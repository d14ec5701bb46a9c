/*
 * Screen width and height in pixels from Handler_System's display metrics, plus the status bar
 * height read from a platform dimension resource.
 */
package com.android.pc.utilsplus;

import android.content.Context;

import com.android.pc.util.Handler_System;

/**
 * 屏幕尺寸(像素)
 */
public class PixValueUtils {

	public static int width() {
		return Handler_System.getDisplayMetrics().widthPixels;
	}

	public static int height() {
		return Handler_System.getDisplayMetrics().heightPixels;
	}

	/**
	 * @return 状态栏高度,取不到时为0
	 */
	public static int getStatusBarHeight(Context context) {
		// An unknown resource name gives id 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
