/*
 * Application base class that starts the Ioc framework with itself. It passes keyed data reads,
 * writes and removals to Handler_SharedPreferences, and the overloads without a file name use the
 * "Cache" file.
 */
package com.android.pc.base;

import android.app.Application;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.util.Handler_SharedPreferences;

/**
 * 应用基类：启动框架（Ioc），并提供按文件和键保存的数据。
 * 数据类型：0 String，1 int，2 boolean，3 Float，4 Bitmap，-1 可序列化对象；不带文件名时存在 "Cache" 中
 */
public class BaseApplication extends Application {
	private static final String CACHE = "Cache";

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers this application with Ioc at startup, before other code can read configuration
		// through it.
		Ioc.getIoc().init(this);
	}

	public Object getData(String key, int type) {
		return getData(CACHE, key, type);
	}

	public Object getData(String file, String key, int type) {
		// type selects how the stored value is read, using the codes listed in the class comment.
		return Handler_SharedPreferences.getSharedPreferences(file, key, type);
	}

	public void setData(String key, Object value) {
		setData(CACHE, key, value);
	}

	public void setData(String file, String key, Object value) {
		Handler_SharedPreferences.setSharedPreferences(file, key, value);
	}

	public void resetData(String key) {
		resetData(CACHE, key);
	}

	public void resetData(String file, String key) {
		Handler_SharedPreferences.removeSharedPreferences(file, key);
	}
}
