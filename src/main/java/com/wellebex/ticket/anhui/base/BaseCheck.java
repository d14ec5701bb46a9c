/*
 * Checks whether the signed-in user's session has outlived a day limit and, if so, sends response
 * code 10 through ResponseUtils and shows a centred notice dialog. The two-argument overload reads
 * the limit from the "user_timeout_days" config value, and the three-argument overload takes it
 * directly. When a listener is given, both the dialog's button and the back key lead to
 * onUserTimeoutClick. Without one, the dialog is only shown.
 */
package com.wellebex.ticket.anhui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.utils.CalendarUtils;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

public class BaseCheck {
	public interface BaseCheckListener {
		public void onUserTimeoutClick();
	}

	public void checkUserTimeout(final Context context, final BaseCheckListener listener) {
		checkUserTimeout(context, ConfigUtils.getIntConfigValue("user_timeout_days"), listener);
	}

	public void checkUserTimeout(final Context context, final int days, final BaseCheckListener listener) {
		// A limit of 0 or less turns the check off. Missing user data means nobody is signed in,
		// so there is nothing to expire.
		if (days > 0 && MainApplication.getInstance().getUserData() != null) {
			// The day gap is compared strictly, so with a limit of 7 a gap of 7 passes and a gap
			// of 8 triggers the notice.
			if (CalendarUtils.getDays(CalendarUtils.getCurrentDate("yyyy-MM-dd"),
					MainApplication.getInstance().getSigninDate()) > days) {
				ResponseUtils.sendResponeData(context, 10, null);

				CustomDialogStyle style = new CustomDialogStyle("提示", "用户信息已过期，请重新登录");
				style.setGravity(Gravity.CENTER);
				if (listener != null) {
					CustomDialog dialog = new CustomDialog(context, style, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onUserTimeoutClick();
						}
					}, null);
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean b = false;
							// Only the back key is handled. Returning true consumes it, and every
							// other key returns false so the dialog keeps its default handling.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								listener.onUserTimeoutClick();
								b = true;
							}
							return b;
						}
					});
					dialog.show();
				} else {
					CustomDialog dialog = new CustomDialog(context, style, null, null);
					dialog.show();
				}
			}
		}
	}
}
