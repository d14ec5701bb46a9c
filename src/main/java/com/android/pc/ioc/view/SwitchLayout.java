/*
 * Lays its children side by side, one container width each, and moves between them by scrolling
 * itself horizontally. onInterceptTouchEvent hands horizontal drags to onTouchEvent, which scrolls
 * with the finger and on release picks a page from position or fling speed. snapToPage then
 * animates there through the Scroller, which computeScroll advances each frame. The listener hears
 * page changes and attempts to go past the last page.
 */
package com.android.pc.ioc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的容器：每个子控件占满一页，左右滑动翻页；在最后一页继续向左滑时通知 OnViewEnd
 */
public class SwitchLayout extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	/**
	 * Index of the page last snapped to; onLayout scrolls back to it.
	 */
	private int currentPage;
	private float downX, lastX;
	private boolean dragging;
	private OnViewChangeListener listener;

	public interface OnViewChangeListener {
		void OnViewChange(int page);

		void OnViewEnd();
	}

	public SwitchLayout(Context context) {
		this(context, null);
	}

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is forced to exactly the container's size, so each one is a full page.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans x from i*width to (i+1)*width.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Keeps the current page in view after a layout pass, such as after a size change.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				// A touch during a running snap is taken at once so the user can catch the page.
				dragging = !scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal movement past touchSlop starts a drag; once set, it stays set
				// until onTouchEvent handles the release or the next ACTION_DOWN.
				dragging = dragging || Math.abs(ev.getX() - downX) > touchSlop;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					// Stops an unfinished snap where it is, so the drag continues from there.
					scroller.abortAnimation();
				}
				downX = lastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Follows the finger with no bound, so the drag can pass the first or last page.
				scrollBy((int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Units of 1000 give pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				int width = getWidth();
				// Picks the nearest page: with width 1080 and scrollX 1700, (1700 + 540) / 1080 =
				// 2.
				int page = width == 0 ? currentPage : (getScrollX() + width / 2) / width;
				// A fling faster than 600 px/s overrides position: leftward (negative) goes to the
				// next page, rightward to the previous one.
				if (velocity < -600) {
					page = currentPage + 1;
				} else if (velocity > 600) {
					page = currentPage - 1;
				}
				// Going past the last page from the last page snaps back and reports OnViewEnd
				// instead of changing page.
				if (page >= getChildCount() && currentPage == getChildCount() - 1) {
					snapToPage(currentPage);
					if (listener != null) {
						listener.OnViewEnd();
					}
				} else {
					snapToPage(page);
				}
				dragging = false;
				break;
		}
		return true;
	}

	private void snapToPage(int page) {
		// Clamps to valid pages, so a target of -1 becomes 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// Duration is one millisecond per pixel, so 540 px takes 540 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// OnViewChange fires when the snap starts, not when it ends.
		if (page != currentPage) {
			currentPage = page;
			if (listener != null) {
				listener.OnViewChange(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Applies the next scroller position and asks for another frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
