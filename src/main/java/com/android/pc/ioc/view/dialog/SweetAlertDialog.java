/*
 * Shows a modal alert whose icon and buttons depend on a type code. The constructor loads the
 * enter, exit and icon animations. onCreate inflates the layout, looks up the views and then
 * reapplies the title, content, button texts, cancel flag and type stored by the chained setters.
 * onStart plays the entry animations. Each setter stores its value in a field and touches a view
 * only once onCreate has found the views, so setters work before or after show(). A button click
 * goes to that button's listener, or falls back to dismissWithAnimation.
 */
package com.android.pc.ioc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.core.R;

/**
 * 提示对话框：标题、内容、确认和取消按钮，按类型显示图标（0 无，1 错误，2 成功，3 警告，5 转动的进度圈）。
 * 设置方法可连写；按钮没有监听时点击即关闭对话框
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	/**
	 * Type codes for the constructor and changeAlertType; any code other than 1, 2, 3 or 5 hides
	 * every icon frame and keeps the confirm button.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;

	/**
	 * Created with the dialog, so getProgressHelper never returns null, but its wheel view is
	 * attached only in onCreate.
	 */
	private final ProgressHelper progressHelper = new ProgressHelper();
	/**
	 * Loaded once and reused on every show; the same successMaskAnim instance is started on both
	 * mask views.
	 */
	private final Animation modalIn, modalOut, errorFrameIn, errorXIn, successBowAnim, successMaskAnim;
	private int alertType;
	private String titleText, contentText, confirmText, cancelText;
	/**
	 * showCancel is kept apart from the button's visibility because the progress type hides the
	 * cancel button whatever this flag says.
	 */
	private boolean showCancel = false, showContent = false;
	private OnSweetClickListener confirmListener, cancelListener;
	private View dialogView, errorFrame, errorX, successFrame, successTick, maskLeft, maskRight, warningFrame, progressFrame;
	private TextView titleView, contentView;
	private Button confirmButton, cancelButton;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context, R.style.alert_dialog);
		// The back key cancels the dialog, but touches outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		this.alertType = alertType;
		modalIn = AnimationUtils.loadAnimation(context, R.anim.modal_in);
		modalOut = AnimationUtils.loadAnimation(context, R.anim.modal_out);
		errorFrameIn = AnimationUtils.loadAnimation(context, R.anim.error_frame_in);
		errorXIn = AnimationUtils.loadAnimation(context, R.anim.error_x_in);
		successBowAnim = AnimationUtils.loadAnimation(context, R.anim.success_bow_roate);
		successMaskAnim = AnimationUtils.loadAnimation(context, R.anim.success_mask_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// dialogView doubles as the sign that onCreate has run; changeAlertType and
		// dismissWithAnimation test it for null.
		dialogView = findViewById(R.id.loading);
		titleView = (TextView) findViewById(R.id.title_text);
		contentView = (TextView) findViewById(R.id.content_text);
		errorFrame = findViewById(R.id.error_frame);
		errorX = findViewById(R.id.error_x);
		successFrame = findViewById(R.id.success_frame);
		successTick = findViewById(R.id.success_tick);
		maskLeft = findViewById(R.id.mask_left);
		maskRight = findViewById(R.id.mask_right);
		warningFrame = findViewById(R.id.warning_frame);
		progressFrame = findViewById(R.id.progress_dialog);
		progressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel));
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Setters called before show() could only store their values, so they are replayed here
		// now that views exist; a null text leaves the layout's own text.
		setTitleText(titleText);
		setContentText(contentText);
		setConfirmText(confirmText);
		setCancelText(cancelText);
		showCancelButton(showCancel);
		// Applied last so icon frames and both buttons match the stored type.
		changeAlertType(alertType);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on each show, so the entry and icon animations replay every time the dialog
		// appears.
		dialogView.startAnimation(modalIn);
		if (alertType == ERROR_TYPE) {
			errorFrame.startAnimation(errorFrameIn);
			errorX.startAnimation(errorXIn);
		} else if (alertType == SUCCESS_TYPE) {
			successTick.startAnimation(successBowAnim);
			maskLeft.startAnimation(successMaskAnim);
			maskRight.startAnimation(successMaskAnim);
		}
	}

	/**
	 * 改变类型，显示对应的图标；进度类型不显示按钮
	 */
	public SweetAlertDialog changeAlertType(int alertType) {
		this.alertType = alertType;
		// Before onCreate only the type is stored; onCreate calls this method again to apply it.
		if (dialogView != null) {
			errorFrame.setVisibility(alertType == ERROR_TYPE ? View.VISIBLE : View.GONE);
			successFrame.setVisibility(alertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
			warningFrame.setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
			progressFrame.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
			confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
			// For example, type 5 with showCancel true still hides the cancel button.
			cancelButton.setVisibility(alertType != PROGRESS_TYPE && showCancel ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public ProgressHelper getProgressHelper() {
		return progressHelper;
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		if (titleView != null && titleText != null) {
			titleView.setText(titleText);
		}
		return this;
	}

	/**
	 * 设置内容后即显示内容
	 */
	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		// Non-null text forces the content visible; to hide it, call showContentText(false) after
		// setting the text.
		if (contentText != null) {
			showContentText(true);
		}
		if (contentView != null && contentText != null) {
			contentView.setText(contentText);
		}
		return this;
	}

	public SweetAlertDialog showContentText(boolean isShow) {
		showContent = isShow;
		if (contentView != null) {
			contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		showCancel = isShow;
		if (cancelButton != null) {
			cancelButton.setVisibility(showCancel && alertType != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		if (confirmButton != null && confirmText != null) {
			confirmButton.setText(confirmText);
		}
		return this;
	}

	/**
	 * 设置取消文字后即显示取消按钮
	 */
	public SweetAlertDialog setCancelText(String text) {
		cancelText = text;
		// Null text does not hide a cancel button that is already shown; showCancelButton(false)
		// does that.
		if (cancelText != null) {
			showCancel = true;
		}
		if (cancelButton != null && cancelText != null) {
			cancelButton.setText(cancelText);
			// Before onCreate this is skipped, and onCreate's showCancelButton call applies the
			// flag later.
			showCancelButton(showCancel);
		}
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so any view other than confirmButton counts
		// as cancel.
		OnSweetClickListener listener = v == confirmButton ? confirmListener : cancelListener;
		// A registered listener replaces the default dismissal, so it must close the dialog itself
		// if needed.
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismissWithAnimation();
		}
	}

	/**
	 * 播放退出动画，动画时长之后关闭
	 */
	public void dismissWithAnimation() {
		// Before onCreate there is no view to animate, so the dialog closes at once.
		if (dialogView == null) {
			dismiss();
			return;
		}
		dialogView.startAnimation(modalOut);
		// The delay equals the exit animation's duration, so dismiss runs only after the animation
		// has played.
		dialogView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, modalOut.getDuration());
	}
}
