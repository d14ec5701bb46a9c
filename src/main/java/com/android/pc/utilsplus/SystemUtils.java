/*
 * Detects rapid repeat clicks with one static timestamp shared by every caller; each check also
 * records the current click.
 */
package com.android.pc.utilsplus;

/**
 * 系统工具
 */
public class SystemUtils {
	// 最后一次点击时间
	private static long lastClickTime = 0;

	/**
	 * 500毫秒内的再次点击视为快速双击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		lastClickTime = time;
		return interval > 0 && interval < 500;
	}
}
