/*
 * Shows one page-by-page list of coupons for the coupon status given to getInstance. The first
 * load starts when the fragment first becomes visible, retrying until view injection has finished.
 * Every request goes through requestCouponList, which reads the shared currentPage and type.
 * success then tells the replies apart by their request key: a refresh replaces couponListDatas, a
 * load-more appends to it, and a cancel reloads from page 1. pullToRefresh moves currentPage
 * forward before a load-more, and failed moves it back if that request fails. couponListDatas is
 * the list the adapter shows, so every change to it is followed by notifyDataSetChanged.
 */
package com.wellebex.ticket.anhui.fragment.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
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
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.coupon.CouponRuleActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.CouponConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.view.holder.CouponListViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_coupon_list)
public class CouponListFragment extends TicketBaseSupportFragment {

	@InjectView(down = true, pull = true)
	ListView coupon_list_lv;

	@InjectView
	LinearLayout coupon_list_empty_layout;
	@InjectView
	RelativeLayout coupon_list_content_rl;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout cupon_list_use_rule_rl;// 优惠券使用规则UI

	/**
	 * Created once in the constructor and given to the adapter in init; later loads clear and
	 * refill this same instance and never replace it.
	 */
	private ArrayList<CouponData> couponListDatas;
	private LazyAdapter<?, ?> adapter;
	/**
	 * Bundle key under which getInstance stores the coupon status and setUserVisibleHint reads it
	 * back.
	 */
	private static final String COUPON_TYPE = "coupon_type";
	/**
	 * Coupon status read from the arguments; it is sent as couponStatus and decides whether
	 * success overwrites item statuses.
	 */
	private int type;

	/**
	 * Request keys: set on each request with setHttpConstant and compared with
	 * getConfig().getKey() in success and failed to tell the replies apart.
	 */
	private static final int REQUEST_REFRESH = 1;
	private static final int REQUEST_MORE = 2;
	private static final int REQUEST_PAY = 3;// 去支付
	private static final int REQUEST_CANCEL = 4;// 取消优惠券

	public CouponListFragment() {
		couponListDatas = new ArrayList<CouponData>();
	}

	/**
	 * Static factory; the status goes into the argument Bundle rather than a field, because
	 * setUserVisibleHint reads it from getArguments().
	 */
	public static CouponListFragment getInstance(int type) {
		CouponListFragment f = new CouponListFragment();
		Bundle b = new Bundle();
		b.putInt(CouponListFragment.COUPON_TYPE, type);
		f.setArguments(b);
		return f;
	}

	@InjectBefore
	public void initBefore() {
		// Sets the pull animation on the shared PullToRefreshManager before the views are
		// injected.
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}

	/**
	 * Only used in setUserVisibleHint to post the first-load runnable and to re-post it with a
	 * delay; handleMessage adds nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 缓存Fragment是否已经被加载过一次
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Read on every visibility change; this depends on the arguments set by getInstance.
		type = getArguments().getInt(CouponListFragment.COUPON_TYPE);
		if (isVisibleToUser && !mHasLoadedOnce) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 等待视图注入完成
					if (coupon_list_content_rl == null) {
						// The views are not injected yet, so the same runnable is tried again 10
						// ms later until coupon_list_content_rl is set.
						handler.postDelayed(this, 10);
						return;
					}
					// Only loads when nothing is shown yet, so showing an already filled tab again
					// does not send a new request.
					if (couponListDatas.size() == 0)
						requestCouponList(CouponListFragment.REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
				}
			});
		}
	}

	private int currentPage = 1;
	private final int pageSize = 5;// 每页的数量
	/**
	 * Starts high so that load-more is not blocked before the first reply sets the real pageTotal.
	 */
	private int totalPage = 1000;

	@InjectInit
	private void init() {
		// Binds the list view to couponListDatas, with CouponListViewHolder laying out each row.
		adapter = LazyAdapter.createAdapter(coupon_list_lv, couponListDatas,
				CouponListViewHolder.class);
		adapter.setTag(type);// 优惠券类型 1,可以使用优惠券 2,已使用优惠券 3,已失效优惠券
		coupon_list_lv.setAdapter(adapter);

	}

	public void click(View v) {
		if (v == cupon_list_use_rule_rl) {
			openActivity(CouponRuleActivity.class, null);
		}
	}

	/**
	 * Builds {"content":{userId, couponStatus, currentPage, pageSize}, "common":...} and sends it.
	 * Callers must set currentPage first. The reply's content/couponList array is parsed into
	 * CouponData objects and handed back through entity.getObject().
	 */
	private void requestCouponList(int requestType, int progressType) {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData()
					.getUserId());
			// Sent as a string, for example type 2 becomes "2".
			content.put("couponStatus", "" + type);
			content.put("currentPage", currentPage);
			content.put("pageSize", pageSize);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			// The exception is only printed, and the request is still sent with whatever fields
			// were put before it.
			e.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mParent, progressType,
				"/user/couponListById.htm", json);
		config.setObject(this);
		config.setBeanClass(CouponData.class);
		Map<Class<?>, String> map = new HashMap<Class<?>, String>();
		map.put(CouponData.class, "content/couponList");
		config.setxPath(map);
		config.setHttpConstant(requestType);
		// SECURE_SHOWPROGRESS_VIEW shows loading over the content layout and hides the empty view
		// until the result arrives.
		if (progressType == RequestConstant.SECURE_SHOWPROGRESS_VIEW) {
			config.setView(coupon_list_content_rl);
			coupon_list_empty_layout.setVisibility(View.GONE);
		}
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// A null reply counts as a service error; both refresh indicators are still stopped so the
		// list does not stay in its refreshing state.
		if (entity == null) {
			AppMessageUtils.showAlert(getActivity(),
					getString(R.string.service_error));
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			return;
		}
		if (entity.isSuccessResult()) {
			JSONObject contentObject = entity.getContentJson();
			JSONObject content = JsonUtils.getJson(contentObject, "content");
			// Every successful reply updates the page count, and pullToRefresh compares against
			// it.
			totalPage = JsonUtils.getInt(content, "pageTotal");

			int key = entity.getConfig().getKey();
			if (key == CouponListFragment.REQUEST_REFRESH) {
				ArrayList<CouponData> arrayList = (ArrayList<CouponData>) entity
						.getObject();
				if (arrayList != null) {
					// 客户端为已使用和已失效优惠券赋状态值2,3
					if (type == 2) {// 已使用优惠券
						for (int i = 0; i < arrayList.size(); i++) {
							arrayList.get(i).setStatus(CouponConstant.STATUS_USEED);
							arrayList.get(i).setStatusValue("已使用");
						}
					}
					if (type == 3) {// 已失效优惠券
						for (int i = 0; i < arrayList.size(); i++) {
							arrayList.get(i).setStatus(CouponConstant.STATUS_CANCELED);
							arrayList.get(i).setStatusValue("已失效");
						}
					}
					// Cleared and refilled in place because the adapter holds this same list.
					couponListDatas.clear();
					couponListDatas.addAll(arrayList);
					adapter.notifyDataSetChanged();
					// The usage-rules entry is shown only when the server returned a list and
					// hidden when it returned none.
					cupon_list_use_rule_rl.setVisibility(View.VISIBLE);
				} else {// 返回为空
					couponListDatas.clear();
					adapter.notifyDataSetChanged();
					cupon_list_use_rule_rl.setVisibility(View.GONE);
				}
				// The empty view is chosen from the final size, so an empty array and a missing
				// array both show it.
				if (couponListDatas.size() == 0) {
					coupon_list_empty_layout.setVisibility(View.VISIBLE);
				} else {
					coupon_list_empty_layout.setVisibility(View.GONE);
				}
			} else if (key == CouponListFragment.REQUEST_MORE) {
				ArrayList<CouponData> arrayList = (ArrayList<CouponData>) entity
						.getObject();
				if (arrayList != null) {
					// Load-more appends to the end; if the array is missing, nothing changes.
					couponListDatas.addAll(arrayList);
					adapter.notifyDataSetChanged();
				}
			} else if (key == CouponListFragment.REQUEST_CANCEL) {// 取消优惠券，请求优惠券列表接口
				// After a cancel the list is reloaded from page 1 with the loading view shown.
				currentPage = 1;
				requestCouponList(CouponListFragment.REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
			}
		} else {
			// The server rejected the request; its message is shown and the list is left as it
			// was.
			AppMessageUtils.showAlert(getActivity(), entity.getMessage());
		}
		// Runs after every non-null reply, whatever its key, so that both header and footer
		// indicators are stopped.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Only a load-more rolls the page back, because pullToRefresh raised currentPage before
		// sending it; a refresh has already reset it to 1.
		if (entity != null && entity.getConfig() != null
				&& entity.getConfig().getKey() == CouponListFragment.REQUEST_MORE) {
			currentPage--;
		}
		AppMessageUtils.showAlert(getActivity(),
				getString(R.string.network_connect_error));
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@InjectPullRefresh
	private void pullToRefresh(int type) {
		// Case 1 is the footer load-more and case 2 the header refresh, as the footer stop and the
		// page reset in each branch show.
		switch (type) {
		case 1:
			// Post-increment: the old page is compared and the next one is requested, for example
			// currentPage 2 with totalPage 3 passes and page 3 is fetched.
			if (currentPage++ < totalPage) {// currentPage<totalPage 才能加载更多
				requestCouponList(CouponListFragment.REQUEST_MORE, RequestConstant.SECURE_UNSHOWPROGRESS);

			} else {
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				AppMessageUtils.showInfo(getActivity(), "没有更多了");
			}
			break;
		case 2:
			// A pull-down always restarts from the first page, and success then replaces the whole
			// list.
			currentPage = 1;// 当前页码归1
			requestCouponList(CouponListFragment.REQUEST_REFRESH, RequestConstant.SECURE_UNSHOWPROGRESS);
			break;
		}
	}
}
