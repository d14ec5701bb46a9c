/*
 * Soft-keyboard helpers. One hides the keyboard for whichever view has focus in an Activity; the
 * other decides whether a touch landed outside an EditText.
 */
package com.android.pc.utilsplus;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class WindowSoftInputUtils {

	/**
	 * 隐藏当前Activity获得焦点的输入框的软键盘
	 */
	public static void hideWindowSoftInput(Context context) {
		// A context that is not an Activity has no current focus to query, so nothing happens.
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * @return v为输入框且触摸点在它之外时为true
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (!(v instanceof EditText)) {
			return false;
		}
		int[] location = new int[2];
		v.getLocationInWindow(location);
		float x = event.getX();
		float y = event.getY();
		// Points exactly on an edge count as inside.
		return x < location[0] || x > location[0] + v.getWidth() || y < location[1] || y > location[1] + v.getHeight();
	}
}
