/*
 * Drives a payment deadline countdown inside an activity whose layout holds the item_time_count
 * views. with() binds the root layout and the two alert TextViews. setShouldHideView and
 * setShouldHideViewGroup register views that stay visible while time remains and are hidden when
 * it runs out, so register them before setTimeMillisInFuture, which reads the lists at once.
 * setTimeMillisInFuture builds the timer and startTimeCount runs it. Each tick writes the
 * remaining minutes and seconds into the prompt, coloured through ColorPhrase. On finish the
 * prompt is swapped for the timeout notice.
 */
package com.wellebex.ticket.anhui.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TimeCountDownUtils {

    public static TimeCountDownPrepare with(Activity activity) {
        return new TimeCountDownPrepare(activity);
    }

    public interface OnTimeCountDownFinishListener {
        void onFinish();
    }

    public static class TimeCountDownPrepare {

        private Activity mActivity;
        private CountDownTimer countDownTimer;

        private List<View> mViewList;
        private List<ViewGroup> mViewGroupList;

        private SimpleDateFormat format;

        private TextView timeCountDownTv;    //时间倒计时提示
        private TextView timeoutTv;    //超时提示
        private RelativeLayout rootLl;       //根布局

        private OnTimeCountDownFinishListener mOnTimeCountDownFinishListener;

        private long timeRemain;

        public TimeCountDownPrepare(Activity activity) {
            this.mActivity = activity;
            // Braces and Chinese characters aren't pattern letters, so they pass through as
            // literals around the minute and second digits. The millisecond count is formatted as
            // a date, so with a whole-hour time zone offset 125,000 ms gives {02} and {05}.
            format = new SimpleDateFormat("请于{mm}分{ss}秒内完成支付，否则系统将取消本次交易。", Locale.CHINA);

            // The activity's content view must already contain these ids when this runs; otherwise
            // the fields are null.
            rootLl = (RelativeLayout) mActivity.findViewById(R.id.item_time_count_root_rl);
            timeCountDownTv = (TextView) mActivity.findViewById(R.id.item_time_count_time_alert_tv);
            timeoutTv = (TextView) mActivity.findViewById(R.id.item_time_count_timeout_alert_tv);
        }

        public TimeCountDownPrepare setShouldHideView(View ... views) {
            // Each call replaces the earlier set rather than adding to it.
            mViewList = Arrays.asList(views);
            return this;
        }

        public TimeCountDownPrepare setShouldHideViewGroup(ViewGroup ... viewGroups) {
            mViewGroupList = Arrays.asList(viewGroups);
            return this;
        }

        public ViewGroup getRootView(){
            return rootLl;
        }

        public TimeCountDownPrepare hide(){
            rootLl.setVisibility(View.GONE);
            return this;
        }

        public boolean isShown(){
            // isShown is also false when any ancestor is hidden, not only when rootLl itself is.
            return rootLl.isShown();
        }

        public TimeCountDownPrepare show(){
            rootLl.setVisibility(View.VISIBLE);
            return this;
        }

        public TimeCountDownPrepare setOnTimeCountDownFinishListener(OnTimeCountDownFinishListener pmOnTimeCountDownFinishListener) {
            this.mOnTimeCountDownFinishListener = pmOnTimeCountDownFinishListener;
            return this;
        }

        /**
         * Each positive call builds a new timer and drops the reference to any earlier one, so
         * cancelCountTimer then reaches only the newest.
         */
        public TimeCountDownPrepare setTimeMillisInFuture(long timeMillisInFuture) {
            // With zero or a negative time no timer is created: the registered views are hidden at
            // once, and the timeout notice is left as it is.
            if (timeMillisInFuture > 0) {
                if(mViewList != null && !mViewList.isEmpty()) {
                    for (View view : mViewList) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                if(mViewGroupList != null && !mViewGroupList.isEmpty()) {
                    for (ViewGroup viewGroup : mViewGroupList) {
                        viewGroup.setVisibility(View.VISIBLE);
                    }
                }
                countDownTimer =
                        new CountDownTimer(timeMillisInFuture, 1 * 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // timeRemain changes only on ticks, so it reads 0 before the first
                                // tick and keeps the last ticked value after finish.
                                timeRemain = millisUntilFinished;
                                String content = format.format(millisUntilFinished);
                                ColorPhrase.from(content).innerColor(ContextCompat.getColor(mActivity,R.color.red_normal_bg)).format();
                                timeCountDownTv.setText(ColorPhrase.from(content)
                                        .innerColor(ContextCompat.getColor(mActivity,R.color.red_normal_bg))
                                        .format());
                            }

                            @Override
                            public void onFinish() {
                                // When the activity is finishing, only the listener is skipped;
                                // the view changes below still run.
                                if (mOnTimeCountDownFinishListener != null && !mActivity.isFinishing()) {
                                   mOnTimeCountDownFinishListener.onFinish();
                                }
                                timeCountDownTv.setVisibility(View.GONE);
                                timeoutTv.setVisibility(View.VISIBLE);

                                if(mViewList != null && !mViewList.isEmpty()) {
                                    for (View view : mViewList) {
                                        view.setVisibility(View.GONE);
                                    }
                                }
                                if(mViewGroupList != null && !mViewGroupList.isEmpty()) {
                                    for (ViewGroup viewGroup : mViewGroupList) {
                                        viewGroup.setVisibility(View.GONE);
                                    }
                                }
                            }
                        };
            }else{
                if(mViewList != null && !mViewList.isEmpty()) {
                    for (View view : mViewList) {
                        view.setVisibility(View.GONE);
                    }
                }
                if(mViewGroupList != null && !mViewGroupList.isEmpty()) {
                    for (ViewGroup viewGroup : mViewGroupList) {
                        viewGroup.setVisibility(View.GONE);
                    }
                }
            }
            return this;
        }

        public void startTimeCount() {
            countDownTimer.start();
        }

        /**
         * The null check allows cancelling when no positive time was ever set.
         */
        public void cancelCountTimer() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        public long getTimeRemain() {
            return timeRemain;
        }
    }
}
