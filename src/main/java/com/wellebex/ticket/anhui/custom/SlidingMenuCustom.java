/*
 * Configures the given SlidingMenu's offset, fading, behind scroll scale, fade degree and
 * background image. It then installs canvas transformers that grow the behind view and shrink the
 * above view as the menu opens, a page-change hook that rescales the background image, and a close
 * listener that hides v.
 */
package com.wellebex.ticket.anhui.custom;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.android.ui.widget.slidingmenu.SlidingMenu;

public class SlidingMenuCustom {
	public static void getSlidingMenu(SlidingMenu sm, int offset, boolean isFadeEnabled, float scale, float paddingDegree, int bg, View v)
	{
		sm.setBehindOffsetRes(offset);
		sm.setFadeEnabled(isFadeEnabled);
		sm.setBehindScrollScale(scale);
		sm.setFadeDegree(paddingDegree);
		sm.setBackgroundImage(bg);
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Grows from 0.75 when closed to 1.0 when fully open, e.g. percentOpen 0.5 gives
				// 0.875.
				float scale = (float) (percentOpen*0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth()/2,
						canvas.getHeight()/2);
			}
		});
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Shrinks from 1.0 to 0.75, pivoting on the left edge at mid-height.
				float scale = (float) (1 - percentOpen*0.25);
				canvas.scale(scale, scale, 0,
						canvas.getHeight()/2);
			}
		});
		sm.setOnPageChangeEvent(new SlidingMenu.OnPageChangeEvent(){
			@SuppressLint("NewApi")
			@Override
			public void OnPageChange(int currentItem, float scrollPercent, int rightScrollPx) {
				float scale = scrollPercent + 1.7F;
				sm.getBackgroundImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Clamps the scale to at least 1. For example, scrollPercent 0 gives 1.7, and
				// anything at or below -0.7 gives 1.
				if(scale<=1)
					scale = 1;
				sm.getBackgroundImageView().setScaleX(scale);
				sm.getBackgroundImageView().setScaleY(scale);
			}
		});
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
			}
		});
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
		{
			@Override
			public void onOpened() {
			}
		});
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener(){
			@Override
			public void onClosed() {
				// v may be null, in which case closing hides nothing.
				if(v!=null)
					v.setVisibility(View.GONE);
			}
		});
	}
}
