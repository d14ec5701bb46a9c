/*
 * Static helpers for sizes and the screen: dp to px conversion, screen width and height, status
 * bar height, and a one-shot callback with a view's height after layout.
 */
package com.wellebex.ticket.anhui.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.wellebex.lib.push.util.ToolUtils;

/**
 * 尺寸、屏幕工具类
 */
public class PixUtils {

    /**
     * 布局完成后回调测得的高度
     */
    public interface GlobalLayoutListener {
        void doMeasuredSize(int height);
    }

    /**
     * dp 转 px（同推送库的换算）
     */
    public static int dip2px(Context context, float dpValue) {
        // Delegates to the push library's conversion, so both modules get the same pixel values.
        return ToolUtils.dip2px(context, dpValue);
    }

    /**
     * 屏幕宽度（像素），取自默认显示器
     */
    public static int getDefaultDisplayMetricsWidth(Context context) {
        // Reads metrics from the window manager's default display, not from the context's
        // resources as the next two methods do.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getDisplayMetricsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayMetricsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，取不到时得 0
     */
    public static int getTopBarHeight(Context context) {
        // getIdentifier returns 0 when the system dimension is not found, and then 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 等 view 布局完成后，把测得的高度回调一次
     */
    public static void doViewHeight(final View view, final GlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before calling back, so the listener runs only for the first layout
                // pass. removeOnGlobalLayoutListener needs API 16 or later.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The measured height is only meaningful once layout has run, which is why this
                // waits for the global layout callback.
                listener.doMeasuredSize(view.getMeasuredHeight());
            }
        });
    }
}
