/*
 * Package-private single-method callback run when an animation finishes.
 */
package com.android.ui.widget.view.button;

/**
 * 动画监听类
 */
interface OnAnimationEndListener {
	void onAnimationEnd();
}
