/*
 * logError writes at error level, and String.valueOf turns a null message into the text "null".
 */
package com.wellebex.lib.push.util;

import android.util.Log;

/**
 * 推送模块日志：logInfo 与框架的 LogUtils 相同，另加 logError
 */
public class LogUtils extends com.android.pc.utilsplus.LogUtils {

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
