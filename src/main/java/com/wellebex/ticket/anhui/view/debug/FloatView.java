/*
 * Shows a draggable image in a WindowManager window and reports taps to its
 * FloatViewClickListener. On ACTION_DOWN it records where the finger sits inside the view and on
 * screen. Each ACTION_MOVE moves the window so that same inside point stays under the finger.
 * ACTION_UP either fires the click or, after a drag, swaps in an edge image when the finger is
 * released near a screen edge. The position is written into the LayoutParams from
 * MainApplication.getMywmParams(), the accessor FloatViewImplement also uses when it adds this
 * view.
 */
package com.wellebex.ticket.anhui.view.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.pc.utilsplus.PixValueUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;

public class FloatView extends ImageView {

    /**
     * 悬浮窗点击监听器
     */
    private FloatViewClickListener floatViewClickListener;
    
    public interface FloatViewClickListener {
        void floatViewClick();
    }

    private MainApplication mainApplication = MainApplication.getInstance();
    
    /**
     * Field initializers run after super(context) returns, so getContext() already holds the
     * constructor's context here.
     */
    private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService("window");
    private WindowManager.LayoutParams wmParams = mainApplication.getMywmParams();

    public FloatView(Context context, FloatViewClickListener floatViewClickListener) {
        super(context);
        this.floatViewClickListener = floatViewClickListener;
    }
    
    /**
     * 屏幕的x
     */
    private int screenX = PixValueUtils.width();
    /**
     * 屏幕的y
     */
    private int screenY = PixValueUtils.height();

    /**
     * 移动过程中的x坐标
     */
    private float x;
    /**
     * 移动过程中的y坐标
     */
    private float y;
    /**
     * 按下时的x坐标
     */
    private float mTouchStartX;
    /**
     * 按下时的y坐标
     */
    private float mTouchStartY;
    /**
     * 按下时相对屏幕的坐标
     */
    private float mDownX, mDownY;
    /**
     * 本次触摸是否发生了拖动（移动超过系统的触摸阈值）
     */
    private boolean isBeDrag = false;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        
        // 状态栏高度
        int height = PixValueUtils.getStatusBarHeight(getContext());
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        x = event.getRawX();
        // Screen y is moved up by the status bar height; for example, rawY 560 with a 60 px bar
        // gives y 500.
        y = event.getRawY() - height;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each press restores the normal image, replacing any edge image set by the
                // previous release.
                setImageResource(R.drawable.lock_pattern_node_normal);

                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mDownX = x;
                mDownY = y;
                isBeDrag = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The view follows the finger while dragging, so the in-view point at release can
                // equal the press point even after a drag; isBeDrag tells the two cases apart.
                if(mTouchStartX == event.getX() && mTouchStartY == event.getY()){
                    if(!isBeDrag){
                        floatViewClickListener.floatViewClick();
                    }
                }else {
                    // Example: screenX 1080 and width 100 give w 50, so a release at rawX 1040
                    // picks the right image. The x edges are tested before the y edges, and a
                    // release away from every edge keeps the current image.
                    int w = getWidth() / 2;
                    int h = getHeight() / 2;
                    if (event.getRawX() >= screenX - w) {
                        setImageResource(R.drawable.icon_float_view_corner_x_right);
                    } else if (event.getRawX() <= w) {
                        setImageResource(R.drawable.icon_float_view_corner_x_left);
                    } else if (event.getRawY() >= screenY - h) {
                        setImageResource(R.drawable.icon_float_view_corner_y_bottom);
                    } else if (event.getRawY() <= h) {
                        setImageResource(R.drawable.icon_float_view_corner_y_top);
                    }
                }

                mTouchStartX = mTouchStartY = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once the finger strays more than the slop from the down point on either axis,
                // the gesture counts as a drag until the next ACTION_DOWN.
                if (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop) {
                    isBeDrag = true;
                }
                updateViewPosition();
                break;
            }

        }
        return true;
    }

    /**
     * 更新View的位置，跟随手指
     */
    private void updateViewPosition() {
        // Example: a finger at x 400 and y 500 (after the status bar shift), pressed at (30, 40)
        // inside the view, puts the window at (370, 460).
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(this, wmParams);
    }
}
