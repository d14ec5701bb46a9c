/*
 * Tracks a user-selected date against today so it can step one day backward or forward. Forward
 * steps are limited to maxNextDay days past today, and backward steps stop at today's day of year.
 * todayCalendar is fixed when the object is created and userCalendar starts equal to it. The
 * format and week methods read userCalendar.
 */
package com.wellebex.ticket.anhui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期类 提供控制日期前、后一天方法，默认处理方式是不能超过当天的日期前一天
 */
public class DateUtils {

    /**
     * Upper bound in days ahead of today. With 120, a date 119 days ahead may still step to 120,
     * but no further.
     */
    private int maxNextDay = 120;
    private String formatStr = "MM-dd";
    private Locale mLocale = Locale.CHINESE;
    private Calendar todayCalendar = Calendar.getInstance(mLocale);
    private Calendar userCalendar = Calendar.getInstance(mLocale);
    private SimpleDateFormat mFormat = new SimpleDateFormat(formatStr, mLocale);
    private static DateUtils mDateUtils;

    /**
     * Adds the offset, positive or negative, with no limit check, and returns this for chaining.
     */
    public DateUtils setDayOffset(int day) {
        userCalendar.add(Calendar.DATE, day);
        return this;
    }

    public void setDate(Date date) {
        userCalendar.setTime(date);
    }

    public Date getDate() {
        return userCalendar.getTime();
    }

    public void setMaxNextDay(int maxNextDay) {
        this.maxNextDay = maxNextDay;
    }

    public boolean setPreviousDay() {
        // Only DAY_OF_YEAR is compared, so stepping back is refused exactly when the user date's
        // day of year equals today's.
        if (userCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
            return false;
        }
        userCalendar.add(Calendar.DATE, -1);
        return true;
    }

    public boolean isPreviousAvailable() {
        if (userCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR))
            return false;
        return true;
    }

    public boolean setNextDay() {
        boolean b = false;
        // Across a year end: today day 360, user day 5 of next year gives 5 - 360 + 365 = 10
        // (366 is used when today's year is a leap year).
        int day = userCalendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR);
        if (userCalendar.get(Calendar.YEAR) > todayCalendar.get(Calendar.YEAR))
            day += todayCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        if (day < maxNextDay) {
            userCalendar.add(Calendar.DATE, 1);
            b = true;
        }
        return b;
    }

    /**
     * Uses the same day difference as setNextDay, so it returns true exactly when setNextDay would
     * advance.
     */
    public boolean isNextAvailable() {
        int day = userCalendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR);
        if (userCalendar.get(Calendar.YEAR) > todayCalendar.get(Calendar.YEAR))
            day += todayCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        if (day >= maxNextDay)
            return false;
        return true;
    }

    public String getFormatDate() {
        return mFormat.format(userCalendar.getTime());
    }

    /**
     * Builds a new formatter from the given pattern on each call. The instance formatter keeps its
     * MM-dd pattern.
     */
    public String getFormatDate(String dateStr) {
        SimpleDateFormat formats = new SimpleDateFormat(dateStr, mLocale);
        return formats.format(userCalendar.getTime());
    }

    public String getFormatWeek() {
        int dayWeek = userCalendar.get(Calendar.DAY_OF_WEEK);
        return getWeek(dayWeek);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to short Chinese
     * weekday names. Any other value yields an empty string.
     */
    private String getWeek(int weekINT) {
        String week = "";
        switch (weekINT) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
        }
        return week;
    }
}
