/*
 * Writes info-level log lines; String.valueOf turns a null message into the text "null".
 */
package com.android.pc.utilsplus;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
