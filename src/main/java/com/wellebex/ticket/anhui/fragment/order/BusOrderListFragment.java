/*
 * Shows one type of bus orders as a paged list with pull-to-refresh, pull-to-load-more and a
 * per-second pay countdown for unpaid orders. The first time the page becomes visible, or after
 * refreshData and the next resume, requestOrderList posts a query, and success replaces or extends
 * mBusOrderListDatas according to the request key. Row actions arrive as OrderListMsg bus events
 * that start a cancel or pay request, and the pay response opens OrderPayActivity. The handler and
 * runnable drive the countdown, which every new list request stops and each list response may
 * restart.
 */
package com.wellebex.ticket.anhui.fragment.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.order.BusOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPayActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.InsuranceData;
import com.wellebex.ticket.anhui.object.OrderData;
import com.wellebex.ticket.anhui.object.OrderDetailData;
import com.wellebex.ticket.anhui.object.OrderListMsg;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.TicketDetailData;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.view.holder.BusOrderListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_order_list)
public class BusOrderListFragment extends TicketBaseSupportFragment {
	/**
	 * Tapping the empty-state layout reloads the first page through click.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout order_list_empty_layout;
	/**
	 * Pulling down and pulling up are both enabled; the pull direction reaches pullToRefresh and a
	 * row tap reaches itemClick.
	 */
	@InjectView(down = true, pull = true, binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
	ListView order_list_lv;
	/**
	 * Carries the progress view for requests made with SECURE_SHOWPROGRESS_VIEW; a non-null value
	 * also shows that views were injected.
	 */
	@InjectView
	RelativeLayout order_list_content_rl;

	private LazyAdapter<?, ?> adapter;
	/**
	 * Bundle key under which getInstance stores the order type.
	 */
	private static final String ORDER_TYPE = "order_type";
	/**
	 * Order type from the arguments; sent as queryType, used as the adapter tag, and compared with
	 * the bus message so only the matching fragment reacts.
	 */
	private int type;
	/**
	 * List index of the order being paid, kept until the pay response reads its remaining time.
	 */
	private int payPosition;
	/**
	 * Station, date and time copied from the row when paying; the pay response adds prices and
	 * details to it.
	 */
	private OrderData mOrderData;
	private static final int REQUEST_REFRESH = 1;
	private static final int REQUEST_MORE = 2;
	private static final int REQUEST_PAY = 3;
	private static final int REQUEST_CANCEL = 4;
	private ArrayList<BusOrderListData> mBusOrderListDatas = new ArrayList<>();
	/**
	 * Guards the first automatic load in setUserVisibleHint; setHasLoadedOnce(false) allows it
	 * again.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Set by refreshData so the next onResume reloads from page one.
	 */
	private boolean shouldRefresh = false;
	/**
	 * One-based page index; pull-up increments it before sending, and failed undoes that on error.
	 */
	private int currentPage = 1;
	private final int pageSize = 20;
	/**
	 * Large starting value so load-more is allowed before any response has set the real page
	 * count.
	 */
	private int totalPage = 1000;

	public static BusOrderListFragment getInstance(int type) {
		BusOrderListFragment fragment = new BusOrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ORDER_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@InjectBefore
	public void initBefore() {
		// Sets the loading animation on the shared PullToRefreshManager.
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The type is reread on every visibility change.
		type = getArguments().getInt(ORDER_TYPE);
		// The flag is set right after posting, so repeated visibility changes queue no second
		// load.
		if (isVisibleToUser && !mHasLoadedOnce) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// wait until the views have been injected
					if (order_list_content_rl == null) {
						// Polls every 10 ms; for example, if injection finishes after 30 ms, the
						// request goes out on the fourth check.
						handler.postDelayed(this, 10);
						return;
					}
					requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
				}
			});
			mHasLoadedOnce = true;
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@InjectInit
	private void init() {
		// The adapter shows mBusOrderListDatas, which is only changed in place with clear and
		// addAll, each followed by notifyDataSetChanged.
		adapter = LazyAdapter.createAdapter(order_list_lv, mBusOrderListDatas, BusOrderListViewHolder.class);
		adapter.setTag(type);
		order_list_lv.setAdapter(adapter);
		// Registration lets onEventMainThread receive OrderListMsg; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	public void setHasLoadedOnce(boolean hasLoadedOnce) {
		this.mHasLoadedOnce = hasLoadedOnce;
	}

	public void refreshData() {
		// Defers the reload to the next onResume instead of loading while the page may be hidden.
		shouldRefresh = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shouldRefresh) {
			currentPage = 1;
			requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
			shouldRefresh = false;
		}
	}

	private void requestOrderList(int requestType, int progressType) {
		if (handler != null) {
			// Stops a running countdown so ticks do not continue while the list is replaced; the
			// list response restarts it.
			handler.removeCallbacks(runnable);
		}
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// The query carries user id, type as a string, page and page size; the server response
			// supplies pageTotal.
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("queryType", "" + type);
			content.put("currentPage", currentPage);
			content.put("pageSize", pageSize);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mParent, progressType, "/order/billListByType.htm", json);
		config.setObject(this);
		config.setBeanClass(BusOrderListData.class);
		config.setHttpConstant(requestType);
		// Only SECURE_SHOWPROGRESS_VIEW gets the content layout as the request's view. Pull
		// requests (SECURE_UNSHOWPROGRESS) and pay or cancel requests (SECURE_SHOWPROGRESS) do
		// not.
		if (progressType == RequestConstant.SECURE_SHOWPROGRESS_VIEW) {
			config.setView(order_list_content_rl);
		}
		RequestEntity.sendRequest(config);
	}

	// counts down the pay time of unpaid orders; returns true once none is left running
	private boolean startTimer() {
		boolean allTimerFinished = true;
		for (BusOrderListData busOrderListData : mBusOrderListDatas) {
			// Every order is parsed, whatever its state, so each payRemainTime must be a decimal
			// number of milliseconds.
			long remainTime = Long.parseLong(busOrderListData.getPayRemainTime());
			// Only bill states "0" and "1" count down; for example, "2500" becomes "1500", then
			// "500", then "-500", after which the order no longer counts as running.
			if ((busOrderListData.getBillState().equals("0") || busOrderListData.getBillState().equals("1"))
					&& remainTime > 0) {
				remainTime = remainTime - 1000;
				busOrderListData.setPayRemainTime("" + remainTime);
				allTimerFinished = false;
			}
		}
		adapter.notifyDataSetChanged();
		return allTimerFinished;
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity == null) {
			AppMessageUtils.showAlert(getActivity(), getString(R.string.service_error));
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
		} else {
			if (entity.isSuccessResult()) {
				// The key is compared with the REQUEST_* constants to decide how to handle the
				// parsed body.
				int key = entity.getConfig().getKey();
				if (key == REQUEST_REFRESH) {
					// pageTotal from the response body bounds later load-more requests.
					totalPage = JsonUtils.getInt(JsonUtils.getJson(entity.getContentJson(), "content"), "pageTotal");
					ArrayList<BusOrderListData> arrayList = (ArrayList<BusOrderListData>) entity.getObject();
					if (arrayList != null) {
						mBusOrderListDatas.clear();
						mBusOrderListDatas.addAll(arrayList);
						adapter.notifyDataSetChanged();
					} else {
						mBusOrderListDatas.clear();
						adapter.notifyDataSetChanged();
					}
					if (mBusOrderListDatas.size() == 0) {
						order_list_empty_layout.setVisibility(View.VISIBLE);
					} else {
						order_list_empty_layout.setVisibility(View.GONE);
					}
					// Only types 0 and 1 show a countdown, so only they restart the ticking.
					if (type <= 1 && mBusOrderListDatas.size() > 0) {
						handler.post(runnable);
					}
				} else if (key == REQUEST_MORE) {
					totalPage = JsonUtils.getInt(JsonUtils.getJson(entity.getContentJson(), "content"), "pageTotal");
					ArrayList<BusOrderListData> arrayList = (ArrayList<BusOrderListData>) entity.getObject();
					if (arrayList != null) {
						// Load-more appends; a null result leaves the list and the current page
						// unchanged.
						mBusOrderListDatas.addAll(arrayList);
						adapter.notifyDataSetChanged();
					}
					if (type <= 1 && mBusOrderListDatas.size() > 0) {
						handler.post(runnable);
					}
				} else if (key == REQUEST_PAY) {
					OrderDetailData mOrderDetailData = (OrderDetailData) entity.getObject();
					if (mOrderDetailData != null) {
						Intent intent = new Intent(mParent, OrderPayActivity.class);
						intent.putExtra("billNo", mOrderDetailData.getBillNo());
						String halfPrice = "";
						String fullPrice = "";
						List<TicketDetailData> ticketDetailDatas = mOrderDetailData.getTicketLists();
						ArrayList<Passenger> mPassengers = new ArrayList<Passenger>();
						ArrayList<InsuranceData> insuranceDatas = new ArrayList<>();
						// Each ticket becomes a Passenger that is half-price when its type is "2";
						// the last type-"1" fee becomes the full price and the last other fee the
						// half price.
						for (int i = 0; i < ticketDetailDatas.size(); i++) {
							TicketDetailData p = ticketDetailDatas.get(i);
							Passenger pa = new Passenger();
							pa.setIsHalf(p.getTicketType().equals("2"));
							mPassengers.add(pa);
							if (p.getTicketType().equals("1")) {
								fullPrice = p.getTicketFee();
							} else {
								halfPrice = p.getTicketFee();
							}
							InsuranceData d = p.getInsurance();
							// Only insurance entries with an id are passed on.
							if (d != null && d.getInsuranceId() != null) {
								insuranceDatas.add(d);
							}
						}
						mOrderData.setFullPrice(fullPrice);
						mOrderData.setHalfPrice(halfPrice);
						mOrderData.setOrderDetailData(mOrderDetailData);
						intent.putExtra("passengers", mPassengers);
						intent.putExtra("orderData", mOrderData);
						intent.putExtra("totalPrice", mOrderDetailData.getBillAmount());
						// Reads the row at payPosition, so the list must still hold the same order
						// there when this response arrives.
						intent.putExtra("timeRemain", Long.parseLong(mBusOrderListDatas.get(payPosition).getPayRemainTime()));
						// A non-empty used-coupon list is passed with isUsedCoupon set to 1;
						// otherwise the available coupons are passed.
						if (mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
							intent.putExtra("isUsedCoupon", 1);
							intent.putExtra("couponList", (ArrayList) mOrderDetailData.getHasUsedCouponList());
						} else {
							intent.putExtra("couponList", (ArrayList) mOrderDetailData.getCouponList());
						}
						if (!insuranceDatas.isEmpty()) {
							InsuranceData[] d = new InsuranceData[insuranceDatas.size()];
							intent.putExtra("insurance", insuranceDatas.toArray(d));
						}
						startActivity(intent);
					}
				} else if (key == REQUEST_CANCEL) {
					// After a cancel, the first page is reloaded so the cancelled order shows its
					// new state.
					currentPage = 1;
					requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
				}
			} else {
				AppMessageUtils.showAlert(getActivity(), entity.getMessage());
			}
			// Header and footer are completed after every response, successful or not, so neither
			// spinner stays on screen.
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		if (entity != null && entity.getConfig() != null && entity.getConfig().getKey() == REQUEST_MORE) {
			// Undoes the increment made in pullToRefresh; for example, a failed load of page 3
			// sets currentPage back to 2 so the next pull asks for page 3 again.
			currentPage--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@InjectPullRefresh
	private void pullToRefresh(int type) {
		// The parameter shadows the order-type field; 2 is the pull-down refresh and 1 the pull-up
		// load-more.
		switch (type) {
		case 2:
			currentPage = 1;
			requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_UNSHOWPROGRESS);
			break;
		case 1:
			// The post-increment runs even when the check fails; with currentPage 5 and totalPage
			// 5 no request is sent, but currentPage becomes 6 until a refresh resets it.
			if (currentPage++ < totalPage) {
				requestOrderList(REQUEST_MORE, RequestConstant.SECURE_UNSHOWPROGRESS);
			} else {
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				AppMessageUtils.showInfo(getActivity(), "没有更多了");
			}
			break;
		}
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), BusOrderDetailActivity.class);
		// The row object itself is passed as the orderData extra.
		intent.putExtra("orderData", mBusOrderListDatas.get(position));
		startActivity(intent);
	}

	public void click(View v) {
		if (v == order_list_empty_layout) {
			currentPage = 1;
			requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
		}
	}

	public void onEventMainThread(final OrderListMsg orderListMsg) {
		// Position -1 is ignored, and msg1 must match this fragment's type because fragments for
		// every order type receive the same event.
		if (orderListMsg.getPosition() != -1) {
			if (orderListMsg.getMsg1() == type) {
				// A "refresh" message asks for confirmation and then cancels the order; nothing is
				// sent unless the user confirms.
				if (orderListMsg.getMsg().equals("refresh")) {
					DialogUtil.simpleTwoButtonDialog(mParent, "提示", "是否取消订单？", "取消订单",
							new DialogUtil.onPositiveClickListener() {

								@Override
								public void click(DialogInterface dialog, int which) {
									HttpRequestData requestData = new HttpRequestData();
									JSONObject json = new JSONObject();
									JSONObject content = new JSONObject();
									try {
										// The row is looked up when the user confirms, not when
										// the event arrived.
										content.put("billNo", mBusOrderListDatas.get(orderListMsg.getPosition()).getBillNo());
										content.put("userId", MainApplication.getInstance().getUserData().getUserId());
										content.put("userName", MainApplication.getInstance().getUserData().getUserName());
										json.put("content", content);
										json.put("common", requestData.toJson());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									RequestConfig config = new RequestConfig(mParent, RequestConstant.SECURE_SHOWPROGRESS,
											"/order/cancelorder.htm", json);
									config.setHttpConstant(REQUEST_CANCEL);
									config.setObject(BusOrderListFragment.this);
									RequestEntity.sendRequest(config);
								}
							});
				}
				if (orderListMsg.getMsg().equals("pay")) {
					// Stored for the pay response, which reads this row's remaining time.
					payPosition = orderListMsg.getPosition();
					HttpRequestData requestData = new HttpRequestData();
					JSONObject json = new JSONObject();
					JSONObject content = new JSONObject();
					try {
						content.put("billNo", mBusOrderListDatas.get(orderListMsg.getPosition()).getBillNo());
						json.put("content", content);
						json.put("common", requestData.toJson());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					RequestConfig config = new RequestConfig(mParent, RequestConstant.SECURE_SHOWPROGRESS, "/order/billById.htm", json);
					config.setBeanClass(OrderDetailData.class);
					config.setObject(this);
					config.setHttpConstant(REQUEST_PAY);
					RequestEntity.sendRequest(config);
					// mOrderData is filled from the row here; the pay response then adds prices
					// and detail data to it.
					mOrderData = new OrderData();
					BusOrderListData data = mBusOrderListDatas.get(orderListMsg.getPosition());
					mOrderData.setBeginStation(data.getBeginStation());
					mOrderData.setEndStation(data.getEndStation());
					mOrderData.setLeaveDate(data.getLeaveDate());
					mOrderData.setLeaveTime(data.getLeaveTime());
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Clearing all callbacks and messages stops both the countdown and any pending wait for
		// injected views.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is the countdown tick sent by runnable.
			if (msg.what == 0) {
				boolean finished = startTimer();
				if (finished) {
					// Once no order is counting down, the pending re-post is removed and ticking
					// stops until a list response restarts it.
					handler.removeCallbacks(runnable);
				}
			}
		}

	};
	// ticks the pay countdown once a second
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The tick is sent before the next run is scheduled, so the handler can still remove
			// that scheduled run when all timers are done.
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};

}
