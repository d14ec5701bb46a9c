/*
 * Receives the new scroll Y, the previous one and the maximum.
 */
package com.android.ui.widget.view.scrollable;

/**
 * Scroll listener
 */
public interface OnScrollChangedListener {
  void onScrollChanged(int y, int oldY, int maxY);
}
