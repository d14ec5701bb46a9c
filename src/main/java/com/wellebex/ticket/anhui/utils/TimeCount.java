/*
 * Runs the countdown behind a resend-code button. Each tick disables the TextView, greys it and
 * shows the seconds left. On finish it re-enables the view and restores its background and label.
 * setView must be called before start(), because both callbacks use mView and mContext.
 */
package com.wellebex.ticket.anhui.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

public class TimeCount extends CountDownTimer {

    private TextView mView;
    private Context mContext;
    private boolean isRunning = false;
    /**
     * This background is restored on finish; the two-argument setView uses the orange selector.
     */
    private int resId;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setView(TextView v, Context context) {
        mView = v;
        mContext = context;
        resId = R.drawable.selector_button_orange;
    }

    public void setView(TextView v, Context context, int resId) {
        mView = v;
        mContext = context;
        this.resId = resId;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onFinish() {
        isRunning = false;
        mView.setEnabled(true);
        mView.setBackgroundResource(resId);
        mView.setText(mContext.getResources().getString(R.string.user_signup_verify_getcode));
        mView.setTextColor(ContextCompat.getColor(mContext, R.color.light_text));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // isRunning becomes true only through ticks, and CountDownTimer delivers the first one at
        // start.
        isRunning = true;
        mView.setEnabled(false);
        mView.setBackgroundResource(R.drawable.new_bg_gray_btn);
        // Integer division floors, so 59,500 ms left shows "再次获取(59)".
        mView.setText("再次获取" + "(" + millisUntilFinished / 1000 + ")");
        mView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray_text));
    }
}
