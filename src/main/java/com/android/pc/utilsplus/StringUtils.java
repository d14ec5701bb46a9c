/*
 * String helpers that treat null as empty: emptiness checks, null-safe trimming, and removal of
 * trailing decimal zeros through BigDecimal.
 */
package com.android.pc.utilsplus;

import java.math.BigDecimal;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * @return 不为null且不为""时为true
	 */
	public static boolean isStrNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * @return 为null或""时为true
	 */
	public static boolean isStrEmpty(String str) {
		return !isStrNotEmpty(str);
	}

	/**
	 * 去掉首尾空白,null返回""
	 */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 去掉小数末尾的0,如"12.50"为"12.5","12.00"为"12";不是数字时原样返回,null返回""
	 */
	public static String decimalKillZeroFormat(String str) {
		if (str == null) {
			return "";
		}
		try {
			// The input is trimmed because BigDecimal rejects surrounding spaces.
			// stripTrailingZeros turns "100" into 1E+2, and toPlainString prints it back as "100".
			return new BigDecimal(str.trim()).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return str;
		}
	}
}
