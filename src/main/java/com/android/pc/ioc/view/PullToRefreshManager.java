/*
 * Keeps weak references to every PullToRefreshView as it is constructed. This lets the manager
 * broadcast refresh completion or start a header refresh without keeping views alive. The
 * animation resource set here is read by each view's constructor, so it affects only views created
 * afterwards.
 */
package com.android.pc.ioc.view;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 管理已创建的 PullToRefreshView：通知刷新完成，代码触发下拉刷新，设定之后创建的提示栏动画
 */
public class PullToRefreshManager {
	private static final PullToRefreshManager instance = new PullToRefreshManager();
	/**
	 * Kept in creation order; cleared entries are pruned by views().
	 */
	private final ArrayList<WeakReference<PullToRefreshView>> views = new ArrayList<WeakReference<PullToRefreshView>>();
	/**
	 * 0 means unset, and PullToRefreshView then uses its default animation.
	 */
	private int pullResource;

	public static PullToRefreshManager getInstance() {
		return instance;
	}

	/**
	 * 提示栏的帧动画，用于之后创建的 PullToRefreshView
	 */
	public void setPullResource(int animRes) {
		pullResource = animRes;
	}

	int getPullResource() {
		return pullResource;
	}

	void add(PullToRefreshView view) {
		views.add(new WeakReference<PullToRefreshView>(view));
	}

	private ArrayList<PullToRefreshView> views() {
		ArrayList<PullToRefreshView> list = new ArrayList<PullToRefreshView>();
		// Walks backwards so removing a cleared entry does not shift entries still to visit, and
		// prepends live views to keep creation order.
		for (int i = views.size() - 1; i >= 0; i--) {
			PullToRefreshView view = views.get(i).get();
			if (view == null) {
				views.remove(i);
			} else {
				list.add(0, view);
			}
		}
		return list;
	}

	public void onHeaderRefreshComplete() {
		// Completes on every live view, not only the one refreshing.
		for (PullToRefreshView view : views()) {
			view.onHeaderRefreshComplete();
		}
	}

	public void onFooterRefreshComplete() {
		for (PullToRefreshView view : views()) {
			view.onFooterRefreshComplete();
		}
	}

	/**
	 * 对正在显示的、最后创建的 PullToRefreshView 执行下拉刷新
	 */
	public void onHeaderRefresh() {
		ArrayList<PullToRefreshView> list = views();
		for (int i = list.size() - 1; i >= 0; i--) {
			// isShown also requires every ancestor to be visible, so views on hidden pages are
			// skipped.
			if (list.get(i).isShown()) {
				list.get(i).headerRefreshing();
				return;
			}
		}
	}
}
