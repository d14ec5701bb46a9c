package com.android.ui.widget.view.toast;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * 抽屉式 Toast：显示交给 CustomToast，隐藏和样式也由 CustomToast 管理
 */
public class DrawerToast {
	private static final DrawerToast INSTANCE = new DrawerToast();
	private Context mContext;

	public static DrawerToast getInstance(Context context) {
		INSTANCE.mContext = context;
		return INSTANCE;
	}

	/**
	 * The duration is in milliseconds; null or 0 keeps the message until it is hidden.
	 */
	public void show(View v, Long duration, Animation startAnim, Animation endAnim) {
		CustomToast.getInstance(mContext).showMessage(v, duration, startAnim, endAnim);
	}
}
