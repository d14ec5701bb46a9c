/*
 * Static helpers for another app named by package: check whether it is installed, launch its entry
 * page, or open its app-market detail page. Every launch adds FLAG_ACTIVITY_NEW_TASK, so any
 * Context can be passed, not just an Activity.
 */
package com.wellebex.ticket.anhui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.pc.util.Handler_System;

/**
 * 第三方应用：是否安装、打开、去应用市场
 */
public class ApplicationUtils {

    /**
     * 包名对应的应用是否已安装
     */
    public static boolean isApplicationClientAvailable(Context context, String packageName) {
        // A null or empty package name gives false without asking the system.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        return Handler_System.isAppInstalled(context, packageName);
    }

    /**
     * 按包名启动应用的入口页面
     */
    public static void doStartApplicationWithPackageName(Context context, String packageName) {
        // The package manager returns null when the package is not installed or has no launcher
        // entry. The null check then turns the call into a silent no-op.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Needed because context may be an Application or Service, which cannot start an
            // activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开应用市场中该包名的详情页
     */
    public static void goApplicationMarketWithPackageName(Context context, String packageName) {
        // A market URI with the package as its id. Whether anything opens depends on an installed
        // app handling the market scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
