/*
 * A FrameLayout that adds one full-size ImageView as its first child to hold a background picture.
 * Sliding settings, canvas transformers and listeners are kept as plain fields set through
 * setters.
 */
package com.android.ui.widget.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 侧滑菜单容器：保存侧滑参数、动画变换和监听，底层是背景图片。
 * 现有代码只做设置(SlidingMenuCustom)，没有地方创建或打开它
 */
public class SlidingMenu extends FrameLayout {

	/** 打开菜单时对画布的变换 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	/** 页面滚动事件 */
	public interface OnPageChangeEvent {
		void OnPageChange(int currentItem, float scrollPercent, int rightScrollPx);
	}

	/**
	 * Callbacks for the menu starting to open, finishing opening and closing, each stored in its
	 * own field.
	 */
	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	/**
	 * Created in the constructor and exposed through getBackgroundImageView, so callers can change
	 * its scale type or other image properties.
	 */
	private ImageView backgroundImageView;
	private int behindOffset;
	private boolean fadeEnabled;
	private float behindScrollScale;
	private float fadeDegree;
	private CanvasTransformer behindCanvasTransformer, aboveCanvasTransformer;
	private OnPageChangeEvent onPageChangeEvent;
	private OnOpenListener onOpenListener;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	/**
	 * The background view is added first, so any child added later, from inflation or from code,
	 * draws above it.
	 */
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundImageView = new ImageView(context);
		addView(backgroundImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 侧滑菜单偏移量，取自尺寸资源
	 */
	public void setBehindOffsetRes(int resId) {
		// Converts the dimension resource to whole pixels, rounding; e.g. 60 dp at density 2 gives
		// 120.
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * Replaces the picture in the background view; the resource ID must refer to a drawable.
	 */
	public void setBackgroundImage(int resId) {
		backgroundImageView.setImageResource(resId);
	}

	public ImageView getBackgroundImageView() {
		return backgroundImageView;
	}

	/**
	 * Each transformer setter replaces the previous value, and passing null clears it.
	 */
	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindCanvasTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		aboveCanvasTransformer = transformer;
	}

	public void setOnPageChangeEvent(OnPageChangeEvent event) {
		onPageChangeEvent = event;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}
}
