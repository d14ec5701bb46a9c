/*
 * Builds the property animators for each effect into a caller's AnimatorSet, with each constant
 * overriding prepare. Slides measure their distance from the screen's display metrics. The end
 * values stay on the view, so BaseAnimation resets alpha, translation and scale before the next
 * effect runs.
 */
package com.android.animation.lib;

import android.util.DisplayMetrics;
import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画效果：每种效果为目标视图组装属性动画，结束时的状态保留在视图上
 */
public enum Techniques {
	/** 从下方弹入 */
	BounceInUp {
		@Override
		void prepare(AnimatorSet set, View target) {
			float h = screen(target).heightPixels;
			// Alpha reaches 1 at the first step and holds there. translationY overshoots at evenly
			// spaced steps, e.g. 1920 → -30 → 10 → 0 on a 1920-pixel-high screen.
			set.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
					ObjectAnimator.ofFloat(target, "translationY", h, -30, 10, 0));
		}
	},
	/** 从右侧滑入 */
	SlideInRight {
		@Override
		void prepare(AnimatorSet set, View target) {
			set.playTogether(ObjectAnimator.ofFloat(target, "translationX", screen(target).widthPixels, 0));
		}
	},
	/** 从下方滑入 */
	SlideInUp {
		@Override
		void prepare(AnimatorSet set, View target) {
			set.playTogether(ObjectAnimator.ofFloat(target, "translationY", screen(target).heightPixels, 0));
		}
	},
	/** 向下滑出 */
	SlideOutDown {
		@Override
		void prepare(AnimatorSet set, View target) {
			// Ends a full screen height down, and the view stays there until the next reset moves
			// it back.
			set.playTogether(ObjectAnimator.ofFloat(target, "translationY", 0, screen(target).heightPixels));
		}
	},
	/** 纵向放大出现 */
	ZoomInYAnimator {
		@Override
		void prepare(AnimatorSet set, View target) {
			set.playTogether(ObjectAnimator.ofFloat(target, "scaleY", 0, 1));
		}
	},
	/** 淡入 */
	FadeIn {
		@Override
		void prepare(AnimatorSet set, View target) {
			set.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 1));
		}
	},
	/** 淡出 */
	FadeOut {
		@Override
		void prepare(AnimatorSet set, View target) {
			set.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1, 0));
		}
	};

	/**
	 * Only adds this effect's animators to set; duration, listeners and starting are left to the
	 * caller.
	 */
	abstract void prepare(AnimatorSet set, View target);

	/**
	 * Slides are measured against the screen, so they also work before the parent is laid out.
	 */
	private static DisplayMetrics screen(View target) {
		return target.getResources().getDisplayMetrics();
	}
}
