package com.android.ui.widget.view.scrollable;

/**
 * Helper for ScrollableLayout to test whether the scrollable child
 * can be scrolled vertically.
 */
public interface CanScrollVerticallyDelegate {
    /**
     * Given a direction vector, report whether the
     * view can be scrolled in that direction or not.
     *
     * @param direction -1 to check scrolling up, +1 to check scrolling down.
     * @return true if the view can be scrolled in the given direction.
     */
    boolean canScrollVertically(int direction);
}
