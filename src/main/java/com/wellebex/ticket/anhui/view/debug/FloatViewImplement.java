/*
 * Builds a FloatView, fills the LayoutParams from MainApplication.getMywmParams() with the
 * defaults held in its fields, and adds the view to the WindowManager, all during construction.
 * Taps on the view are passed straight on to the caller's FloatViewOnClickListener. The
 * setWmParams setters only write into those layout params, and nothing changes on screen until
 * refreshWmParams() hands them to updateViewLayout. The exception is setWmParamsImg, which changes
 * the image at once.
 */
package com.wellebex.ticket.anhui.view.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;

/**
 * 在WindowManager上创建悬浮窗，显示在最上面。
 *
 * View 用于显示图像及接受点击事件等
 * Window 负责管理View ，比如显示或隐藏，更新位置
 *
 * 窗口类型为WindowManager.LayoutParams.TYPE_SYSTEM_ALERT，需要悬浮窗权限。
 */
@SuppressLint("RtlHardcoded")
public class FloatViewImplement {

    public static interface FloatViewOnClickListener {
        void floatViewOnClick();
    }

    private FloatViewOnClickListener floatViewOnClickListener;

    private MainApplication mainApplication = MainApplication.getInstance();

    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    private FloatView myFV = null;

    // 浮动窗口相对于Left + Top的偏移
    private int wmParamsX = 0;
    private int wmParamsY = 0;

    /**
     * Not focusable, so key input stays with the window below; not touch modal, so touches outside
     * the view's bounds reach the windows behind it.
     */
    private int wmParamsFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    /**
     * With LEFT | TOP, x and y are offsets from the screen's top-left corner, which matches how
     * FloatView computes its drag position.
     */
    private int wmParamsGravity = Gravity.LEFT | Gravity.TOP;

    /**
     * The window size is in pixels, giving a 100 by 100 px window.
     */
    private int wmParamsWidth = 100;
    private int wmParamsHeight = 100;

    private int wmParamsFormat = PixelFormat.RGBA_8888;

    private int wmParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

    /**
     * This is the same drawable FloatView restores on each touch down.
     */
    private int wmParamsImg = R.drawable.lock_pattern_node_normal;

    private Context mContext;

    public FloatViewImplement(Context mContext, FloatViewOnClickListener floatViewOnClickListener) {
        this.floatViewOnClickListener = floatViewOnClickListener;
        this.mContext = mContext;
        setFloatView();
    }

    public void setFloatView() {

        // 浮动窗口按钮
        myFV = new FloatView(mContext, new FloatView.FloatViewClickListener() {

            @Override
            public void floatViewClick() {
                floatViewOnClickListener.floatViewOnClick();
            }
        });

        myFV.setImageResource(wmParamsImg);

        // 取得系统窗体
        wm = (WindowManager) mContext.getApplicationContext().getSystemService("window");

        // 窗口的类型,这里用了系统类型
        wmParams = mainApplication.getMywmParams();
        wmParams.type = wmParamsType;
        wmParams.format = wmParamsFormat;
        wmParams.flags = wmParamsFlags;
        wmParams.gravity = wmParamsGravity;
        wmParams.x = wmParamsX;
        wmParams.y = wmParamsY;
        wmParams.width = wmParamsWidth;
        wmParams.height = wmParamsHeight;

        // The window appears here, during construction, so the overlay permission must already be
        // granted before the constructor runs.
        wm.addView(myFV, wmParams);
    }

    /**
     * 以下为自己设定参数的修改方法。
     */
    public void setWmParamsImg(int wmParamsImg){
        myFV.setImageResource(wmParamsImg);
    }

    public void setWmParamsType(int wmParamsType) {
        this.wmParams.type = wmParamsType;
    }

    public void setWmParamsFormat(int wmParamsFormat) {
        this.wmParams.format = wmParamsFormat;
    }

    public void setWmParamsSize(int wmParamsWidth, int wmParamsHeight) {
        this.wmParams.width = wmParamsWidth;
        this.wmParams.height = wmParamsHeight;
    }

    public void setWmParamsGravity(int wmParamsGravity) {
        this.wmParams.gravity = wmParamsGravity;
    }

    public void setWmParamsOriginPosition(int x, int y) {
        this.wmParams.x = x;
        this.wmParams.y = y;
    }

    public void setWmParamsFlags(int flags) {
        this.wmParams.flags = flags;
    }

    /**
     * Call this after any of the setters above to apply their values to the visible window.
     */
    public void refreshWmParams(){
        wm.updateViewLayout(myFV, wmParams);
    }

}
