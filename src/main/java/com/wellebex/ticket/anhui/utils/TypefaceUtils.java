/*
 * Applies a typeface loaded from the app's assets folder to one TextView or a list of them, and
 * switches on synthetic bold through the text paint. setFonts loads the asset once and shares that
 * Typeface across the whole list.
 */
package com.wellebex.ticket.anhui.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

import java.util.List;

public class TypefaceUtils {

    public static void setFont(Context context, String fontsUrl, TextView v) {
        AssetManager mgr = context.getAssets();//得到AssetManager
        // fontsUrl is a path relative to the assets root.
        Typeface tf = Typeface.createFromAsset(mgr, fontsUrl);//根据路径得到Typeface
        v.setTypeface(tf);//设置字体
    }

    public static void setFonts(Context context, String fontsUrl, List<TextView> vList) {
        AssetManager mgr = context.getAssets(); //得到AssetManager
        Typeface tf = Typeface.createFromAsset(mgr, fontsUrl);//根据路径得到Typeface
        for (TextView v : vList) {
            v.setTypeface(tf);//设置字体
        }
    }

    public static void setBold(TextView v) {
        TextPaint textPaint = v.getPaint();
        // Fake bold is drawn by the paint itself, so it works even with fonts that have no bold
        // face.
        textPaint.setFakeBoldText(true);//加粗
    }
}
