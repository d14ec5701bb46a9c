/*
 * A frame that scrolls itself between 0 and maxY before inner content scrolls. onMeasure lays out
 * children maxY taller than the view, and scrollTo clamps every scroll to that range. For each
 * gesture, onInterceptTouchEvent decides whether a vertical drag moves this layout; it uses the
 * draggable view and the delegate's report on whether the page can still scroll up. onTouchEvent
 * then scrolls by the finger's travel and starts a fling on release. computeScroll steps the
 * fling; once it passes maxY, it stops and hands the remaining distance and time to the fling-over
 * listener.
 */
package com.android.ui.widget.view.scrollable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.wellebex.core.widget.R;

/**
 * 可滚动布局：先滚动自身(0~maxY)直到头部移出，再交给当前页面滚动。
 * 内容高度为布局高度加 maxY；maxY 取自 scrollable_maxScroll，或 scrollable_autoMaxScrollViewId
 * 指定视图的高度，都没有时取可拖动视图(如tab栏)到顶部的距离
 */
public class ScrollableLayout extends FrameLayout {
	/**
	 * The current scroll range in pixels: fixed from the attribute, or recomputed in onMeasure or
	 * onLayout.
	 */
	private int maxY;
	/**
	 * True when the attribute gave a positive range, which turns off both automatic sources.
	 */
	private boolean maxYFixed;
	private int autoMaxScrollViewId;
	private View draggableView;
	private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
	private OnFlingOverListener onFlingOverListener;
	private OnScrollChangedListener onScrollChangedListener;
	private final Scroller scroller;
	private final int touchSlop, minFlingVelocity, maxFlingVelocity;
	private VelocityTracker velocityTracker;
	/**
	 * lastY is the point that the next scroll step measures from.
	 */
	private float downX, downY, lastY;
	/**
	 * dragging holds the intercept decision for the current gesture and is cleared on up or
	 * cancel.
	 */
	private boolean touchOnDraggable, dragging;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollableLayout);
		maxY = a.getDimensionPixelSize(R.styleable.ScrollableLayout_scrollable_maxScroll, 0);
		maxYFixed = maxY > 0;
		autoMaxScrollViewId = a.getResourceId(R.styleable.ScrollableLayout_scrollable_autoMaxScrollViewId, 0);
		a.recycle();
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public void setDraggableView(View view) {
		draggableView = view;
	}

	public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
		canScrollVerticallyDelegate = delegate;
	}

	public void setOnFlingOverListener(OnFlingOverListener listener) {
		onFlingOverListener = listener;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	public Scroller getScroller() {
		return scroller;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// This first pass only measures the children, so the chosen view's height is known before
		// the real pass.
		if (!maxYFixed && autoMaxScrollViewId != 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			View v = findViewById(autoMaxScrollViewId);
			// A missing view gives a range of 0.
			maxY = v != null ? v.getMeasuredHeight() : 0;
		}
		// Children are measured at exactly the view height plus maxY: a 1000 px view with a maxY
		// of 300 lays them out 1300 px tall.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
		// The view still reports its own height, so scrolling by maxY reveals the extra part.
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!maxYFixed && autoMaxScrollViewId == 0 && draggableView != null) {
			int y = 0;
			// Adds each top up the parent chain to get the view's offset within this layout; the
			// loop stops at this layout or at a null parent.
			for (View v = draggableView; v != this && v != null; v = (View) v.getParent()) {
				y += v.getTop();
			}
			if (y != maxY) {
				maxY = y;
				// Layout cannot be requested during layout, so the request is posted and the next
				// measure uses the new maxY; posting only when the value changes prevents an
				// endless loop.
				post(new Runnable() {
					@Override
					public void run() {
						requestLayout();
					}
				});
			}
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// x is always 0 and y is clamped: 500 with a maxY of 300 becomes 300, and -20 becomes 0.
		// scrollBy passes through here too.
		super.scrollTo(0, Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			// Reports the new and old offsets together with the range, so listeners can compute
			// progress.
			onScrollChangedListener.onScrollChanged(t, oldt, maxY);
		}
	}

	private boolean isTouchOn(View v, MotionEvent ev) {
		if (v == null || v.getVisibility() != VISIBLE) {
			return false;
		}
		int[] p = new int[2], q = new int[2];
		v.getLocationOnScreen(p);
		getLocationOnScreen(q);
		// Event coordinates are local, so this layout's screen origin is added before comparing
		// with the view's screen rectangle.
		float x = ev.getX() + q[0], y = ev.getY() + q[1];
		return x >= p[0] && x < p[0] + v.getWidth() && y >= p[1] && y < p[1] + v.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down stops any running fling, so a touch catches the content.
			scroller.forceFinished(true);
			downX = ev.getX();
			downY = lastY = ev.getY();
			touchOnDraggable = isTouchOn(draggableView, ev);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// A decision is made only once the drag passes the slop and is more vertical than
			// horizontal, and it is made again on each such move.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				// With no delegate, the page counts as already at its top.
				boolean childAtTop = canScrollVerticallyDelegate == null
						|| !canScrollVerticallyDelegate.canScrollVertically(-1);
				// 上滑：头部未完全移出；下滑：页面已在顶部；拖动tab栏总是移动布局
				dragging = touchOnDraggable || (dy < 0 && getScrollY() < maxY)
						|| (dy > 0 && getScrollY() > 0 && childAtTop);
				// Scrolling then starts from this point instead of the down point, so the slop
				// distance is not applied as a jump.
				lastY = ev.getY();
			}
			break;
		default:
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent and sends the child a
		// cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Created once per gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// An upward finger move lowers y and scrolls the content up: moving from 400 to 370
			// scrolls by 30, and scrollTo clamps the result.
			scrollBy(0, (int) (lastY - ev.getY()));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second, capped at the system maximum.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			// The scroll velocity is the negated finger velocity, because content scrolls opposite
			// to the finger.
			if (Math.abs(velocityY) > minFlingVelocity) {
				// The fling may run past maxY; computeScroll hands the rest to the page.
				scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, Integer.MAX_VALUE / 2);
				// Triggers drawing so that computeScroll starts stepping the fling.
				postInvalidate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		default:
			break;
		}
		// Every event that reaches this method is consumed.
		return true;
	}

	@Override
	public void computeScroll() {
		// Nothing to do when no fling is running or it has ended.
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		// A fling that reaches maxY with a target beyond it stops here: a final value of 900 with
		// a maxY of 300 hands 600 px and the remaining time to the listener.
		if (y >= maxY && scroller.getFinalY() > maxY) {
			scrollTo(0, maxY);
			int rest = scroller.getFinalY() - maxY;
			long duration = scroller.getDuration() - scroller.timePassed();
			scroller.forceFinished(true);
			// There is no handoff when the fling's time has already run out.
			if (onFlingOverListener != null && duration > 0) {
				onFlingOverListener.onFlingOver(rest, duration);
			}
			return;
		}
		// Moves to the scroller's position and asks for another frame, which calls this method
		// again.
		scrollTo(0, y);
		postInvalidate();
	}
}
