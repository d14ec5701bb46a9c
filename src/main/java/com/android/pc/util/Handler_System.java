/*
 * Caches the application's display metrics in a static field, loading them on first use if init
 * was not called, and checks by package-manager lookup whether a package is installed.
 */
package com.android.pc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.android.pc.ioc.app.Ioc;

/**
 * 系统信息
 */
public class Handler_System {
    private static DisplayMetrics displayMetrics;

    /**
     * 读取屏幕信息
     */
    public static void init() {
        displayMetrics = Ioc.getIoc().getApplication().getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            init();
        }
        return displayMetrics;
    }

    /**
     * @return 包名为packageName的应用已安装时为true
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; a missing package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
