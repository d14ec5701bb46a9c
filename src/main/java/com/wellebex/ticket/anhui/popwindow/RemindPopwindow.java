/*
 * Shows a modal confirmation dialog centred over the window of an anchor view, with a title, a
 * message and one or two buttons. The class extends PopupWindow but shows and dismisses an inner
 * PopupWindow built around the inflated layout, so dismiss() is overridden to close that inner
 * window. The static showTwoBt and showOneBt methods build, fill, wire and show a dialog in one
 * call. Each button wrapper they install calls the caller's optional listener first and then
 * dismisses.
 */
package com.wellebex.ticket.anhui.popwindow;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 提醒弹窗
 *
 */
public class RemindPopwindow extends PopupWindow {

	private PopupWindow popWindow;
	private View mainView;
	private View locationView;

	private TextView mTitle;
	private TextView mContent;
	private Button btnCancel;
	private Button btnConfirm;

	@SuppressLint("InflateParams")
	public RemindPopwindow(View locationView) {

		this.locationView = locationView;

		mainView = LayoutInflater.from(locationView.getContext()).inflate(R.layout.popwindow_remind, null);

		// Full-screen and focusable, so it takes key events such as Back.
		popWindow = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		popWindow.setFocusable(true);

		// A background is set together with outside-touchable, so a touch outside the content
		// dismisses the inner window.
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		popWindow.setOutsideTouchable(true);

		initView();
		// Default cancel behaviour just closes; the static helpers replace this listener with
		// their own wrapper.
		setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public static void showTwoBt(View locationView, String title, String content, final String cancelTitle, String confirmTitle, final View.OnClickListener onClickListener) {
		// Passes a null cancel listener, so Cancel only dismisses.
		showTwoBt(locationView, title, content, cancelTitle, confirmTitle, null, onClickListener);
	}

	public static void showTwoBt(View locationView, String title, String content, final String cancelTitle, String confirmTitle, final View.OnClickListener cancelOnClickListener, final View.OnClickListener onClickListener) {
		final RemindPopwindow remindPopwindow = new RemindPopwindow(locationView);
		remindPopwindow.setData(title, content, cancelTitle, confirmTitle);
		remindPopwindow.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelOnClickListener != null)
					cancelOnClickListener.onClick(v);
				remindPopwindow.dismiss();
			}
		});
		remindPopwindow.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null)
					onClickListener.onClick(v);
				remindPopwindow.dismiss();
			}
		});
		remindPopwindow.showTwoBt();
	}

	public static void showOneBt(View locationView, String title, String content, String confirmTitle, final View.OnClickListener onClickListener) {
		final RemindPopwindow remindPopwindow = new RemindPopwindow(locationView);
		// The cancel label is blanked and the button hidden, leaving Confirm as the only button.
		remindPopwindow.setData(title, content, "", confirmTitle);
		remindPopwindow.getBtnCancel().setVisibility(View.GONE);
		remindPopwindow.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null)
					onClickListener.onClick(v);
				remindPopwindow.dismiss();
			}
		});
		remindPopwindow.popWindow.showAtLocation(locationView, Gravity.CENTER, 0, 0);
	}

	private void initView() {
		mTitle = (TextView) mainView.findViewById(R.id.pop_remind_title);
		mContent = (TextView) mainView.findViewById(R.id.pop_remind_content);
		btnCancel = (Button) mainView.findViewById(R.id.pop_remind_cancel_btn);
		btnConfirm = (Button) mainView.findViewById(R.id.pop_remind_confirm_btn);
	}

	public void setData(String title, String content, String cancelBtnTitle, String confirmBtnTitle) {
		mTitle.setText(title);
		mContent.setText(content);
		btnCancel.setText(cancelBtnTitle);
		btnConfirm.setText(confirmBtnTitle);
	}

	public void setCancelListener(View.OnClickListener onClickListener) {
		btnCancel.setOnClickListener(onClickListener);
	}

	public void setConfirmListener(View.OnClickListener onClickListener) {
		btnConfirm.setOnClickListener(onClickListener);
	}

	public void showTwoBt() {
		popWindow.showAtLocation(locationView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismiss() {
		popWindow.dismiss();
	}

	public TextView getmTitle() {
		return mTitle;
	}

	/**
	 * This and the other view setters only replace the field; the inflated layout is not changed,
	 * so later setData or listener calls act on the given view instead.
	 */
	public void setmTitle(TextView mTitle) {
		this.mTitle = mTitle;
	}

	public TextView getmContent() {
		return mContent;
	}

	public void setmContent(TextView mContent) {
		this.mContent = mContent;
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	public void setBtnCancel(Button btnCancel) {
		this.btnCancel = btnCancel;
	}

	public Button getBtnConfirm() {
		return btnConfirm;
	}

	public void setBtnConfirm(Button btnConfirm) {
		this.btnConfirm = btnConfirm;
	}
}
