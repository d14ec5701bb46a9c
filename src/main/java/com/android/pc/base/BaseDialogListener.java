/*
 * Manages one overlay view per instance that covers a target during a request. showDialog inflates
 * the overlay once and attaches it to a host chosen from the target. show() makes one of three
 * containers visible and starts or stops the frame animations. canReload is set by the error and
 * tip panels and cleared by showDialog, so a click handler can tell whether a tap should retry.
 */
package com.android.pc.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.core.R;

/**
 * 请求的加载提示层：盖在请求给出的视图上（fragment_progress），加载中显示动画，
 * 出错时显示错误或提示，点击后可重新请求，成功后移除
 */
public class BaseDialogListener {

	/**
	 * 能提供加载提示层的界面（Activity、Fragment）
	 */
	public interface BaseDialog {
		BaseDialogListener getDialogListener();
	}

	private final Context context;
	private View progressView;
	private View.OnClickListener onClickListener;
	/**
	 * True once an error or tip panel is shown; showDialog clears it.
	 */
	private boolean canReload = false;

	public BaseDialogListener(Context context) {
		this.context = context;
	}

	/**
	 * 在 target 上显示加载动画；target 不能再放子视图（ScrollView、列表）时盖在它的父视图上
	 */
	public void showDialog(View target) {
		if (progressView == null) {
			// Inflated with no parent so that the host chosen below decides where it goes; a
			// listener set earlier by setOnClickListener is applied here.
			progressView = LayoutInflater.from(context).inflate(R.layout.fragment_progress, null);
			progressView.setOnClickListener(onClickListener);
		}
		// A ScrollView takes only one child and an AdapterView rejects addView, so those targets,
		// and plain non-group views, hand the overlay to their parent.
		ViewGroup host = target instanceof ViewGroup && !(target instanceof ScrollView) && !(target instanceof AdapterView)
				? (ViewGroup) target : (ViewGroup) target.getParent();
		// A view can have only one parent, so an overlay sitting on another host is detached
		// first; on the same host it is kept and only brought to the front.
		if (progressView.getParent() != host) {
			dismissDialog();
			host.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		progressView.bringToFront();
		show(R.id.progress_container, 0, null);
		// The loading state can't be retried, and this clears a flag left by an earlier error.
		canReload = false;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
		if (progressView != null) {
			// Takes effect at once if the overlay exists; otherwise showDialog applies it when it
			// inflates the overlay.
			progressView.setOnClickListener(listener);
		}
	}

	/**
	 * 显示错误时为 true，点击提示层可重新请求
	 */
	public boolean getCanReload() {
		return canReload;
	}

	public void showErrorNetView() {
		show(R.id.error_net_container, R.id.error_net_message_tv, "网络连接不可用，点击重试");
	}

	public void showErrorView() {
		show(R.id.error_container, R.id.error_message_tv, "加载失败，点击重试");
	}

	public void showTipView(String message) {
		show(R.id.error_container, R.id.error_message_tv, message);
	}

	public void dismissDialog() {
		if (progressView != null && progressView.getParent() != null) {
			// Frame animations are stopped before the overlay is detached; the overlay object is
			// kept for the next showDialog.
			animate(false);
			((ViewGroup) progressView.getParent()).removeView(progressView);
		}
	}

	// 只显示 container 一层；messageId 为 0 时表示加载中
	private void show(int containerId, int messageId, String message) {
		// Before the first showDialog there is no overlay, so error and tip calls do nothing.
		if (progressView == null) {
			return;
		}
		int[] containers = { R.id.progress_container, R.id.error_container, R.id.error_net_container };
		for (int id : containers) {
			// Exactly one of the three containers stays visible, e.g. showErrorView leaves only
			// error_container shown.
			progressView.findViewById(id).setVisibility(id == containerId ? View.VISIBLE : View.GONE);
		}
		if (messageId != 0) {
			((TextView) progressView.findViewById(messageId)).setText(message);
			canReload = true;
		}
		// Animations run only for the loading state (messageId 0); error and tip panels stop them.
		animate(messageId == 0);
	}

	private void animate(boolean start) {
		for (int id : new int[]{ R.id.progressBar, R.id.progressText }) {
			Drawable drawable = progressView.findViewById(id).getBackground();
			// Only backgrounds that are AnimationDrawable are started or stopped; any other
			// background is left alone.
			if (drawable instanceof AnimationDrawable) {
				if (start) {
					((AnimationDrawable) drawable).start();
				} else {
					((AnimationDrawable) drawable).stop();
				}
			}
		}
	}
}
