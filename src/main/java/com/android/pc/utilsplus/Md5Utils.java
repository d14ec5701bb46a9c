/*
 * Passes the key to MD5.Md5 and returns its result unchanged.
 */
package com.android.pc.utilsplus;

import com.android.pc.util.MD5;

/**
 * MD5工具
 */
public class Md5Utils {

	/**
	 * @return key的MD5(32位小写十六进制)
	 */
	public static String getStringKey(String key) {
		return MD5.Md5(key);
	}
}
