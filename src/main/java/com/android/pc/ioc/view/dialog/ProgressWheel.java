/*
 * Draws a rim circle and a quarter-circle bar, and keeps the bar rotating by redrawing on every
 * frame. Size, widths, colors and speed come from attributes with fallbacks. onDraw both paints
 * and advances the angle by elapsed time, so the speed does not depend on frame rate.
 */
package com.android.pc.ioc.view.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.core.R;

/**
 * 转动的进度圈：底圈（rim）上一段弧（bar）匀速旋转。属性见 declare-styleable ProgressWheel
 */
public class ProgressWheel extends View {
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final int circleRadius;
	// 每秒转过的角度
	private final float spinSpeed;
	private float angle;
	private long lastTime;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius, (int) (28 * density));
		// The attribute is in turns per second; the default 0.64 becomes 230.4 degrees per second.
		spinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, 0.64f) * 360;
		barPaint.setColor(a.getColor(R.styleable.ProgressWheel_matProg_barColor, 0xFF5588FF));
		barPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, (int) (4 * density)));
		// The default rim color has zero alpha, so the rim is invisible unless set.
		rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_matProg_rimColor, 0x00FFFFFF));
		rimPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, (int) (4 * density)));
		a.recycle();
		barPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBarColor(int barColor) {
		barPaint.setColor(barColor);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for the circle's diameter plus padding; resolveSize lets the parent's spec cap or
		// fix it.
		int size = circleRadius * 2;
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the wider stroke is taken off the radius so the stroke stays inside the view;
		// circleRadius 56 in a 200px view with 8px strokes gives radius 52.
		float stroke = Math.max(barPaint.getStrokeWidth(), rimPaint.getStrokeWidth()) / 2;
		float radius = Math.min(circleRadius, Math.min(getWidth(), getHeight()) / 2f) - stroke;
		bounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// Canvas angles start at 3 o'clock, so angle - 90 starts the 90-degree bar at 12 o'clock
		// when angle is 0.
		canvas.drawArc(bounds, angle - 90, 90, false, barPaint);
		long now = SystemClock.uptimeMillis();
		// The first frame only records the time; later frames advance by elapsed time, so 16 ms at
		// 230.4 degrees per second adds about 3.7 degrees.
		if (lastTime != 0) {
			angle = (angle + spinSpeed * (now - lastTime) / 1000f) % 360;
		}
		lastTime = now;
		// Requests the next frame at once, so the wheel redraws continuously while it is drawn.
		invalidate();
	}
}
