/*
 * Cycles the progress bar of a SweetAlertDialog through seven color resources, one color per
 * countdown tick, and turns the dialog into a timeout notice with an OK button when the countdown
 * ends. The tick counter is the only state carried between callbacks. It wraps after the seventh
 * color and is reset on finish.
 */
package com.android.pc.ioc.view.dialog;

import android.content.Context;
import android.os.CountDownTimer;

import com.wellebex.core.R;

public class ProgressChangeTimer extends CountDownTimer {
    private SweetAlertDialog alertDialog;
    /**
     * Starts at -1 so that the first increment in onTick lands on 0 and shows the first color.
     */
    private int tickIndex = -1;
    private Context context;

    /**
     * Sets only the timing. With this constructor the dialog and context fields stay null, and
     * both callbacks use them.
     */
    public ProgressChangeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public ProgressChangeTimer(long millisInFuture, long countDownInterval, SweetAlertDialog alertDialog, Context context) {
        super(millisInFuture, countDownInterval);
        this.alertDialog = alertDialog;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Worked trace: ticks one to seven give indices 0 to 6, and the eighth tick gives 0 again
        // because case 6 set the index back to -1.
        tickIndex++;
        switch (tickIndex) {
            case 0:
                alertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.progress_wheel_a));
                break;
            case 1:
                alertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.progress_wheel_b));
                break;
            case 2:
                alertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.progress_wheel_c));
                break;
            case 3:
                alertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.progress_wheel_d));
                break;
            case 4:
                alertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.progress_wheel_e));
                break;
            case 5:
                alertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.progress_wheel_f));
                break;
            case 6:
                alertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.progress_wheel_g));
                // wrap back so the next tick starts again at the first color
                tickIndex = -1;
                break;
        }
    }

    @Override
    public void onFinish() {
        // Resetting here means a timer that is started again begins at the first color rather than
        // partway through the cycle.
        tickIndex = -1;
        alertDialog.setTitleText("请求超时，请稍后重试!")
                .setConfirmText("OK")
                .changeAlertType(1);
    }
}
