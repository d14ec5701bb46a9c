/*
 * Lists the user's orders of one chosen type across four pages in a ViewPager under a sliding tab
 * strip, with one OrderListFragment per page. The type comes from the caller and can be changed
 * from a popup opened by tapping the title. changeOrderView then sets the title and pushes the
 * type into every fragment, refreshing the visible page at once and the others later. The same
 * refresh runs on onRestart and whenever an order status change event arrives.
 */
package com.wellebex.ticket.anhui.activity.order;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.OrderConstant;
import com.wellebex.ticket.anhui.custom.PagerSlidingTabStrip;
import com.wellebex.ticket.anhui.fragment.order.OrderListFragment;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;

import java.util.ArrayList;

@InjectLayer(R.layout.activity_order_list)
public class OrderListActivity extends TicketBaseFragmentActivity {
	@InjectView
	PagerSlidingTabStrip order_list_tab_psts;
	@InjectView
	ViewPager order_list_vp;
	@InjectView
	ViewPager order_list_tour_vp;
	/**
	 * Serves the fragments in mOrderListFragments; its page count comes from the title array.
	 */
	private MyTicketAdapter ticketAdapter;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	ImageView order_list_back_iv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView order_list_title_tv;
	/**
	 * Overwritten by each OrderStatusChangeMsg and read only inside that handler.
	 */
	private boolean shouldBusTicketRefresh = false;
	private boolean shouldTourTicketRefresh = false;
	private boolean shouldCusLineTicketRefresh = false;
	private boolean shouldTourBusTicketRefresh = false;
	/**
	 * 票券列表的View容器
	 */
	@InjectView
	LinearLayout order_list_bus_ticket_ll;

	/** 票券导航 */
	@InjectView
	RelativeLayout order_list_title_bar_rl;

	/**
	 * Filled with four fragments in init, indexed by page position; the adapter hands out these
	 * same instances.
	 */
	private ArrayList<OrderListFragment> mOrderListFragments = new ArrayList<OrderListFragment>();
	// 订单类型：693 汽车票，580 旅游票，404 定制专线，222 旅游包车
	private int currentOrderType = OrderConstant.ORDER_TYPE_BUS;

	@InjectInit
	private void init(@InjectParam("data") int type) {
		// navigation
		Navigation.getNavigation(this).setVisibility(View.GONE);

		ticketAdapter = new MyTicketAdapter(getSupportFragmentManager());

		// A limit above the four pages keeps every page alive while swiping.
		order_list_vp.setOffscreenPageLimit(5);

		order_list_vp.setAdapter(ticketAdapter);

		order_list_tab_psts.setViewPager(order_list_vp);
		order_list_tab_psts.setIndicatorHeight(5);
		order_list_tab_psts.changeTabTextColor(0);
		order_list_tab_psts.setIndicatorColorResource(mThis, R.color.hs_blue_bg);

		EventBus.getDefault().register(this);
		// Set before the fragments are created, since each one is built with this type.
		currentOrderType = type;

		// Four pages; i is the page position each fragment is created for.
		for (int i = 0; i < 4; i++) {
			mOrderListFragments.add(OrderListFragment.getInstance(currentOrderType, i));
		}
		changeOrderView();
	}

	public void onEventMainThread(OrderStatusChangeMsg msg) {
		shouldBusTicketRefresh = msg.isBusTicketStatusChanged();
		shouldTourTicketRefresh = msg.isTourTicketStatusChanged();
		shouldCusLineTicketRefresh = msg.isCusLineTicketStatusChanged();
		shouldTourBusTicketRefresh = msg.isTourBusTicketStatusChanged();
		// Each flag that is set runs changeOrderView once. A message with two flags set therefore
		// refreshes twice, and one with no flags set does nothing. The refresh always uses
		// currentOrderType, not the type that changed.
		if (shouldBusTicketRefresh) {
			changeOrderView();
		}
		if (shouldTourTicketRefresh) {
			changeOrderView();
		}
		if (shouldCusLineTicketRefresh) {
			changeOrderView();
		}
		if (shouldTourBusTicketRefresh) {
			changeOrderView();
		}
	}

	private void changeOrderView() {
		// A type matching none of the four constants leaves the title unchanged, but it is still
		// pushed into the fragments.
		if (currentOrderType == OrderConstant.ORDER_TYPE_BUS) {
			order_list_title_tv.setText(R.string.ticket_order_type_bus_ticket);
		} else if (currentOrderType == OrderConstant.ORDER_TYPE_TOUR) {
			order_list_title_tv.setText(R.string.ticket_order_type_tour_ticket);
		} else if (currentOrderType == OrderConstant.ORDER_TYPE_CUS_LINE) {
			order_list_title_tv.setText(R.string.ticket_order_type_custom_line);
		} else if (currentOrderType == OrderConstant.ORDER_TYPE_TOUR_BUS) {
			order_list_title_tv.setText(R.string.ticket_order_type_tour_bus);
		}
		for (int i = 0; i < mOrderListFragments.size(); i++) {
			mOrderListFragments.get(i).setOrderType(currentOrderType);
			// Only the visible page fetches now; the others are marked to refresh later.
			if (i == order_list_vp.getCurrentItem()) {
				mOrderListFragments.get(i).refreshDataImmediately();
			} else {
				mOrderListFragments.get(i).refreshDataLater();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen refreshes the lists for the current type.
		changeOrderView();
	}

	public void click(View view) {
		// Bound through the InjectBinder on both fields, so only these two views call this method.
		if (view == order_list_back_iv) {
			finish();
		} else if (view == order_list_title_tv) {
			showTypeWindow();
		}
	}

	private void showTypeWindow() {
		View typeView = View.inflate(mThis, R.layout.item_view_order_list_type, null);
		// -1 is MATCH_PARENT for both width and height; true makes the popup focusable.
		final PopupWindow pw = new PopupWindow(typeView, -1, -1, true);
		final RadioGroup rg = (RadioGroup) typeView.findViewById(R.id.item_order_list_type_rg);
		// The current type is checked before the listener is attached, so this preselection does
		// not fire onCheckedChanged.
		if (currentOrderType == OrderConstant.ORDER_TYPE_BUS) {
			rg.check(R.id.item_order_list_bus_ticket_rb);
		} else if (currentOrderType == OrderConstant.ORDER_TYPE_TOUR) {
			rg.check(R.id.item_order_list_tour_ticket_rb);
		} else if (currentOrderType == OrderConstant.ORDER_TYPE_CUS_LINE) {
			rg.check(R.id.item_order_list_custom_line_rb);
		} else if (currentOrderType == OrderConstant.ORDER_TYPE_TOUR_BUS) {
			rg.check(R.id.item_order_list_tour_bus_rb);
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.item_order_list_bus_ticket_rb) {
					currentOrderType = OrderConstant.ORDER_TYPE_BUS;
				} else if (checkedId == R.id.item_order_list_tour_ticket_rb) {
					currentOrderType = OrderConstant.ORDER_TYPE_TOUR;
				} else if (checkedId == R.id.item_order_list_custom_line_rb) {
					currentOrderType = OrderConstant.ORDER_TYPE_CUS_LINE;
				} else if (checkedId == R.id.item_order_list_tour_bus_rb) {
					currentOrderType = OrderConstant.ORDER_TYPE_TOUR_BUS;
				}
				// Choosing a type refreshes every page for it and closes the popup.
				changeOrderView();
				pw.dismiss();
			}
		});
		pw.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mThis, R.color.transparent_half_bg)));
		// Shows the full-size popup just below the title bar.
		pw.showAsDropDown(order_list_title_bar_rl);
	}

	@Override
	protected void onDestroy() {
		// Matches the register call in init.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private class MyTicketAdapter extends FragmentPagerAdapter {
		/**
		 * Read when init builds the adapter. The order_list_type array must not have more entries
		 * than the four fragments, because getCount uses its length while getItem indexes the
		 * fragment list.
		 */
		private final String[] TITLES = getResources().getStringArray(R.array.order_list_type);

		public MyTicketAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public long getItemId(int position) {
			// The support FragmentPagerAdapter builds each fragment's tag from this ID, so using
			// the fragment's hash ties the tag to that instance rather than to its position.
			return getItem(position).hashCode();
		}

		@Override
		public OrderListFragment getItem(int position) {
			return mOrderListFragments.get(position);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

}
