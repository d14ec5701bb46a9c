/*
 * A vertical layout around an inner ScrollView whose single child stacks a header container over
 * the content view; the container holds the zoom view beneath the header view.
 * onInterceptTouchEvent takes the gesture once three things hold: a zoom view exists, the inner
 * scroll is at its top, and the finger has moved down past the touch slop. onTouchEvent then sets
 * the container height from the drag. On release it animates the height back to the base saved
 * when the zoom began. The inner ScrollView shifts the zoom view for parallax and forwards scroll
 * changes to the listener.
 */
package com.android.ui.widget.view.listview.pulltozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellebex.core.widget.R;

/**
 * 下拉放大的ScrollView：内部ScrollView依次包含头部区域(放大视图，其上为头部视图)和内容视图。
 * 在顶部下拉时头部区域变高、放大视图随之拉伸，松手后回弹
 */
public class PullToZoomScrollViewEx extends LinearLayout implements IPullToZoom<ScrollView> {

	/** 内部ScrollView的滚动监听 */
	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	private final InternalScrollView scrollView;
	private final LinearLayout rootContainer;
	private final FrameLayout headerContainer;
	private View headerView, zoomView, contentView;
	private boolean parallax = true;
	private boolean zooming;
	/**
	 * The container height before the current zoom; each pull adds to it and the rebound returns
	 * to it.
	 */
	private int headerHeight;
	private float downY;
	private final int touchSlop;
	private OnScrollChangedListener onScrollChangedListener;
	/**
	 * Kept so that a new pull can stop a rebound that is still running.
	 */
	private ValueAnimator reboundAnimator;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scrollView = new InternalScrollView(context);
		rootContainer = new LinearLayout(context);
		rootContainer.setOrientation(VERTICAL);
		headerContainer = new FrameLayout(context);
		// The header container goes first in the column, so a content view added later always sits
		// below it.
		rootContainer.addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollView.addView(rootContainer, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
		handleStyledAttributes(a);
		a.recycle();
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A zero resource id means the attribute is absent, and that part is left unset.
		int zoomId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
		if (zoomId != 0) {
			setZoomView(inflater.inflate(zoomId, null, false));
		}
		int headerId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
		if (headerId != 0) {
			setHeaderView(inflater.inflate(headerId, null, false));
		}
		int contentId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
		if (contentId != 0) {
			setScrollContentView(inflater.inflate(contentId, null, false));
		}
		parallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
	}

	/** 头部视图，显示在放大视图之上 */
	public void setHeaderView(View view) {
		// The old view is removed before the new one is added, so repeated calls replace the view
		// rather than stack another.
		if (headerView != null) {
			headerContainer.removeView(headerView);
		}
		headerView = view;
		headerContainer.addView(view);
	}

	/** 下拉时拉伸的视图 */
	public void setZoomView(View view) {
		if (zoomView != null) {
			headerContainer.removeView(zoomView);
		}
		zoomView = view;
		// Index 0 places the zoom view under any header view in the frame, whichever setter runs
		// first.
		headerContainer.addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View view) {
		if (contentView != null) {
			rootContainer.removeView(contentView);
		}
		contentView = view;
		rootContainer.addView(view);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		// A zoom needs a zoom view; without one, the intercept never starts a zoom.
		return zoomView != null;
	}

	@Override
	public boolean isParallax() {
		return parallax;
	}

	@Override
	public boolean isHideHeader() {
		return false;
	}

	@Override
	public ScrollView getPullRootView() {
		return scrollView;
	}

	@Override
	public View getZoomView() {
		return zoomView;
	}

	@Override
	public View getHeaderView() {
		return headerView;
	}

	@Override
	public boolean isZooming() {
		return zooming;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Each gesture starts unzoomed, and the down itself is never intercepted.
			zooming = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isPullToZoomEnabled()
				&& scrollView.getScrollY() == 0 && ev.getY() - downY > touchSlop) {
			// From here on this method returns true, so the rest of the gesture comes to
			// onTouchEvent and the child gets a cancel.
			zooming = true;
			if (reboundAnimator != null && reboundAnimator.isRunning()) {
				// 回弹未结束时保留原高度，停止回弹
				reboundAnimator.cancel();
			} else {
				// The current height becomes the base that the pull adds to and the rebound
				// returns to.
				headerHeight = headerContainer.getHeight();
			}
		}
		return zooming;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The stretch counts from the down point, not from where the slop was crossed, and
			// never goes below the base: a downY of 100 and a y of 300 give the base plus 100.
			if (zooming) {
				// 拉伸距离为手指移动距离的一半
				setHeaderHeight(headerHeight + (int) Math.max(0, (ev.getY() - downY) / 2));
			}
			// Moves are consumed here even when no zoom is running.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (zooming) {
				zooming = false;
				// Animates from the stretched height back to the base over 200 ms; for example, a
				// 600 px container returns to 400 px.
				reboundAnimator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight).setDuration(200);
				reboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int height = (Integer) animation.getAnimatedValue();
						// 回到原高度后恢复自适应高度
						setHeaderHeight(height == headerHeight ? LayoutParams.WRAP_CONTENT : height);
					}
				});
				reboundAnimator.start();
			}
			return true;
		default:
			// Other actions, including a down that reaches here, are consumed only while a zoom is
			// running.
			return zooming;
		}
	}

	private void setHeaderHeight(int height) {
		// These params come from rootContainer, so this sets a LinearLayout height; WRAP_CONTENT
		// lets the header size to its children again.
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}

	private class InternalScrollView extends ScrollView {
		InternalScrollView(Context context) {
			super(context);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			// 视差：放大视图以一半的速度移动
			if (parallax && zoomView != null) {
				// When the content scrolls up by t px, the zoom view is pushed down by t/2, so 200
				// px of scroll moves it only 100 px on screen.
				zoomView.setTranslationY(t / 2f);
			}
			if (onScrollChangedListener != null) {
				onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
			}
		}
	}
}
