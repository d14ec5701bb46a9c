/*
 * Builds a bottom-anchored dialog whose body is a ListView filled by the caller's
 * BottomListViewDialogListener. The constructor does all the work through build(): it positions
 * the window, inflates the layout, and caps the height at 15/36 of the display once the content is
 * measured. It then looks up the child views and runs init(). init() shows the title row only for
 * a non-empty title and the cancel/confirm bar only when a click listener was passed, then hands
 * the ListView to the caller. Cancel dismisses the dialog; confirm only calls the listener.
 */
package com.wellebex.ticket.anhui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.utils.PixUtils;

public class BottomListViewDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String mTitle;
    private BottomListViewDialogListener mListener;
    private BottomListViewDialogClickListener mClickListener;

    private LinearLayout titleLayout;
    private TextView titleView, tipView;
    private LinearLayout listViewLayout;
    private ListView listView;
    private RelativeLayout controlLayout;
    private TextView btnCancel, btnConfirm;

    private Window mWindow;
    /**
     * This is the left offset of the window and the amount taken off its minimum width; at 0 the
     * dialog starts at the left edge and spans the full display width.
     */
    private int outsideMenuWidth = 0;

    public BottomListViewDialog(Context context, String title,
                                BottomListViewDialogListener listener,
                                BottomListViewDialogClickListener clickListener) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.mTitle = title;
        this.mListener = listener;
        this.mClickListener = clickListener;
        this.mWindow = this.getWindow();

        this.build();
    }

    private void build() {
        // 设置属性
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.x = outsideMenuWidth;
        layoutParams.y = 0;

        // 得到View
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(
                R.layout.dialog_bottom_listview, null);
        int width = PixUtils.getDefaultDisplayMetricsWidth(mContext);
        view.setMinimumWidth(width - outsideMenuWidth);

        // Applies the gravity and offsets to the window before the content view is set.
        this.onWindowAttributesChanged(layoutParams);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 隐藏软键盘，键盘弹出时调整窗口大小
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(view);
        // Clearing the decor view's padding lets the content reach the window's edges.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);

        // 设置高度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps precision: a 1920 px display gives 1920 * 15 / 36 =
        // 800 px.
        final int maxDialogHeight = PixUtils.getDisplayMetricsHeight(mContext) * 15 / 36;

        PixUtils.doViewHeight(view, new PixUtils.GlobalLayoutListener() {

            @Override
            public void doMeasuredSize(int measuredHeight) {
                // Example with the 800 px cap: content measured at 1000 px gets a fixed 800 px
                // window, while content at 600 px wraps to its own height.
                if (measuredHeight > maxDialogHeight) {
                    layoutParams.height = maxDialogHeight;
                } else {
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                mWindow.setAttributes(layoutParams);
            }
        });

        // 初始化本Dialog独有的
        btnCancel = (TextView) findViewById(R.id.dialog_bottom_cancel);
        btnConfirm = (TextView) findViewById(R.id.dialog_bottom_confirm);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.dialog_bottom_listview);
        titleView = (TextView) findViewById(R.id.dialog_bottom_title);
        controlLayout = (RelativeLayout) findViewById(R.id.dialog_bottom_control_layout);
        titleLayout = (LinearLayout) findViewById(R.id.dialog_bottom_title_layout);
        tipView = (TextView) findViewById(R.id.dialog_bottom_tip_tv);

        this.init();
    }

    private void init() {
        if (StringUtils.isStrNotEmpty(this.mTitle)) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(this.mTitle);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        if (this.mClickListener != null) {
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.GONE);
        }
        // This runs once per dialog, after the views exist; mListener is called without a null
        // check, so it must be supplied.
        this.mListener.init(mContext, listView);
    }

    /**
     * A null or empty tip leaves the tip view as it was, so it does not hide a tip shown earlier.
     */
    public void setTip(String tipString) {
        if (!TextUtils.isEmpty(tipString)) {
            tipView.setText(tipString);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void setTip(CharSequence tipString) {
        if (!TextUtils.isEmpty(tipString)) {
            tipView.setText(tipString);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            this.dismiss();
        } else if (v == btnConfirm) {
            // The dialog stays open; this button is only visible when mClickListener was supplied.
            this.mClickListener.confirm();
        }
    }

    public interface BottomListViewDialogListener {
        void init(Context context, ListView listView);
    }

    public interface BottomListViewDialogClickListener {
        void confirm();
    }
}
