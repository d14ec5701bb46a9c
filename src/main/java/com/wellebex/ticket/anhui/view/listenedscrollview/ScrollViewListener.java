/*
 * Callback receiving a ListenedScrollView with its new and previous x and y scroll positions.
 */
package com.wellebex.ticket.anhui.view.listenedscrollview;

public interface ScrollViewListener {

    void onScrollChanged(ListenedScrollView scrollView, int x, int y, int oldx, int oldy);

}
