/*
 * Thin wrapper that writes framework messages to the Android log under one tag, at error, debug or
 * info level.
 */
package com.android.pc.ioc.app;

import android.util.Log;

/**
 * 框架日志，Ioc.getLogger() 返回
 */
public class IocLogger {
	private static final String TAG = "Ioc";

	// 错误
	public void e(String msg) {
		Log.e(TAG, msg);
	}

	// 调试
	public void d(String msg) {
		Log.d(TAG, msg);
	}

	// 流程
	public void s(String msg) {
		Log.i(TAG, msg);
	}
}
