/*
 * Adds an input filter to a text field that drops emoji-like characters. It shows an alert when
 * anything is removed.
 */
package com.wellebex.ticket.anhui.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.wellebex.ticket.anhui.message.AppMessageUtils;

/**
 * 表情输入检查
 */
public class EmojiUtils {

    /**
     * 输入框不接受表情符号：输入中的表情被去掉并提示
     */
    public static void checkEmoji(final Activity activity, EditText editText) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each character of the incoming text is checked on its own, and the ones kept are
                // collected in order.
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!isEmoji(source.charAt(i))) {
                        kept.append(source.charAt(i));
                    }
                }
                // Nothing was removed, so returning null tells the framework to accept the
                // original text with its spans.
                if (kept.length() == end - start) {
                    return null;
                }
                AppMessageUtils.showAlert(activity, "不支持输入表情");
                // A plain String replaces the input, so spans on the removed text's neighbours are
                // not kept.
                return kept.toString();
            }
        };
        // Existing filters such as a max length are kept, and this one is appended. Calling again
        // on the same field adds another copy.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emojiFilter;
        editText.setFilters(filters);
    }

    /**
     * 代理对（补充平面，大部分表情）及常用符号区段视为表情
     */
    private static boolean isEmoji(char c) {
        // Both halves of every surrogate pair match, so any character beyond the basic plane is
        // removed, not only emoji. 0xFE0F is the emoji variation selector and 0x200D is the
        // zero-width joiner used in emoji sequences.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D;
    }
}
