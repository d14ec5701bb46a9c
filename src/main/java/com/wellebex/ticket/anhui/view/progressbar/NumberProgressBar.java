/*
 * Draws a horizontal bar split into a reached part, a percentage label and an unreached part, all
 * centred vertically. The constructor reads the colours, bar heights, text size and gap from XML
 * attributes, with defaults. setProgress changes the value within 0 to max, redraws and notifies
 * the listener. onMeasure makes the view tall enough for the text or the thicker bar, and onDraw
 * lays out the three parts from left to right.
 */
package com.wellebex.ticket.anhui.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 带百分比数字的水平进度条：已完成部分 | 数字 | 未完成部分
 */
public class NumberProgressBar extends View {

    public interface OnProgressBarListener {
        void onProgressChange(int current, int max);
    }

    private int mCurrentProgress;
    private int mMaxProgress;
    private int mReachedBarColor;
    private int mUnreachedBarColor;
    private float mReachedBarHeight;
    private float mUnreachedBarHeight;
    private int mTextColor;
    private float mTextSize;
    /**
     * Gap in pixels on each side of the label.
     */
    private float mTextOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 0);
        mCurrentProgress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
        mMaxProgress = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
        mReachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, 0xFF3498DB);
        mUnreachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, 0xFFCCCCCC);
        mReachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, dp(1.5f));
        mUnreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, dp(1f));
        // The label colour defaults to the reached bar's colour.
        mTextColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color, mReachedBarColor);
        mTextSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        mTextOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, dp(3f));
        // recycle hands back the TypedArray once all attributes are read; it must not be used
        // after this.
        a.recycle();
        mPaint.setTextSize(mTextSize);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }

    /**
     * 0..max 之外的值不接受；值有变化时回调监听
     */
    public void setProgress(int progress) {
        // Rejects values outside 0..max and unchanged values, so the listener fires only on real
        // changes; e.g. with max 100, 150 is ignored.
        if (progress < 0 || progress > mMaxProgress || progress == mCurrentProgress) {
            return;
        }
        mCurrentProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChange(mCurrentProgress, mMaxProgress);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height must fit whichever is tallest, the text size or either bar, plus the vertical
        // padding; resolveSize then applies the parent's limits.
        int height = (int) (Math.max(mTextSize, Math.max(mReachedBarHeight, mUnreachedBarHeight))
                + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Whole percent, rounded down; e.g. 37 of 120 gives 3700/120 = 30%. A max below 1 is
        // treated as 1 so there is no division by zero.
        String text = mCurrentProgress * 100 / Math.max(mMaxProgress, 1) + "%";
        float textWidth = mPaint.measureText(text);
        // The reached part spans only the width left after the label and its two gaps, scaled by
        // progress/max, so the label stays inside the view at 100%. E.g. 600 px between the
        // paddings, a 40 px label and 9 px gaps leave 542 px, and 50 of 100 ends the reached part
        // 271 px from the left padding.
        float reachedEnd = left + (right - left - textWidth - 2 * mTextOffset) * mCurrentProgress / Math.max(mMaxProgress, 1);

        mPaint.setColor(mReachedBarColor);
        // At 0 the reached rect would have zero width, so it is skipped and the label starts at
        // left plus the gap.
        if (mCurrentProgress > 0) {
            canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedEnd, centerY + mReachedBarHeight / 2, mPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        mPaint.setColor(mTextColor);
        // The baseline is shifted so the text is centred on centerY.
        canvas.drawText(text, textStart, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At full progress unreachedStart equals right, so no unreached part is drawn.
        if (unreachedStart < right) {
            mPaint.setColor(mUnreachedBarColor);
            canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right, centerY + mUnreachedBarHeight / 2, mPaint);
        }
    }
}
