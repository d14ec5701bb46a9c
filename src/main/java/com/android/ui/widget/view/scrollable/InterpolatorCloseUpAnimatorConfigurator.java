/*
 * Configures a close-up animator by giving it the interpolator passed at construction; every
 * animator it configures receives that same interpolator instance.
 */
package com.android.ui.widget.view.scrollable;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

public class InterpolatorCloseUpAnimatorConfigurator implements CloseUpAnimatorConfigurator {
    private final Interpolator mInterpolator;

    public InterpolatorCloseUpAnimatorConfigurator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public void configure(ObjectAnimator objectAnimator) {
        // Only the interpolator changes; duration and other animator settings stay as they were.
        objectAnimator.setInterpolator(mInterpolator);
    }
}
