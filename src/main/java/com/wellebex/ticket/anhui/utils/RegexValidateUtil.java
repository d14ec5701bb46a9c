/*
 * Two precompiled regular expressions, checked against the whole string. A null input gives false
 * for both.
 */
package com.wellebex.ticket.anhui.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexValidateUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * The + requires at least one digit, so an empty string is not numeric.
     */
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * 全部是数字（如QQ号）
     */
    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }
}
