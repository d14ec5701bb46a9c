package com.wellebex.ticket.anhui.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 此类描述的是：通知信息提示类包装
 */
public class AppMessageUtils {

    /**
     * Cancel all {@link AppMsg}s currently in the process of being displayed.
     */
    public static void cancelAll(Activity activity) {
        AppMsg.cancelAll(activity);
    }

    /**
     * Shows a message with the alert style.
     */
    public static void showAlert(Activity context, CharSequence text) {
        // Uses a 3000 ms duration. The -1 and null arguments make showMessage leave gravity,
        // priority and parent at AppMsg's own values.
        showMessage(context, null, text, AppMsg.STYLE_ALERT, R.anim.slide_in_down, R.anim.slide_out_up, 3000, -1, -1, null);
    }

    /**
     * Shows a message with the alert style.
     */
    public static void showAlert(Activity context, CharSequence text, int duration) {
        showMessage(context, null, text, AppMsg.STYLE_ALERT, R.anim.slide_in_down, R.anim.slide_out_up, duration, -1, -1, null);
    }

    /**
     * Shows a message with the info style.
     */
    public static void showInfo(Activity context, CharSequence text) {
        showMessage(context, null, text, AppMsg.STYLE_INFO, R.anim.slide_in_down, R.anim.slide_out_up, 3000, -1, -1, null);
    }

    /**
     * Shows a message with the info style.
     */
    public static void showInfo(Activity context, CharSequence text, int duration) {
        showMessage(context, null, text, AppMsg.STYLE_INFO, R.anim.slide_in_down, R.anim.slide_out_up, duration, -1, -1, null);
    }

    /**
     * Shows a message with the confirm style.
     */
    public static void showConfirm(Activity context, CharSequence text) {
        showMessage(context, null, text, AppMsg.STYLE_CONFIRM, R.anim.slide_in_down, R.anim.slide_out_up, 3000, -1, -1, null);
    }

    /**
     * Shows a message with the confirm style.
     */
    public static void showConfirm(Activity context, CharSequence text, int duration) {
        showMessage(context, null, text, AppMsg.STYLE_CONFIRM, R.anim.slide_in_down, R.anim.slide_out_up, duration, -1, -1, null);
    }

    /**
     * Shows a sticky message.
     */
    public static void showSticky(Activity context, CharSequence title, CharSequence text, int bgColor, int layoutId, int btnId,
            View.OnClickListener listener) {
        // The first Style argument is the duration, as in showCustom, so this sticky message
        // passes -1.
        AppMsg.Style style = new AppMsg.Style(-1, bgColor);
        AppMsg toShow = AppMsg.makeText(context, null, text, style, layoutId);
        // layoutId must contain a view with btnId. Otherwise findViewById returns null and this
        // line throws.
        toShow.getView().findViewById(btnId).setOnClickListener(listener);
        // The prebuilt AppMsg is passed as styleOrApp and used as is, so title and text are not
        // applied again. Duration -1 skips setDuration.
        showMessage(context, title, text, toShow, R.anim.slide_in_down, R.anim.slide_out_up, -1, -1, -1, null);
        
    }

    /**
     * Creates a message with a custom view and background, as well
     * as a duration.
     * 
     */
    public static void showCustom(Activity context, CharSequence text, int duration, int resId, View view) {
        AppMsg.Style style = new AppMsg.Style(duration, resId);
        AppMsg appMsg = AppMsg.makeText(context, style, view);
        appMsg.setAnimation(R.anim.slide_in_down, R.anim.slide_out_up);// 设置动画
        appMsg.show();
    }

    /**
     * Creates a message with a custom layout and background, as well
     * as a duration.
     * 
     */
    public static void showCustomLayout(Activity context, CharSequence text, int duration, int resId, int layoutId) {
        AppMsg.Style style = new AppMsg.Style(duration, resId);
        AppMsg appMsg = AppMsg.makeText(context, style, layoutId);
        appMsg.setAnimation(R.anim.slide_in_down, R.anim.slide_out_up);// 设置动画
        appMsg.show();
    }

    /**
     * Creates a message with a custom text, style, animation and
     * duration.
     */
    public static void showMessage(Activity context, CharSequence title, CharSequence text, Object styleOrApp, int inAnim, int outAnim,
            int duration, int layoutInt, int height, Object idOrContainer) {
        // This bare AppMsg is used when styleOrApp is null or of another type. In that case title
        // and text are not set.
        AppMsg appMsg = new AppMsg(context);
        if (styleOrApp != null) {
            if (styleOrApp instanceof AppMsg.Style) {
                appMsg = AppMsg.makeText(context, title, text, (AppMsg.Style) styleOrApp);// 设置显示内容
            } else if (styleOrApp instanceof AppMsg) {
                appMsg = (AppMsg) styleOrApp;
            }
        }
        appMsg.setAnimation(inAnim, outAnim);// 设置动画
        // Only positive values are applied, so -1 keeps the AppMsg default.
        if (duration > 0) {
            appMsg.setDuration(duration);// 设置显示时间
        }
        if (layoutInt > 0) {
            appMsg.setLayoutGravity(layoutInt);// 设置显示位置
        }
        if (height > 0) {
            appMsg.setPriority(height);// 设置优先级
        }
        // Accepts either an Integer view id or a ViewGroup; any other type is ignored.
        if (idOrContainer != null) {// 当前Activity的组件Id或容器
            if (idOrContainer instanceof Integer) {
                appMsg.setParent(((Integer) idOrContainer).intValue());
            } else if (idOrContainer instanceof ViewGroup) {
                appMsg.setParent((ViewGroup) idOrContainer);
            }
        }
        appMsg.show();
    }

}
