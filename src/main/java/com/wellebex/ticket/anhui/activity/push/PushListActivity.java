/*
 * Lists the push messages stored by DBManager and keeps the list view in step with the database.
 * initData reloads the shared list from queryPushData on init, on resume, after a swipe delete and
 * after a fetch from PushService, then switches between the list and the empty view. Tapping an
 * item marks it read, saves it and opens PushDetailActivity with the item's JSON under
 * "push_data". Pulling down, or tapping the empty view, requests new push data. Both back paths
 * set RESULT_SUCCESS before finishing.
 */
package com.wellebex.ticket.anhui.activity.push;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.ui.widget.view.listview.swipe.SwipeMenu;
import com.android.ui.widget.view.listview.swipe.SwipeMenuListView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.ResultConstant;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.PushData;
import com.wellebex.ticket.anhui.push.DBManager;
import com.wellebex.ticket.anhui.push.PushService;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.view.holder.PushViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_push_list)
public class PushListActivity extends TicketBaseActivity {

	@InjectView(down = true, binders = { @InjectBinder(listeners = OnItemClick.class, method = "itemClick") })
	SwipeMenuListView push_list_listview;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout push_list_empty;

	private LazyAdapter<?, ?> adapter;
	/**
	 * The adapter is built over this list instance, which is why initData refills it in place with
	 * clear and addAll instead of assigning a new list.
	 */
	private List<PushData> list = new ArrayList<PushData>();

	@InjectBefore
	public void initBefore() {
		// Sets the loading animation on the PullToRefreshManager singleton, which the refresh
		// callbacks below also use.
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}

	@InjectInit
	private void init() {
		// The navigation back button goes through refreshMessageStatus, like the hardware back
		// key, so both paths return RESULT_SUCCESS.
		Navigation.setBack(mThis, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PushListActivity.this.refreshMessageStatus();
			}
		});
		Navigation.setTitle(mThis, getResources().getString(R.string.title_push_list));

		// The adapter must exist before initData runs, because initData ends with
		// adapter.notifyDataSetChanged().
		adapter = LazyAdapter.createAdapter(push_list_listview, list, PushViewHolder.class);
		push_list_listview.setAdapter(adapter);

		setDeleteMenu();

		initData();
	}

	/**
	 * 删除菜单具体业务。
	 */
	private void setDeleteMenu() {
		CommonUtils.setSwipeListViewDeleteMenu(mThis, push_list_listview,
				new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
						// Only menu index 0, delete, is handled; any other index does nothing.
						switch (index) {
							case 0:
								// The row is deleted in the database and the list is then reloaded
								// from it, instead of removing the entry from list directly.
								DBManager.getInstance().deletePush(mThis, list.get(position));
								initData();
								break;
						}

						return false;
					}
				});
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		PushData pm = list.get(position);
		// The read flag is set and saved before the detail opens, so the reload in resume shows
		// the item as read on return.
		pm.setRead(true);

		DBManager.getInstance().updatePush(mThis, pm);

		JSONObject json = new JSONObject();
		try {
			// "push_data" is the parameter name PushDetailActivity.init reads its message from.
			json.put("push_data", pm.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		openActivity(PushDetailActivity.class, json);

	}

	public void click(View v) {
		if (v == push_list_empty) {
			// The empty view doubles as a retry button. A received batch reloads from the
			// database, and no new data shows a toast.
			PushService.requestPushData(mThis, new PushService.IPushDataResultListener() {
				@Override
				public void onPushDataReceived(ArrayList<PushData> pushList) {
					initData();
				}

				@Override
				public void onNoNewPushData() {
					AppMessageUtils.showInfo(mThis, "没有更多消息");
				}
			});
		}
	}

	@InjectResume
	private void resume() {
		// Reloading on every resume picks up reads and deletions saved while another screen was in
		// front.
		initData();
	}

	private void initData() {
		list.clear();
		list.addAll(DBManager.getInstance().queryPushData(mThis));

		// INVISIBLE rather than GONE keeps the hidden view's space in the layout.
		if (list.size() > 0) {
			push_list_empty.setVisibility(View.INVISIBLE);
			push_list_listview.setVisibility(View.VISIBLE);
		} else {
			push_list_empty.setVisibility(View.VISIBLE);
			push_list_listview.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@InjectPullRefresh
	private void pullToRefresh(int type) {
		// Only type 2, pull-down, starts a fetch; any other type does nothing here.
		switch (type) {
			// 下拉刷新
			case 2:
				PushService.requestPushData(mThis, new PushService.IPushDataResultListener() {
					@Override
					public void onPushDataReceived(ArrayList<PushData> pushList) {

						initData();

						// The header and footer completion calls run in both callbacks, so the
						// refresh indicator stops whether or not new data arrived.
						PullToRefreshManager.getInstance().onHeaderRefreshComplete();
						PullToRefreshManager.getInstance().onFooterRefreshComplete();
					}

					@Override
					public void onNoNewPushData() {
						AppMessageUtils.showInfo(mThis, "没有更多消息");

						PullToRefreshManager.getInstance().onHeaderRefreshComplete();
						PullToRefreshManager.getInstance().onFooterRefreshComplete();
					}
				});
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; refreshMessageStatus sets the result and finishes
		// instead.
		refreshMessageStatus();
	}

	private void refreshMessageStatus() {
		// The result is set before finish so the calling activity receives it.
		setResult(ResultConstant.RESULT_SUCCESS);
		finish();
	}

}
