/*
 * Draws a round check box: checked shows a filled circle with a white tick, and unchecked shows an
 * outline circle. A tap goes through performClick, which flips the state with setChecked. When the
 * result is checked, it also runs a 300 ms animator that moves tickProgress from 0 to 1 and
 * redraws each frame. onDraw then strokes that share of the tick path. A direct setChecked call
 * shows the full tick at once.
 */
package com.android.ui.widget.view.checkbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.core.widget.R;

/**
 * 带动画的圆形复选框：未选中为圆圈，选中时填充圆并画出对勾。
 * 点击自身切换(禁用时不响应)并回调 onChange
 */
public class AnimationCheckBox extends View {

	public interface OnCheckedChangeListener {
		void onChange(boolean isChecked);
	}

	/**
	 * Shared by every draw step; its style and color are set again before each shape, so the order
	 * of the drawing calls decides which settings apply.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float strokeWidth;
	private int strokeColor;
	private int circleColor;
	private boolean checked;
	// 对勾绘制进度 0~1
	private float tickProgress;
	private OnCheckedChangeListener onCheckedChangeListener;

	public AnimationCheckBox(Context context) {
		this(context, null);
	}

	public AnimationCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimationCheckBox);
		// Defaults apply when an attribute is absent: a 2 dp stroke, a light gray outline, and the
		// fixed fill color constant.
		strokeWidth = a.getDimension(R.styleable.AnimationCheckBox_stroke_width, 2 * density);
		strokeColor = a.getColor(R.styleable.AnimationCheckBox_stroke_color, Color.LTGRAY);
		circleColor = a.getColor(R.styleable.AnimationCheckBox_circle_color, 0xFFFF8800);
		a.recycle();
		// Makes View's own tap handling call performClick.
		setClickable(true);
	}

	@Override
	public boolean performClick() {
		// The state flips first, so the listener hears the change before the tick animation
		// starts; unchecking shows the outline at once with no animation.
		setChecked(!checked);
		if (checked) {
			// 对勾从起点画到终点
			ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					tickProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			// Replaces the 1 set by setChecked so the first frame starts with an empty tick.
			tickProgress = 0;
			animator.start();
		}
		return super.performClick();
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * The listener hears every change of state, whether from a tap or from here.
	 */
	public void setChecked(boolean isChecked) {
		if (checked == isChecked) {
			return;
		}
		checked = isChecked;
		// A full tick for direct calls; performClick lowers it to 0 right after when it animates.
		tickProgress = 1;
		invalidate();
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onChange(checked);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 24 dp square; resolveSize keeps that unless the parent spec is exact or
		// smaller. At density 3 this is 72 px.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Inset by the stroke width so an outline stays inside the view; a 72 px view with a 6 px
		// stroke gives r = 30.
		float r = Math.min(cx, cy) - strokeWidth;
		paint.setStrokeWidth(strokeWidth);
		if (!checked) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(strokeColor);
			canvas.drawCircle(cx, cy, r, paint);
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(circleColor);
		canvas.drawCircle(cx, cy, r, paint);
		Path tick = new Path();
		// The tick's points scale with r, so the mark fits any view size.
		tick.moveTo(cx - r * 0.5f, cy);
		tick.lineTo(cx - r * 0.1f, cy + r * 0.4f);
		tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
		PathMeasure measure = new PathMeasure(tick, false);
		Path part = new Path();
		// Copies the first tickProgress share of the path's length, starting with a move to the
		// start point; at 0.5 on a 40 px path only the first 20 px are drawn.
		measure.getSegment(0, measure.getLength() * tickProgress, part, true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawPath(part, paint);
	}
}
