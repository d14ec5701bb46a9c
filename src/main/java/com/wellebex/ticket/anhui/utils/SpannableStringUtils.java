/*
 * Turns the ranges described by a SpannableStringData into clickable spans over a whole text, and
 * routes each tap to the listener at the same position in its list. The starts, ends and listeners
 * are read as parallel sequences indexed from 0 to getLength() - 1. Colour, background and
 * underline live in static fields that every Clickable reads when it is drawn. Changing them
 * through the four-argument overload therefore restyles all spans made here, including earlier
 * ones, on their next redraw.
 */
package com.wellebex.ticket.anhui.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.wellebex.ticket.anhui.object.SpannableStringData;

import java.util.List;

/**
 * Description:可点击的ClickableSpan
 */

public class SpannableStringUtils {
    private static int textClickableColor = Color.RED;// 可点击文本的颜色
    private static int textBgColor = Color.WHITE;//可点击文本背景
    private static boolean isUnderLine = false;//设置超链接下划线

    /**
     *
     * @param textClickableColor 可点击文本的颜色
     * @param textBgColor 可点击文本背景
     * @param text 全部文本
     * @param spannableStringData 可点击span数据对象
     */
    public static SpannableString getClickableSpan(int textClickableColor, int textBgColor, String text, SpannableStringData spannableStringData){
        // These values overwrite the shared defaults for good, so later calls to the two-argument
        // overload keep them.
        SpannableStringUtils.textClickableColor = textClickableColor ;
        SpannableStringUtils.textBgColor = textBgColor ;
        return getClickableSpan(text,spannableStringData);
    }

    /**
     *
     * @param text 全部文本
     * @param spannableStringData 可点击span数据对象
     */
    public static SpannableString getClickableSpan(String text, SpannableStringData spannableStringData){
        SpannableString spanableInfo = new SpannableString(text);
        int[] starts  = spannableStringData.getStarts();
        int[] ends  = spannableStringData.getEnds();
        final List<SpannableStringListener>listeners = spannableStringData.getListeners();
        // The loop runs to getLength(), not to the array sizes, so starts, ends and listeners must
        // each hold at least that many entries.
        int length = spannableStringData.getLength();

        for (int i = 0, arrLen = length; i < arrLen; i++) {
            // The listener is looked up by index only when a tap happens, not while the span is
            // built.
            final int index = i;
            final View.OnClickListener click = new View.OnClickListener() {// 创建点击响应监听
                public void onClick(View v) {
                    listeners.get(index).onClick(v);
                }
            };
            // Example: for the text "同意《协议》" with start 2 and end 6, characters 2 to 5 become
            // clickable, because end is exclusive. EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge outside the span.
            spanableInfo.setSpan(new Clickable(click), starts[i], ends[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo ;
    }

    public interface SpannableStringListener{
        void onClick(View v);
    }

    /**
     * Wraps a plain click listener so ClickableSpan taps reach it; a null listener makes a tap do
     * nothing.
     */
    static class Clickable extends ClickableSpan {
        // 创建子类实现ClickableSpan
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        // 重写updateDrawState方法,我们可以给TextView设置字体颜色,背景颜色等等....
        public void updateDrawState(TextPaint ds) {
            ds.setColor(textClickableColor);
            ds.setUnderlineText(isUnderLine);// 设置下划线
            ds.bgColor = textBgColor ;
        }

        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }
}
