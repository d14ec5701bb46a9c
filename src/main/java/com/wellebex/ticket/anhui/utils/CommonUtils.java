/*
 * Static helpers for formatting, money rounding, masking phone and ID numbers, opening the dialer,
 * and attaching a delete swipe menu to a list. Both masking methods share one routine that keeps
 * the first three and last four characters. The private constructor means only the static methods
 * are used.
 */
package com.wellebex.ticket.anhui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.android.ui.widget.view.listview.swipe.SwipeMenu;
import com.android.ui.widget.view.listview.swipe.SwipeMenuCreator;
import com.android.ui.widget.view.listview.swipe.SwipeMenuItem;
import com.android.ui.widget.view.listview.swipe.SwipeMenuListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具类
 */
public final class CommonUtils {

    /**
     * 时间格式
     */
    public enum TimeFormatReq {
        /** yyyy-MM-dd */
        ONLY_DATE("yyyy-MM-dd");

        /**
         * The SimpleDateFormat pattern applied by getFormatTime for this choice.
         */
        private final String pattern;

        TimeFormatReq(String pattern) {
            this.pattern = pattern;
        }
    }

    private CommonUtils() {
    }

    /**
     * A new formatter per call, so concurrent callers share no state. A null date is not accepted
     * by format.
     */
    public static String getFormatTime(Date date, TimeFormatReq req) {
        return new SimpleDateFormat(req.pattern, Locale.CHINESE).format(date);
    }

    /**
     * 金额保留 scale 位小数（四舍五入），如 37.456, 1 得 "37.5"
     */
    public static String getRealMoney(double money, int scale) {
        // Going through String.valueOf keeps the short decimal form. new BigDecimal(37.456) would
        // carry the binary error 37.45599…, while "37.456" rounds HALF_UP to 37.5 as intended.
        // toPlainString also avoids exponent notation, so 1E+2 prints as "100".
        return new BigDecimal(String.valueOf(money)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 随机UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 打开拨号界面，号码已填好，由用户拨出
     */
    public static void goCallPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number, so no call permission is needed. The user presses
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 证件号码隐藏中间部分：前3位和后4位可见
     */
    public static String setSecureIDNumber(String idNumber) {
        // Same 3/4 split as phone numbers. An 18-character ID shows its first 3 and last 4
        // characters with 11 stars between.
        return mask(idNumber, 3, 4);
    }

    /**
     * 手机号码隐藏中间部分：138****5678
     */
    public static String setSecurePhoneNumber(String phone) {
        return mask(phone, 3, 4);
    }

    /**
     * A value too short to keep both ends visible (or null) is returned unchanged.
     */
    private static String mask(String s, int head, int tail) {
        // At seven characters or fewer nothing would be hidden, so the value comes back unchanged.
        if (s == null || s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        // One star per hidden character. An 11-digit phone hides positions 3 to 6, giving four
        // stars: 138****5678.
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /**
     * 列表左滑出现一个"删除"菜单项（index 0）
     */
    public static void setSwipeListViewDeleteMenu(final Context context, SwipeMenuListView listView,
            SwipeMenuListView.OnMenuItemClickListener listener) {
        // The creator builds the same single item for every row, so the click listener always
        // receives menu index 0.
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 80 dp is converted to pixels, so the button keeps its size across screen
                // densities.
                deleteItem.setWidth(PixUtils.dip2px(context, 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        listView.setOnMenuItemClickListener(listener);
    }
}
