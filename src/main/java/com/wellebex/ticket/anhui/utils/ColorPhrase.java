/*
 * Builds a styled CharSequence from a pattern in a fluent chain: from(), optional setters, then
 * format(). format scans the pattern once and cuts it at separator characters. Text between an
 * open and a close separator counts as inner, and all other text counts as outer. append attaches
 * the matching color and size spans to each piece. Separators are not nested and are never copied
 * into the output.
 */
package com.wellebex.ticket.anhui.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 给文字分段着色：分隔符（默认 "{}"）内的部分用 inner 颜色/字号，其余部分用 outer 颜色/字号，
 * 分隔符本身不显示。如 from("￥{12.5}起").innerColor(red).format()
 */
public class ColorPhrase {

    /**
     * A null pattern is stored as "", so format returns empty text instead of failing.
     */
    private final String pattern;
    private char open = '{';
    private char close = '}';
    /**
     * Boxed so that null means "not set". append adds no span for a null color or size.
     */
    private Integer innerColor, outerColor, innerSize, outerSize;

    private ColorPhrase(String pattern) {
        this.pattern = pattern == null ? "" : pattern;
    }

    public static ColorPhrase from(String pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * 两个字符：开始和结束分隔符
     */
    public ColorPhrase withSeparator(String separator) {
        // Exactly two characters are required: the first opens an inner segment and the second
        // closes it. Anything else throws before state changes.
        if (separator == null || separator.length() != 2) {
            throw new IllegalArgumentException("separator must be 2 characters: " + separator);
        }
        open = separator.charAt(0);
        close = separator.charAt(1);
        return this;
    }

    public ColorPhrase innerColor(int color) {
        innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        outerColor = color;
        return this;
    }

    /**
     * 字号，单位像素
     */
    public ColorPhrase innerSize(int px) {
        // AbsoluteSizeSpan(int) reads the value as pixels, not dp or sp.
        innerSize = px;
        return this;
    }

    /**
     * Sets the outer size, which is the counterpart of innerSize.
     */
    public ColorPhrase outSize(int px) {
        outerSize = px;
        return this;
    }

    /**
     * Trace for "￥{12.5}起": '{' at 1 flushes "￥" as outer, '}' at 6 flushes "12.5" as inner, and
     * the end at 8 flushes "起" as outer.
     */
    public CharSequence format() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean inner = false;
        int start = 0;
        // The loop runs one step past the last character, so the trailing piece is flushed at the
        // end.
        for (int i = 0; i <= pattern.length(); i++) {
            boolean end = i == pattern.length();
            char c = end ? 0 : pattern.charAt(i);
            // An open separator counts only while outside and a close only while inside. A '{'
            // inside a segment stays as text, and text after an unclosed '{' is styled as inner.
            if (end || (!inner && c == open) || (inner && c == close)) {
                append(builder, pattern.substring(start, i), inner);
                // Reset to false at the end and flipped at each separator.
                inner = !end && !inner;
                start = i + 1;
            }
        }
        return builder;
    }

    private void append(SpannableStringBuilder builder, String part, boolean inner) {
        int from = builder.length();
        builder.append(part);
        int to = builder.length();
        // Pieces between adjacent separators are empty. They are skipped so no zero-length spans
        // are added.
        if (from == to) {
            return;
        }
        Integer color = inner ? innerColor : outerColor;
        Integer size = inner ? innerSize : outerSize;
        if (color != null) {
            // Exclusive bounds keep the span from covering text appended after this piece.
            builder.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size != null) {
            builder.setSpan(new AbsoluteSizeSpan(size), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
