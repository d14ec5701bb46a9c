package com.android.ui.widget.view.scrollable;

/**
 * Fling over listener
 */
public interface OnFlingOverListener {
  /**
   * Receives the y position and duration of a fling.
   */
  void onFlingOver(int y, long duration);
}
