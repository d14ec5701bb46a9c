package com.android.ui.widget.view.scrollable;

/**
 * Decides where scrolling settles after a fling or on going idle. Results should lie between the
 * given min Y and 0.
 */
public interface CloseUpAlgorithm {
    /**
     * Compute a fling to the algorithm
     *
     * @param sl the Scrollable Layout (Scroller and current scroll Y can be retrieved using
     * {@link ScrollableLayout#getScroller()} and {@link ScrollableLayout#getScrollY()})
     * @param isFlingToTop true if the fling is to the top
     * @param flingStartY The scroll Y when the fling start
     * @param velocityY the current vertical fling velocity
     * @param flingMinY The min Y of the fling (0 is the max)
     * @return The scrollable Y where the fling should stop
     */
    int getFlingFinalY(ScrollableLayout sl, boolean isFlingToTop, int flingStartY,
                       int velocityY, int flingMinY);

    /**
     * Compute the idle animation to the algorithm
     *
     * @param sl the Scrollable Layout (Scroller and current scroll Y can be retrieved using
     * {@link ScrollableLayout#getScroller()} and {@link ScrollableLayout#getScrollY()})
     * @param idleStartY The scroll Y when the idle state is reached
     * @param idleMinY The min Y of the idleanimation (0 is the max)
     * @return the scrollable y where the idle scroll should stop.
     */
    int getIdleFinalY(ScrollableLayout sl, int idleStartY, int idleMinY);
}
