/*
 * Shows a dialog whose entire content is inflated from the layout resource passed in, and lets the
 * caller's BottomTipDialogListener set up that root view once, at the end of construction.
 */
package com.wellebex.ticket.anhui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

public class BottomTipDialog extends Dialog implements View.OnClickListener {

	public interface BottomTipDialogListener {
		void init(Context context, View v);

		void confirm(Context context);
	}

	private TextView btnCancel, btnConfirm;
	private Context mContext;
	private View mView;
	private BottomTipDialogListener mListener;

	public BottomTipDialog(Context context, int layout,
			BottomTipDialogListener listener) {
		super(context, R.style.bottom_tip_dialog);
		mContext = context;
		mListener = listener;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		LayoutInflater inflater = getLayoutInflater();
		// Inflating with a null parent means the root element's own layout attributes from the XML
		// are not applied.
		mView = inflater.inflate(layout, null);
		setContentView(mView);

		// This runs after setContentView, so the views the listener finds through v are already in
		// the dialog.
		init();
	}

	private void init() {
		mListener.init(mContext, mView);
	}

	@Override
	public void onClick(View v) {
		if (v == btnConfirm) {
			mListener.confirm(mContext);
		} else if (v == btnCancel) {
			this.dismiss();
		}
	}

}
