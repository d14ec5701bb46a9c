/*
 * Picasso transformation that redraws a bitmap as a rounded rectangle inset by the margin. The
 * source is painted through a clamped shader, so the corners and the margin stay transparent.
 * key() encodes both parameters, so Picasso caches each radius and margin pair separately.
 */
package com.android.pc.utilsplus;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso圆角图片变换
 */
public class RoundedTransformation implements Transformation {
	private final int radius;
	private final int margin;

	/**
	 * @param radius 圆角半径(像素)
	 * @param margin 图片四周留出的边距(像素)
	 */
	public RoundedTransformation(int radius, int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// With a 100x80 source and margin 5, the rectangle spans 5..95 by 5..75, while the output
		// keeps the full 100x80 size.
		canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
		source.recycle();
		return output;
	}

	@Override
	public String key() {
		return "rounded(radius=" + radius + ", margin=" + margin + ")";
	}
}
