package com.android.ui.widget.view.scrollable;

import android.animation.ObjectAnimator;

/**
 * Hook for adjusting the close-up ObjectAnimator, such as setting its interpolator.
 */
public interface CloseUpAnimatorConfigurator {
    /**
     * Configure the close up animator
     * Sample for interpolation:
     * <pre>
     * objectAnimator.setInterpolator([Implementation of an interpolator]);
     * </pre>
     *
     * @param objectAnimator the close up animator
     */
    void configure(ObjectAnimator objectAnimator);
}
