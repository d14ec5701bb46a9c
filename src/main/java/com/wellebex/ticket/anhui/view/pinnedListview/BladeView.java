/*
 * Draws a vertical strip of index labels spaced evenly over its height and turns touches into
 * label choices. On down and move, onTouchEvent maps the touch y to a label index, reports a newly
 * entered label to the listener, shows it large in a centred popup and highlights it. On up or
 * cancel the highlight clears and the popup is hidden 800 ms later through a posted runnable.
 * showPopup and removeCallBacks both cancel that pending hide; removeCallBacks also hides the
 * popup at once.
 */
package com.wellebex.ticket.anhui.view.pinnedListview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 城市列表右侧的字母索引条：按住或滑过一个字母时回调该字母，并在屏幕中间短暂显示它
 */
public class BladeView extends View {

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    /**
     * Delay in ms between lifting the finger and hiding the popup.
     */
    private static final long POPUP_HIDE_DELAY = 800;

    private String[] mItems = new String[0];
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted label, or -1 for none; it also stops the same label from being
     * reported twice in a row during a drag.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PopupWindow mPopupWindow;
    private TextView mPopupText;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The popup is null until first shown, so there is nothing to hide before then.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    public BladeView(Context context) {
        super(context);
        init();
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Default label size is 12sp in pixels; setTextSize can replace it with a pixel value.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * 索引条上显示的各项（如"热门","A","B"…）
     */
    public void setContextStr(String[] items) {
        // Null is stored as an empty array, so the drawing and touch code can read the length
        // without a null check.
        mItems = items == null ? new String[0] : items;
        invalidate();
    }

    /**
     * 字号，单位像素
     */
    public void setTextSize(float px) {
        mPaint.setTextSize(px);
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 取消待执行的隐藏提示，并立即隐藏（页面销毁前调用）
     */
    public void removeCallBacks() {
        // Running the runnable directly hides the popup now instead of after the delay.
        removeCallbacks(dismissRunnable);
        dismissRunnable.run();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.length == 0) {
            return;
        }
        // Each label gets an equal slot; e.g. 27 labels on a 540 px view give 20 px slots.
        float itemHeight = (float) getHeight() / mItems.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mItems.length; i++) {
            mPaint.setColor(ContextCompat.getColor(getContext(), i == mChoose ? R.color.hs_blue_bg : R.color.gray_text));
            // The baseline puts the text's vertical middle at the slot centre: ascent is negative,
            // so subtracting the mean of ascent and descent moves the baseline down.
            float y = itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mItems[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mItems.length > 0 && getHeight() > 0) {
                    // Scales the touch y to a slot; e.g. y 250 on a 540 px view with 27 labels
                    // gives 12. Slightly above the top still truncates to 0; further outside gives
                    // an index below 0 or of at least the label count, and that index is skipped.
                    int index = (int) (event.getY() / getHeight() * mItems.length);
                    // The same index is not reported again while the finger stays in its slot.
                    if (index != mChoose && index >= 0 && index < mItems.length) {
                        mChoose = index;
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(mItems[index]);
                        }
                        showPopup(mItems[index]);
                        invalidate();
                    }
                }
                // The strip gets a light translucent shade while pressed; returning true claims
                // the gesture, so move and up events keep arriving.
                setBackgroundColor(0x20000000);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                removeCallbacks(dismissRunnable);
                // Any earlier pending hide is removed, so only this one, 800 ms after the lift,
                // applies.
                postDelayed(dismissRunnable, POPUP_HIDE_DELAY);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showPopup(String item) {
        // A hide still pending from an earlier lift is cancelled, so the popup does not vanish
        // while the finger is down again.
        removeCallbacks(dismissRunnable);
        // The popup is built once and reused: 80dp wide and at least 80dp tall.
        if (mPopupWindow == null) {
            mPopupText = new TextView(getContext());
            mPopupText.setBackgroundColor(0xB0000000);
            mPopupText.setTextColor(Color.WHITE);
            mPopupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            mPopupText.setGravity(Gravity.CENTER);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            mPopupWindow = new PopupWindow(mPopupText, size, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupText.setMinHeight(size);
        }
        mPopupText.setText(item);
        // Shown only if not already visible and the view has a window token, which showAtLocation
        // needs; otherwise only the text changes.
        if (!mPopupWindow.isShowing() && getWindowToken() != null) {
            mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }
}
