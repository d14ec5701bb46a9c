/*
 * Picasso transformation that takes the centered square of an image, draws it as a circle inset by
 * a margin and recycles the source.
 */
package com.android.pc.utilsplus;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso圆形图片变换,取图片中间的正方形部分
 */
public class CircleTransformation implements Transformation {
	private final int margin;

	/**
	 * @param margin 圆形四周留出的边距(像素)
	 */
	public CircleTransformation(int margin) {
		this.margin = margin;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// The shader is shifted so the centered square starts at the origin; a 200×100 image gives
		// size 100 and a shift of -50 on x.
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Radius is half the size minus the margin, never below 0; size 100 with margin 10 gives
		// radius 40.
		canvas.drawCircle(size / 2f, size / 2f, Math.max(size / 2f - margin, 0), paint);
		// Picasso requires the source to be recycled when a new bitmap is returned.
		source.recycle();
		return output;
	}

	@Override
	public String key() {
		// The margin is part of the key, so Picasso caches results for different margins
		// separately.
		return "circle(margin=" + margin + ")";
	}
}
