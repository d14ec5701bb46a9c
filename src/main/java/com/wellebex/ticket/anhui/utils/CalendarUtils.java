/*
 * Date helpers built on java.util.Calendar and yyyy-MM-dd strings. strToDate is the single parser:
 * getDays and getDaysLaterDate both go through it, so they share its midnight-based result and its
 * null on bad input. A fresh SimpleDateFormat is made for each call, because that class keeps
 * mutable state and is not safe to share.
 */
package com.wellebex.ticket.anhui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类，日期字符串格式为 yyyy-MM-dd
 */
public class CalendarUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * A new instance on every call means no formatter state is shared between threads.
     */
    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINESE);
    }

    /**
     * 当前时间按给定格式输出
     */
    public static String getCurrentDate(String pattern) {
        // The caller's pattern goes straight to SimpleDateFormat, which throws
        // IllegalArgumentException if the pattern is invalid.
        return new SimpleDateFormat(pattern, Locale.CHINESE).format(new Date());
    }

    /**
     * 两个日期相差的天数 date1 - date2，如 ("2016-05-03","2016-05-01") 得 2。无法解析时得 0
     */
    public static long getDays(String date1, String date2) {
        Date d1 = strToDate(date1);
        Date d2 = strToDate(date2);
        if (d1 == null || d2 == null) {
            return 0;
        }
        // Divides by one day in milliseconds and rounds, so a day shortened or lengthened by a
        // clock shift still counts as one. ("2016-05-03", "2016-05-01") gives 172800000 / 86400000
        // = 2.0, which rounds to 2. Swapping the arguments gives -2.
        return Math.round((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * date 之后 days 天的日期字符串
     */
    public static String getDaysLater(String date, int days) {
        return dateFormat().format(getDaysLaterDate(date, days));
    }

    public static Date getDaysLaterDate(String date, int days) {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        // Precondition: date must parse as yyyy-MM-dd, because strToDate yields null otherwise.
        calendar.setTime(strToDate(date));
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * 明天
     */
    public static Date getNextDayDate() {
        return getNextDayDate(1);
    }

    /**
     * 今天之后 days 天
     */
    public static Date getNextDayDate(int days) {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        // Starts from the current instant, so the result keeps today's time of day.
        // getDaysLaterDate instead starts from midnight of the parsed date.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static String getNextDayDateStr() {
        return dateFormat().format(getNextDayDate());
    }

    public static Date getTodayDate() {
        return new Date();
    }

    public static String getTodayDateStr() {
        return dateFormat().format(new Date());
    }

    /**
     * Calendar.DAY_OF_WEEK (1 周日 … 7 周六) 转中文星期，其他值得 ""
     */
    public static String setWeek(int dayOfWeek) {
        // Index 0 is Sunday, matching Calendar's 1-based DAY_OF_WEEK after subtracting 1. For
        // example 2 gives "周一".
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            return "";
        }
        return weeks[dayOfWeek - 1];
    }

    /**
     * yyyy-MM-dd 字符串转日期（当天0点），无法解析时得 null
     */
    public static Date strToDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so "2016-02-30" rolls over to 2016-03-01
            // rather than failing.
            return dateFormat().parse(date);
        } catch (ParseException e) {
            // The parse error is printed and swallowed, and callers only see the null.
            e.printStackTrace();
            return null;
        }
    }
}
