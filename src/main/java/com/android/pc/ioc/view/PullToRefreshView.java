/*
 * Stacks a header bar, the content and a footer bar vertically, and turns vertical drags at the
 * content's edges into bar heights. onInterceptTouchEvent claims a drag only when the content is
 * at its top or bottom. onTouchEvent then grows a bar and, on release past the threshold, calls
 * headerRefreshing or footerRefreshing. While either side is REFRESHING, touches are ignored until
 * the matching complete method resets it.
 */
package com.android.pc.ioc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.core.R;

/**
 * 下拉刷新、上拉加载的容器：内容控件（列表）在中间，上下各有一个提示栏。
 * 内容到顶时下拉、到底时上拉，拉过提示栏的高度松手即刷新，直到 PullToRefreshManager 通知完成。
 * 提示栏的图片是 PullToRefreshManager.setPullResource 设定的帧动画。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Per-bar states: PULL below barHeight, RELEASE at or past it, REFRESHING until its complete
	 * method runs.
	 */
	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final LinearLayout header, footer;
	private final TextView headerText, footerText;
	private final ImageView headerImage, footerImage;
	/**
	 * barHeight is 60dp in pixels, e.g. 120 at density 2; it is both the refresh threshold and the
	 * bar's height while refreshing.
	 */
	private final int barHeight, touchSlop;
	private View content;
	private boolean headerEnabled = true, footerEnabled = true;
	private int headerState = IDLE, footerState = IDLE;
	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; drag distance is measured from it.
	 */
	private float downY;
	/**
	 * Direction of the current drag, fixed once a bar leaves IDLE.
	 */
	private boolean pullingHeader;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerImage = new ImageView(context);
		headerText = new TextView(context);
		header = bar(headerImage, headerText);
		footerImage = new ImageView(context);
		footerText = new TextView(context);
		footer = bar(footerImage, footerText);
		// The header goes in first, so children inflated from XML follow it from index 1 on.
		addView(header, 0);
		// Registered before any child exists; the manager holds it weakly.
		PullToRefreshManager.getInstance().add(this);
	}

	private LinearLayout bar(ImageView image, TextView text) {
		// Read at construction, so a resource set later does not change this bar.
		int resource = PullToRefreshManager.getInstance().getPullResource();
		image.setBackgroundResource(resource != 0 ? resource : R.anim.loading_img);
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.addView(image, new LayoutParams(barHeight / 2, barHeight / 2));
		bar.addView(text);
		// Height 0 keeps the bar hidden until show changes it.
		bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return bar;
	}

	/**
	 * 布局文件中的 PullToRefreshView：唯一的子控件为内容
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first XML child becomes content, and the footer is appended after all children;
		// with no XML child there is no content and no footer.
		if (content == null && getChildCount() > 1) {
			content = getChildAt(1);
			addView(footer);
		}
	}

	/**
	 * 代码中创建时放入内容控件
	 */
	public void addContentView(View view, LayoutParams params) {
		// Meant for a wrapper without XML children and called once; the footer goes after the
		// content.
		content = view;
		addView(view, params);
		addView(footer);
	}

	public void setPullEnabled(boolean header, boolean footer) {
		headerEnabled = header;
		footerEnabled = footer;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	private boolean atTop() {
		// An empty list counts as at top; otherwise item 0 must be visible with its top not above
		// the top padding.
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// Other views use canScrollVertically; with no content, pulling is never allowed.
		return content != null && !content.canScrollVertically(-1);
	}

	private boolean atBottom() {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int count = list.getChildCount();
			// Unlike atTop, an empty list is not at bottom, so loading more needs at least one
			// item shown.
			return count > 0 && list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return content != null && !content.canScrollVertically(1);
	}

	private boolean busy() {
		return headerState == REFRESHING || footerState == REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_DOWN is never intercepted, so the content still gets taps and scrolls.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !busy()) {
			float dy = ev.getY() - downY;
			// A downward drag past touchSlop at the top claims the gesture for the header; an
			// upward one at the bottom claims it for the footer.
			if (dy > touchSlop && headerEnabled && atTop()) {
				pullingHeader = true;
				return true;
			}
			if (dy < -touchSlop && footerEnabled && atBottom()) {
				pullingHeader = false;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh, touches are refused until the matching complete call.
		if (busy()) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Direction is chosen only while both bars are idle; a drag too small or away from
				// an edge is consumed without change.
				if (headerState == IDLE && footerState == IDLE) {
					if (dy > touchSlop && headerEnabled && atTop()) {
						pullingHeader = true;
					} else if (dy < -touchSlop && footerEnabled && atBottom()) {
						pullingHeader = false;
					} else {
						return true;
					}
				}
				// Bar height is half the drag and never negative. With barHeight 120, a 250px pull
				// gives 125 and so RELEASE, while 200px gives 100 and so PULL.
				int height = (int) Math.max(0, (pullingHeader ? dy : -dy) / 2);
				if (pullingHeader) {
					headerState = height >= barHeight ? RELEASE : PULL;
					show(header, headerText, height, headerState == RELEASE ? "松开刷新" : "下拉刷新");
				} else {
					footerState = height >= barHeight ? RELEASE : PULL;
					show(footer, footerText, height, footerState == RELEASE ? "松开加载更多" : "上拉加载更多");
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing in RELEASE starts the refresh; any other release collapses both bars
				// and resets their states.
				if (pullingHeader && headerState == RELEASE) {
					headerRefreshing();
				} else if (!pullingHeader && footerState == RELEASE) {
					footerRefreshing();
				} else {
					onHeaderRefreshComplete();
					onFooterRefreshComplete();
				}
				return true;
		}
		return true;
	}

	private void show(LinearLayout bar, TextView text, int height, String label) {
		// Changes the bar's height in place and re-lays out.
		bar.getLayoutParams().height = height;
		bar.requestLayout();
		text.setText(label);
	}

	private void animate(ImageView image, boolean start) {
		Drawable drawable = image.getBackground();
		// Only a frame-animation background can run; any other drawable is left still.
		if (drawable instanceof AnimationDrawable) {
			if (start) {
				((AnimationDrawable) drawable).start();
			} else {
				((AnimationDrawable) drawable).stop();
			}
		}
	}

	/**
	 * 进入下拉刷新状态并通知监听
	 */
	public void headerRefreshing() {
		// REFRESHING makes busy() true, so touches stop until onHeaderRefreshComplete; the
		// listener is called synchronously.
		headerState = REFRESHING;
		show(header, headerText, barHeight, "正在刷新...");
		animate(headerImage, true);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	public void footerRefreshing() {
		// Footer counterpart of headerRefreshing.
		footerState = REFRESHING;
		show(footer, footerText, barHeight, "正在加载...");
		animate(footerImage, true);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		// Also runs on a plain release, so it is called even when no refresh is running.
		headerState = IDLE;
		animate(headerImage, false);
		show(header, headerText, 0, "");
	}

	public void onFooterRefreshComplete() {
		footerState = IDLE;
		animate(footerImage, false);
		show(footer, footerText, 0, "");
	}
}
