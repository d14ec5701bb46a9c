package com.android.ui.widget.view.scrollable;

/**
 * Lets the idle animation length depend on the distance from startY to end.
 */
public interface CloseUpIdleAnimationTime {
    /**
     * Compute the idle animation time
     *
     * @param sl the Scrollable Layout
     * @param startY The scroll Y when the idle state is reached
     * @param end The Y where we want to go (0 is the max)
     * @param maxY The maximum allowed scrollY
     * @return the idle animation duration
     */
    long compute(ScrollableLayout sl, int startY, int end, int maxY);
}
