/*
 * Shows simple alert dialogs through CustomDialog. The message overloads fill in the default title
 * and confirm text, and all of them end in simpleOkButtonDialog. The two-button overloads end in
 * the five-argument simpleTwoButtonDialog, which also centres the content. In both paths, a
 * confirm click calls the optional onPositiveClickListener with a null dialog and 0.
 */
package com.wellebex.ticket.anhui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

public class DialogUtil {

    public final static String ALERT_TITLE = "提示";

    public final static String OK = "确认";
    public final static String CANCEL = "取消";

    private static AlertDialog.Builder getNewBuilder(Context context) {
        return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
    }

    /**
     * 简单消息提示框（无监听事件）
     *
     * @param context
     * @param msg
     */
    public static void simpleMessageDialog(Context context, String msg) {
        simpleMessageDialog(context, ALERT_TITLE, msg);
    }

    /**
     * 简单消息提示框（默认标题，有确认监听事件）
     *
     * @param context
     * @param msg
     */
    public static void simpleMessageDialog(Context context, String msg, final onPositiveClickListener listener) {
        simpleMessageDialog(context, ALERT_TITLE, msg, listener);
    }


    /**
     * A null listener is allowed, because the click handler checks for it before calling.
     */
    public static void simpleMessageDialog(Context context, String title, String msg) {
        simpleMessageDialog(context, title, msg, null);
    }

    public static void simpleMessageDialog(Context context, String title, String msg, final onPositiveClickListener listener) {
        simpleOkButtonDialog(context, title, msg, OK, listener);
    }

    public static void simpleOkButtonDialog(Context context, String title, String msg, String okButtonStr, final onPositiveClickListener listeners) {
        // The style carries the title, message and button text. The CustomDialog constructor here
        // takes a fourth argument, null, which the two-button version omits.
        CustomDialogStyle style = new CustomDialogStyle(title, msg);
        style.setConfirmText(okButtonStr);

        CustomDialog dialog = new CustomDialog(context, style, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listeners != null) {
                    listeners.click(null, 0);
                }
            }
        }, null);
        dialog.show();
    }

    /**
     * Uses the default title, and OK as the confirm button text.
     */
    public static void simpleTwoButtonDialog(Context context, String msg, onPositiveClickListener listener) {
        simpleTwoButtonDialog(context, ALERT_TITLE, msg, listener);
    }

    public static void simpleTwoButtonDialog(Context context, String title, String msg, onPositiveClickListener listener) {
        simpleTwoButtonDialog(context, title, msg, OK, listener);
    }


    public static void simpleTwoButtonDialog(Context context, String title, String msg, String okButtonStr, final onPositiveClickListener listeners) {
        CustomDialogStyle style = new CustomDialogStyle(title, msg);
        style.setConfirmText(okButtonStr);
        // Only the two-button form sets the content gravity, to Gravity.CENTER.
        style.setGravity(Gravity.CENTER);

        CustomDialog dialog = new CustomDialog(context, style, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implementers must not use the dialog argument, because it is always null here,
                // and which is always 0.
                if (listeners != null) {
                    listeners.click(null, 0);
                }
            }
        });
        dialog.show();
    }

    /**
     * 确认按钮点击监听
     */
    public static interface onPositiveClickListener {
        /**
         * Shaped like DialogInterface.OnClickListener but declared as a separate type, so a
         * DialogInterface listener can't be passed in directly.
         */
        public void click(DialogInterface dialog, int which);
    }


}
