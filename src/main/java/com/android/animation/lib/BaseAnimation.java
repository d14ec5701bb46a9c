package com.android.animation.lib;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * 动画入口：BaseAnimation.with(效果).delay(...).duration(...).withListener(...).playOn(视图)
 */
public class BaseAnimation {

	public static Composer with(Techniques technique) {
		return new Composer(technique);
	}

	public static class Composer {
		private final Techniques technique;
		private long delay;
		private long duration = 1000;
		private Context context;
		private Animator.AnimatorListener listener;

		private Composer(Techniques technique) {
			this.technique = technique;
		}

		/**
		 * The wait runs on the context's main thread; the view stays as it is until then.
		 */
		public Composer delay(long delay, Context context) {
			this.delay = delay;
			this.context = context;
			return this;
		}

		public Composer duration(long duration) {
			this.duration = duration;
			return this;
		}

		public Composer withListener(Animator.AnimatorListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * The view is made visible when its animation starts, since callers hide it beforehand.
		 */
		public void playOn(final View target) {
			Runnable start = new Runnable() {
				@Override
				public void run() {
					reset(target);
					AnimatorSet set = new AnimatorSet();
					technique.prepare(set, target);
					set.setDuration(duration);
					set.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							target.setVisibility(View.VISIBLE);
						}
					});
					if (listener != null) {
						set.addListener(listener);
					}
					set.start();
				}
			};
			if (delay > 0 && context != null) {
				new Handler(context.getMainLooper()).postDelayed(start, delay);
			} else {
				start.run();
			}
		}

		/**
		 * Clears what an earlier animation left on the view before the next one starts.
		 */
		private static void reset(View target) {
			ViewHelper.setAlpha(target, 1);
			ViewHelper.setTranslationX(target, 0);
			ViewHelper.setTranslationY(target, 0);
			ViewHelper.setScaleX(target, 1);
			ViewHelper.setScaleY(target, 1);
		}
	}
}
