/*
 * A View that draws one decoded bitmap at a position that its run() loop advances from a worker
 * thread, requesting redraws through postInvalidate. The loop ends when the shared static flag
 * goes false, when the view leaves its window, or when the thread is interrupted.
 */
package com.android.ui.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * 横向缓慢飘动的图片(如云朵)。在线程中运行：每次右移一个像素后重绘，
 * 每步间隔 n 毫秒，移出右边缘后从左侧重新进入
 */
public class MovingPictureView extends View implements Runnable {
	/** 为 false 时所有图片停止移动 */
	public static volatile boolean isRuning = false;

	private Bitmap bitmap;
	/**
	 * volatile because run() writes x on the worker thread while onDraw reads it on the UI thread.
	 */
	private volatile int x, y;
	private int n;
	private volatile boolean detached = false;

	public MovingPictureView(Context context, int resId, int x, int y, int n) {
		super(context);
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
		this.x = x;
		this.y = y;
		this.n = n;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The screen is gone, so the thread ends even though isRuning stays true.
		detached = true;
	}

	@Override
	public void run() {
		// If run() starts while isRuning is still false, it returns at once.
		while (isRuning && !detached) {
			x++;
			// A width of 0 before layout means no wrap yet. With a 50-pixel bitmap in a 300-pixel
			// view, x reaching 301 resets to -50, so the image slides back in from the left.
			if (getWidth() > 0 && x > getWidth()) {
				x = bitmap == null ? 0 : -bitmap.getWidth();
			}
			postInvalidate();
			try {
				Thread.sleep(n);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}
}
