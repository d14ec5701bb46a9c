/*
 * Shows toast messages. The two-argument overload defaults to Toast.LENGTH_SHORT, and both
 * overloads create and show the toast at once.
 */
package com.android.pc.utilsplus;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class MessageUtils {

	public static void showMessage(Context context, String message) {
		showMessage(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 */
	public static void showMessage(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
