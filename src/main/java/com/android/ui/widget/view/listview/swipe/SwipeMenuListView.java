/*
 * A ListView that wraps its adapter so that each row is a RowLayout holding the row view with a
 * hidden menu on its right. A left swipe on a row that has menu items shows that row's menu and
 * records the row in openRow. A later down outside that menu closes it. swallowing marks a gesture
 * that opened or closed a menu, so its remaining events are consumed here and do not reach
 * ListView's scrolling or clicks. Each row's menu is rebuilt from the creator every time the row
 * is bound.
 */
package com.android.ui.widget.view.listview.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可左滑显示菜单的ListView：左滑一行，在该行右侧显示 SwipeMenuCreator 创建的菜单，
 * 点击菜单项回调 onMenuItemClick(行位置, 菜单, 菜单项序号)；点击其他位置收起菜单
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private float downX, downY;
	/**
	 * The adapter position under the last down, or INVALID_POSITION when the down hit no row.
	 */
	private int touchPosition = INVALID_POSITION;
	/**
	 * The single row whose menu is showing, or null when no menu is open.
	 */
	private RowLayout openRow;
	private boolean swallowing;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped; a null clears the list without a wrapper.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Recorded during interception as well, so the start point is known even when a child
		// handles the down and onTouchEvent never sees it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new gesture clears any swallowing left over from the last one.
			swallowing = false;
		}
		if (swallowing) {
			// 本次手势已用于打开或收起菜单，余下的事件不再传给列表
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swallowing = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
			// 点在已打开菜单之外的地方时收起菜单，这次点击不再传给行
			if (openRow != null && !isOnMenu(openRow, ev)) {
				// Returning true on the down keeps the rest of this gesture here, where swallowing
				// consumes it.
				closeMenu();
				swallowing = true;
				return true;
			}
		} else if (action == MotionEvent.ACTION_MOVE && touchPosition != INVALID_POSITION) {
			float dx = ev.getX() - downX;
			// touchPosition is an adapter position, so subtracting the first visible position
			// gives the child index; getChildAt returns null if that row has scrolled off.
			View child = getChildAt(touchPosition - getFirstVisiblePosition());
			// A menu opens only for a leftward drag longer than three slops that is more than
			// twice as wide as it is tall. With a slop of 8, dx must be below -24 and the vertical
			// change under half of |dx|.
			if (-dx > touchSlop * 3 && Math.abs(dx) > Math.abs(ev.getY() - downY) * 2
					&& child instanceof RowLayout && ((RowLayout) child).menuView.getChildCount() > 0) {
				// Any other open menu closes first, so at most one row stays open.
				closeMenu();
				openRow = (RowLayout) child;
				openRow.menuView.setVisibility(VISIBLE);
				// 取消列表对这次按下的处理(按下效果、点击、长按)
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				swallowing = true;
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnMenu(RowLayout row, MotionEvent ev) {
		View menu = row.menuView;
		// Moves list coordinates into the menu's own frame by subtracting the row's offset and
		// then the menu's offset.
		float x = ev.getX() - row.getLeft() - menu.getLeft();
		float y = ev.getY() - row.getTop() - menu.getTop();
		return x >= 0 && x < menu.getWidth() && y >= 0 && y < menu.getHeight();
	}

	private void closeMenu() {
		if (openRow != null) {
			openRow.menuView.setVisibility(GONE);
			openRow = null;
		}
	}

	/**
	 * 一行：原有的行视图，右侧叠放菜单(默认隐藏)
	 */
	private class RowLayout extends FrameLayout {
		final View contentView;
		final LinearLayout menuView;

		RowLayout(View contentView) {
			super(contentView.getContext());
			this.contentView = contentView;
			// A view that still belongs to another parent cannot be added, so it is detached
			// first.
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			menuView = new LinearLayout(getContext());
			addView(contentView);
			// Added after the content, so the menu is drawn over the content's right end.
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.END | Gravity.CENTER_VERTICAL));
		}

		void bindMenu(final int position) {
			// Clears the items of whatever position this row showed before and hides the menu.
			menuView.removeAllViews();
			menuView.setVisibility(GONE);
			if (menuCreator == null) {
				return;
			}
			final SwipeMenu menu = new SwipeMenu();
			// A new SwipeMenu is made for each bind, so every row gets its items from a separate
			// creator call.
			menuCreator.create(menu);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItem(i);
				TextView tv = new TextView(getContext());
				tv.setText(item.getTitle());
				tv.setTextColor(item.getTitleColor());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundDrawable(item.getBackground());
				// The click handler keeps this index together with the bound position and menu.
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The menu closes before the listener runs.
						closeMenu();
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				// A positive width is used in pixels; otherwise the item wraps its text.
				menuView.addView(tv, new LinearLayout.LayoutParams(
						item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}

	/**
	 * 包装原适配器，把每一行放进 RowLayout
	 */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the wrapped adapter, so its data changes refresh this
			// list directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : null;
			// The wrapped adapter is offered this row's own content view to reuse.
			View content = adapter.getView(position, row != null ? row.contentView : null, parent);
			// A new row is built when there is none to reuse or the adapter returned a different
			// view. If the dropped row was open, openRow is cleared; a reused open row is also
			// forgotten, because bindMenu hides its menu.
			if (row == null || row.contentView != content) {
				if (row == openRow) {
					openRow = null;
				}
				row = new RowLayout(content);
			} else if (row == openRow) {
				openRow = null;
			}
			// Binding with the current position makes menu clicks report the row now shown.
			row.bindMenu(position);
			return row;
		}
	}
}
