/*
 * Static system helpers: reading application meta-data, checking whether the app is in the
 * foreground, making the status bar translucent, and opening the app's settings page.
 */
package com.wellebex.ticket.anhui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.wellebex.lib.push.util.ToolUtils;

/**
 * 系统相关工具类
 */
public class SystemUtils {

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，数值型也以字符串返回；没有时得 null
     */
    public static String getAppMetaData(Context context, String key) {
        Object value = getAppMetaDataObj(context, key);
        // String.valueOf turns an Integer meta-data value such as 123 into "123". A missing key
        // stays null rather than becoming "null".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 读取 meta-data 原值（整数型 meta-data 得 Integer）；没有时得 null
     */
    public static Object getAppMetaDataObj(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data, so a missing bundle and a
            // missing key both give null.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses this app's own package. If it fails, the error is printed and null
            // is returned.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 程序是否在前台运行（同推送库的判断）
     */
    public static boolean isRunningForeground(Context context) {
        return ToolUtils.isRunningForeground(context);
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void resetSystemBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19), so older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 打开应用详情设置页面（可在此处开启权限）
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the URI "package:<name>", which this settings action uses to pick the app.
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
