/*
 * A Button that restyles itself from one integer progress value. setProgress picks the color of
 * its GradientDrawable background and one of four texts, and onDraw adds an arc only for values
 * strictly between 0 and 100.
 */
package com.android.ui.widget.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

import com.wellebex.core.widget.R;

/**
 * 带进度的按钮，外观随进度值变化：
 * 0 空闲；1~99 进行中(圆形进度，或不确定模式下旋转)；100 完成；-1 错误
 */
public class CircularProgressButton extends Button {
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GradientDrawable background = new GradientDrawable();
	private CharSequence idleText, completeText, errorText, progressText;
	private int idleColor, completeColor, errorColor, progressColor, indicatorColor;
	private int progress;
	private boolean indeterminateProgressMode;

	public CircularProgressButton(Context context) {
		this(context, null);
	}

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressButton);
		// Unset texts fall back: idle to the button's own text, complete and error to the idle
		// text, and progress to empty.
		idleText = text(a, R.styleable.CircularProgressButton_cpb_textIdle, getText());
		completeText = text(a, R.styleable.CircularProgressButton_cpb_textComplete, idleText);
		errorText = text(a, R.styleable.CircularProgressButton_cpb_textError, idleText);
		progressText = text(a, R.styleable.CircularProgressButton_cpb_textProgress, "");
		idleColor = a.getColor(R.styleable.CircularProgressButton_cpb_selectorIdle, 0xFF0099CC);
		completeColor = a.getColor(R.styleable.CircularProgressButton_cpb_selectorComplete, 0xFF99CC00);
		errorColor = a.getColor(R.styleable.CircularProgressButton_cpb_selectorError, 0xFFFF4444);
		progressColor = a.getColor(R.styleable.CircularProgressButton_cpb_colorIndicatorBackground, Color.WHITE);
		// The indicator color is copied into arcPaint only in this constructor, so the arc color
		// is fixed once it runs.
		indicatorColor = a.getColor(R.styleable.CircularProgressButton_cpb_colorIndicator, idleColor);
		// The default corner radius is 4 dp, e.g. 8 px at density 2.
		background.setCornerRadius(a.getDimension(R.styleable.CircularProgressButton_cpb_cornerRadius, 4 * density));
		a.recycle();
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setColor(indicatorColor);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		// Applies the idle state at once, so the first color and text match progress 0.
		setProgress(0);
	}

	private static CharSequence text(TypedArray a, int index, CharSequence defValue) {
		CharSequence text = a.getText(index);
		return text != null ? text : defValue;
	}

	public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
		this.indeterminateProgressMode = indeterminateProgressMode;
	}

	public void setErrorText(String errorText) {
		// Only stored; the new text appears the next time setProgress receives a negative value.
		this.errorText = errorText;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// The checks run in order, so 100 and above means complete, any negative value means
		// error, and 1..99 means in progress.
		if (progress == 0) {
			background.setColor(idleColor);
			setText(idleText);
		} else if (progress >= 100) {
			background.setColor(completeColor);
			setText(completeText);
		} else if (progress < 0) {
			background.setColor(errorColor);
			setText(errorText);
		} else {
			background.setColor(progressColor);
			setText(progressText);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress <= 0 || progress >= 100) {
			return;
		}
		// The radius leaves two stroke widths inside half the shorter side. A 200x80 view at
		// density 2 (stroke 6) gives r = 40 - 12 = 28, centered in the view.
		float r = Math.min(getWidth(), getHeight()) / 2f - arcPaint.getStrokeWidth() * 2;
		RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		if (indeterminateProgressMode) {
			// 每秒转一圈，进行中一直重绘
			float start = (SystemClock.uptimeMillis() % 1000) * 360 / 1000f;
			canvas.drawArc(oval, start, 90, false, arcPaint);
			postInvalidateDelayed(16);
		} else {
			// Starts at -90 degrees, the top, and sweeps clockwise; progress 25 draws 90 degrees,
			// a quarter circle.
			canvas.drawArc(oval, -90, progress * 360 / 100f, false, arcPaint);
		}
	}
}
