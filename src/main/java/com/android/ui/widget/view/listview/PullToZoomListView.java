/*
 * A ListView whose constructor adds an image header half the screen width tall; headerHeight keeps
 * that base height. While the list sits at its top, a downward drag grows the header by half the
 * finger's travel since the down and reports the pull to the listener. On release or cancel the
 * header returns to its base height. Every event still reaches ListView unless a pull is under
 * way.
 */
package com.android.ui.widget.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部为图片的ListView：在顶部下拉时头部图片变高放大，松手后复原
 */
public class PullToZoomListView extends ListView {

	/**
	 * ratio 为头部放大的比例(0 为原大小)，scrollY 为下拉距离，topY 为 1 表示下拉中、2 表示已复位
	 */
	public interface PullToZoomListener {
		void onScroll(float ratio, int scrollY, int topY);
	}

	private final ImageView headerView;
	private int headerHeight;
	/**
	 * Set on each down; each move measures its pull from this point.
	 */
	private float downY = -1;
	private PullToZoomListener pullToZoomListener;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 头部高度为屏幕宽度的一半
		headerHeight = getResources().getDisplayMetrics().widthPixels / 2;
		headerView = new ImageView(context);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
		addHeaderView(headerView);
	}

	public ImageView getHeaderView() {
		return headerView;
	}

	public void setPullToZoomListener(PullToZoomListener listener) {
		pullToZoomListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The header counts as at the top only while it is the first visible row and is not
			// scrolled partly off.
			boolean atTop = getFirstVisiblePosition() == 0 && headerView.getTop() >= 0;
			// Half the finger travel: a 200 px drag grows the header by 100 px.
			int pull = (int) ((ev.getY() - downY) / 2);
			if (atTop && pull > 0) {
				setHeaderHeight(headerHeight + pull);
				if (pullToZoomListener != null) {
					// The ratio is taken against the base height, so a 270 px pull on a 540 px
					// header reports 0.5.
					pullToZoomListener.onScroll((float) pull / headerHeight, pull, 1);
				}
				// 下拉放大时列表按取消处理这次触摸，松手时不会当作点击或长按
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a grown header is restored and reported, so a plain tap gives no callback; the
			// event then goes on to the list either way.
			if (headerView.getLayoutParams().height != headerHeight) {
				setHeaderHeight(headerHeight);
				if (pullToZoomListener != null) {
					pullToZoomListener.onScroll(0, 0, 2);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// The cast holds because the constructor gave the header AbsListView params.
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}
}
