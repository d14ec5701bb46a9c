/*
 * Handler bound to the constructing thread's Looper; it only stores a context and overrides no
 * message handling.
 */
package com.android.ui.widget.view.banner;

import android.content.Context;
import android.os.Handler;

/**
 * 轮播Handler
 */
public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}
}
