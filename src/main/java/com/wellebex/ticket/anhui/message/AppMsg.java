/*
 * Shows banner views inside an Activity, one at a time. show inserts a message into a static queue
 * shared by every AppMsg, ordered by descending priority, and starts it only when no message is
 * current. showNext takes the head, attaches its view to a parent, plays the in animation and
 * posts a timed hide on a main-thread handler. hide detaches the view and cancels its timer; when
 * the hidden message was the current one, it starts the next, so the queue drains message by
 * message.
 */
package com.wellebex.ticket.anhui.message;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 页面顶部滑出的提示条。同一时间只显示一条，其余按优先级排队依次显示
 */
public class AppMsg {

    /**
     * Durations in milliseconds, used as the delay of the posted hide.
     */
    public static final int LENGTH_SHORT = 3000;
    public static final int LENGTH_LONG = 5000;
    /** 不自动消失 */
    public static final int LENGTH_STICKY = -1;

    /**
     * 显示时长与背景资源
     */
    public static class Style {
        private final int duration;
        /**
         * Resource id passed to setBackgroundResource; the three styles below use color resources.
         */
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    public static final Style STYLE_ALERT = new Style(LENGTH_LONG, R.color.red_normal_bg);
    public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, R.color.green_bg);
    public static final Style STYLE_INFO = new Style(LENGTH_SHORT, R.color.hs_blue_bg);

    /**
     * Waiting messages, highest priority first; current is the message attached now, or null when
     * none is showing.
     */
    private static final List<AppMsg> queue = new ArrayList<AppMsg>();
    private static AppMsg current;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Activity mActivity;
    private View mView;
    private int mDuration = LENGTH_SHORT;
    private int mLayoutGravity = Gravity.TOP;
    private ViewGroup mParent;
    private int mInAnimation;
    private int mOutAnimation;
    private int mPriority;

    /**
     * One runnable per message, so removeCallbacks in hide cancels only this message's timer.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide(AppMsg.this);
        }
    };

    public AppMsg(Activity activity) {
        mActivity = activity;
    }

    public static AppMsg makeText(Context context, CharSequence title, CharSequence text, Style style) {
        return makeText(context, title, text, style, R.layout.app_msg);
    }

    /**
     * layoutId 中 @android:id/title 和 @android:id/message 的控件（有则）显示标题和内容
     */
    public static AppMsg makeText(Context context, CharSequence title, CharSequence text, Style style, int layoutId) {
        // Inflated without a root; showNext supplies the layout params when it attaches the view.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView titleTv = (TextView) view.findViewById(android.R.id.title);
        if (titleTv != null) {
            titleTv.setText(title);
            // A null title hides the title view.
            titleTv.setVisibility(title == null ? View.GONE : View.VISIBLE);
        }
        TextView messageTv = (TextView) view.findViewById(android.R.id.message);
        if (messageTv != null) {
            messageTv.setText(text);
        }
        return makeText(context, style, view);
    }

    public static AppMsg makeText(Context context, Style style, View view) {
        // The context must be an Activity, or this cast throws ClassCastException. The style's
        // duration replaces the LENGTH_SHORT default.
        AppMsg msg = new AppMsg((Activity) context);
        msg.mView = view;
        view.setBackgroundResource(style.background);
        msg.mDuration = style.duration;
        return msg;
    }

    public static AppMsg makeText(Context context, Style style, int layoutId) {
        return makeText(context, style, LayoutInflater.from(context).inflate(layoutId, null));
    }

    /**
     * 取消该页面排队中和正在显示的提示
     */
    public static void cancelAll(Context context) {
        // The activity's queued messages are dropped before its current one is hidden, because
        // hide then calls showNext, which must not pick another message from the same activity.
        // Activities are compared by identity.
        for (Iterator<AppMsg> it = queue.iterator(); it.hasNext();) {
            if (it.next().mActivity == context) {
                it.remove();
            }
        }
        if (current != null && current.mActivity == context) {
            hide(current);
        }
    }

    public View getView() {
        return mView;
    }

    public AppMsg setAnimation(int inAnimation, int outAnimation) {
        mInAnimation = inAnimation;
        mOutAnimation = outAnimation;
        return this;
    }

    /**
     * 显示时长（毫秒），LENGTH_STICKY 不自动消失
     */
    public AppMsg setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public AppMsg setLayoutGravity(int gravity) {
        mLayoutGravity = gravity;
        return this;
    }

    public AppMsg setParent(ViewGroup parent) {
        mParent = parent;
        return this;
    }

    public AppMsg setParent(int parentId) {
        // Looked up once, here. If the id is not found, mParent is null and showNext falls back to
        // the activity's content view.
        return setParent((ViewGroup) mActivity.findViewById(parentId));
    }

    /**
     * 数值大的先显示
     */
    public AppMsg setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public void show() {
        if (mView == null) {
            return;
        }
        // Inserts after every message of equal or higher priority, so equal priorities keep
        // arrival order. Example: with priorities [5, 3, 3], a new 3 lands at index 3 and a new 4
        // at index 1.
        int i = 0;
        while (i < queue.size() && queue.get(i).mPriority >= mPriority) {
            i++;
        }
        queue.add(i, this);
        // While another message is showing, this one waits until hide advances the queue.
        if (current == null) {
            showNext();
        }
    }

    private static void showNext() {
        if (queue.isEmpty()) {
            return;
        }
        AppMsg msg = queue.remove(0);
        current = msg;
        ViewGroup parent = msg.mParent != null ? msg.mParent
                : (ViewGroup) msg.mActivity.findViewById(android.R.id.content);
        // A message whose parent is missing or whose activity is finishing is dropped, and the
        // next one is tried until one shows or the queue is empty.
        if (parent == null || msg.mActivity.isFinishing()) {
            current = null;
            showNext();
            return;
        }
        // Only a FrameLayout parent gets the gravity (TOP by default); other parents get plain
        // match-width, wrap-height params.
        ViewGroup.LayoutParams params = parent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, msg.mLayoutGravity)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A view can have only one parent, so a view left attached by an earlier show is detached
        // first.
        if (msg.mView.getParent() != null) {
            ((ViewGroup) msg.mView.getParent()).removeView(msg.mView);
        }
        parent.addView(msg.mView, params);
        if (msg.mInAnimation != 0) {
            msg.mView.startAnimation(AnimationUtils.loadAnimation(msg.mActivity, msg.mInAnimation));
        }
        // A duration of zero or less, such as LENGTH_STICKY, posts no hide; the message then stays
        // until cancelAll runs for its activity.
        if (msg.mDuration > 0) {
            handler.postDelayed(msg.hideRunnable, msg.mDuration);
        }
    }

    private static void hide(AppMsg msg) {
        // Cancels any pending timer, so an early hide is not followed by a second one.
        handler.removeCallbacks(msg.hideRunnable);
        final View view = msg.mView;
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            if (msg.mOutAnimation != 0) {
                // 移除后仍绘制到退出动画结束
                Animation out = AnimationUtils.loadAnimation(msg.mActivity, msg.mOutAnimation);
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        parent.endViewTransition(view);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                parent.startViewTransition(view);
                view.startAnimation(out);
            }
            parent.removeView(view);
        }
        // Only the current message advances the queue; hiding any other message only detaches its
        // view.
        if (current == msg) {
            current = null;
            showNext();
        }
    }
}
