/*
 * Shows a non-cancelable, title-less confirmation dialog built from the dialog_user_alert layout.
 * Both buttons dismiss by default. If a confirm listener is set before the view is created, the
 * confirm button runs it first and then dismisses. Without a listener, the cancel button is
 * hidden, so only one dismissing button remains. The static showDialog helpers build, configure
 * and show the dialog under one fragment tag.
 */
package com.wellebex.ticket.anhui.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.wellebex.InternetSaleTicket.wanmei.R;

public class BuyTicketAlertDialog extends DialogFragment {

	private OnConfirmClickListener mOnConfirmClickListener;
	private Button cancelBt, confirmBt;
	/**
	 * Shared handler that only closes the dialog; it serves the cancel button and is the confirm
	 * button's fallback.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_user_alert, null);

		cancelBt = (Button) view.findViewById(R.id.user_alert_cancel_btn);
		confirmBt = (Button) view.findViewById(R.id.user_alert_confirm_btn);

		cancelBt.setOnClickListener(mOnClickListener);
		confirmBt.setOnClickListener(mOnClickListener);

		// The listener is read at view creation, so it must be set before the dialog is shown, as
		// both showDialog overloads do.
		if (mOnConfirmClickListener != null) {
			confirmBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnConfirmClickListener.OnClick();
					dismiss();
				}
			});
		} else {
			cancelBt.setVisibility(View.GONE);
		}

		return view;
	}

	public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
		mOnConfirmClickListener = onConfirmClickListener;
	}

	public interface OnConfirmClickListener {
		public void OnClick();
	}

	public static void showDialog(Activity activity) {
		BuyTicketAlertDialog buyTicketAlertDialog = new BuyTicketAlertDialog();
		// The back key and outside taps no longer close the dialog; only the buttons do.
		buyTicketAlertDialog.setCancelable(false);
		buyTicketAlertDialog.show(activity.getFragmentManager(), "user_alert_dialog");
	}

	public static void showDialog(Activity activity, OnConfirmClickListener onConfirmClickListener) {
		BuyTicketAlertDialog buyTicketAlertDialog = new BuyTicketAlertDialog();
		buyTicketAlertDialog.setOnConfirmClickListener(onConfirmClickListener);
		buyTicketAlertDialog.setCancelable(false);
		buyTicketAlertDialog.show(activity.getFragmentManager(), "user_alert_dialog");
	}
}
