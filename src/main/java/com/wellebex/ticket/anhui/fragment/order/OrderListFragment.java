/*
 * Shows one tab of the user's order list, for one order type and one status filter, both fixed by
 * getInstance's arguments. Data is loaded lazily: the first visible hint, or an explicit refresh,
 * posts a paged JSON request whose endpoint and parse path depend on the order type. The success
 * callback then either replaces or appends the shared orderListDatas list behind the adapter. For
 * status filters 0 and 1 a one-second Handler loop counts down each order's payment time until all
 * reach zero. Tapping a row opens the detail screen for that order type.
 */
package com.wellebex.ticket.anhui.fragment.order;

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
import com.wellebex.ticket.anhui.activity.customline.CustomLineOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.order.BusOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusOrderDetailActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.OrderConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.CusLineListData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.OrderListData;
import com.wellebex.ticket.anhui.object.TourOrderListData;
import com.wellebex.ticket.anhui.view.holder.OrderListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views are injected from fragment_order_list; the list view has both pull-down and
 * pull-up enabled, which feeds pullToRefresh.
 */
@InjectLayer(value = R.layout.fragment_order_list)
public class OrderListFragment extends TicketBaseSupportFragment {

    private static final String ORDER_TYPE = "order_type";
    private static final String STATUS_TYPE = "status_type";
    /**
     * Request keys. REFRESH and MORE are read back from the response config to choose between
     * replacing the list and appending a page.
     */
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_MORE = 2;
    private static final int REQUEST_PAY = 3;
    private static final int REQUEST_CANCEL = 4;
    
    @InjectView(binders = { @InjectBinder(listeners = OnItemClick.class, method = "itemClick") }, down = true, pull = true)
    ListView order_list_lv;
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    LinearLayout order_list_empty_layout;
    @InjectView
    RelativeLayout order_list_content_rl;

    //懒加载用的
    private boolean mHasLoadedOnce = false;

    /**
     * Page number sent with every request. It is reset to 1 before a refresh and advanced before a
     * load-more, and failed steps it back after a failed load-more.
     */
    private int currentPage = 1;
    private final int pageSize = 20;
    /**
     * Starts high so load-more is allowed before any response has arrived; each successful
     * response overwrites it with the server's pageTotal.
     */
    private int totalPage = 1000;
    private LazyAdapter<?, ?> adapter;

    /**
     * Backing list shared by the adapter, the countdown timer and itemClick; it holds rows of
     * whichever order type was last loaded.
     */
    private List<OrderListData> orderListDatas = new ArrayList<OrderListData>();
    /**
     * -1 means not yet read from the arguments; setUserVisibleHint fills both fields from the
     * Bundle on its first call.
     */
    private int orderType = -1;
    private int statusType = -1;

    /**
     * Stores both ints in the arguments Bundle rather than in fields, so the values survive the
     * fragment being recreated. They are copied into the fields when the fragment first gets a
     * visibility hint.
     */
    public static OrderListFragment getInstance(int orderType, int statusType) {
        OrderListFragment orderList = new OrderListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ORDER_TYPE, orderType);
        arguments.putInt(STATUS_TYPE, statusType);
        orderList.setArguments(arguments);
        return orderList;
    }
    
    //当fragment加载可见时，调用setUserVisibleHint()，再开始放回加载数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before any other lifecycle callback that reads arguments, so the
        // fields are initialised here and kept afterwards. Values already set through setOrderType
        // are not overwritten.
        if(orderType == -1) orderType = getArguments().getInt(ORDER_TYPE);
        if (statusType == -1) {
            statusType = getArguments().getInt(STATUS_TYPE);
        }
        // The flag is set right away, not when the request finishes, so repeated visible hints
        // while the first load is pending do not queue a second one.
        if (isVisibleToUser && !mHasLoadedOnce) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //还需要等待order_list_content_rl的加载
                    if (order_list_content_rl == null) {
                        // Re-posts the same Runnable every 10 ms until injection has set the
                        // content view, because the request binds its progress display to that
                        // view.
                        handler.postDelayed(this, 10);
                        return;
                    }
                    requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
                }
            });
            mHasLoadedOnce = true;
        }
    }
    
    @InjectInit
    private void init() {
        // Binds the shared orderListDatas list to the list view. Rows are rendered by
        // OrderListViewHolder, and later list changes only need notifyDataSetChanged.
        adapter = LazyAdapter.createAdapter(order_list_lv, orderListDatas,
                OrderListViewHolder.class);
        order_list_lv.setAdapter(adapter);
    }
    
    /**
     * Changes which endpoint the next request uses and restarts paging at page 1. It does not send
     * a request; a refresh call is still needed.
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
        this.currentPage = 1;
    }
    
    public void refreshDataImmediately() {
        // Before the pager has attached this page (the list screen's init), its first visible
        // hint loads it.
        if (getActivity() == null) {
            // Clears the loaded flag so the next visible hint performs the load instead.
            refreshDataLater();
            return;
        }
        requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
    }
    
    /**
     * Marks the data as stale without requesting; the next time the page becomes visible,
     * setUserVisibleHint reloads it.
     */
    public void refreshDataLater() {
        mHasLoadedOnce = false;
    }

    @Override
    public void onDestroy() {
        // Drops the pending countdown tick, any queued timer message and the view-wait Runnable,
        // so none of them runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Message 0 is one countdown tick; once startTimer reports nothing
     * left to count, the repeating runnable is cancelled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                boolean finished = startTimer();
                if (finished) {
                    // By the time this message is handled, runnable has already scheduled its next
                    // run a second later, so this removal cancels that pending run and the loop
                    // ends.
                    handler.removeCallbacks(runnable);
                }
            }
        }
    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The tick is sent as a message before the next run is scheduled, which is what lets
            // handleMessage cancel that next run.
            handler.sendEmptyMessage(0);
            // 1秒执行一次定时器
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Returns true only when no order still needs counting, for example an empty list or every
     * eligible order at 0 or below. Orders with status "0" or "1" and remaining time above zero
     * lose 1000 per tick, so the value is treated as milliseconds. For example, "3000" becomes
     * "2000", then "1000", then "0", and the next tick returns true.
     */
    private boolean startTimer() {
        boolean allTimerFinished = true;
        for (OrderListData orderListData : orderListDatas) {
            long remainTime = Long.parseLong(orderListData.getOrderPayRemainTime());
            if ((orderListData.getOrderStatus().equals("0") || orderListData.getOrderStatus().equals("1"))
                    && remainTime > 0
                    ) {
                remainTime -= 1000;
                orderListData.setOrderPayRemainTime("" + remainTime);
                allTimerFinished = false;
            }
        }
        // Redraws every row each tick so the displayed remaining times follow the updated values.
        adapter.notifyDataSetChanged();
        return allTimerFinished;
    }

    // 请求
    private void requestOrderList(int key, int customFlag) {
        if (handler != null) {
            // Stops the countdown while new data is loading; success restarts it if the new list
            // needs one.
            handler.removeCallbacks(runnable);
        }
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            // The status filter is sent as a string in queryType, while the page number and page
            // size stay numeric.
            content.put("queryType", "" + statusType);
            content.put("currentPage", currentPage);
            content.put("pageSize", pageSize);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(getActivity(), customFlag, json);
        String path = "";
        switch (orderType) {
            case OrderConstant.ORDER_TYPE_BUS :
                path = "/order/billListByType.htm";
                // Bus and tour-bus orders both parse into BusOrderListData from the "billList"
                // array. Custom-line orders use CusLineListData, and tour orders read
                // "tourOrderList" instead.
                config.setxPath(BusOrderListData.class, "billList");
                break;
            case OrderConstant.ORDER_TYPE_TOUR_BUS :
                path = "/tourBusOrder/tourBusOrderList.htm";
                config.setxPath(BusOrderListData.class, "billList");
                break;
            case OrderConstant.ORDER_TYPE_CUS_LINE :
                path = "/customizeBusOrder/orderList.htm";
                config.setxPath(CusLineListData.class, "billList");
                break;
            case OrderConstant.ORDER_TYPE_TOUR :
                path = "/tourOrder/orderList.htm";
                config.setxPath(TourOrderListData.class, "tourOrderList");
                break;
        }
        config.setPath(path);
        config.setObject(this);
        // This key is what success and failed read back through getConfig().getKey() to tell a
        // refresh from a page append.
        config.setHttpConstant(key);
        // Only SECURE_SHOWPROGRESS_VIEW, used for the first load and refreshDataImmediately,
        // binds the request to the content view. Pull requests use SECURE_UNSHOWPROGRESS.
        if (customFlag == RequestConstant.SECURE_SHOWPROGRESS_VIEW) {
            config.setView(order_list_content_rl);
        }
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        // Both pull indicators are closed on every response, since either a header or a footer
        // pull may have started this request.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        if (entity == null) {
            // A null response shows the service error alert and leaves the list as it was.
            AppMessageUtils.showAlert(getActivity(), getString(R.string.service_error));
            return;
        }
        if (entity.isSuccessResult()) {
            JSONObject json = JsonUtils.getJson(entity.getContentJson(), "content");
            // Updated on every successful response, including load-more, so pullToRefresh compares
            // against the latest page count.
            totalPage = JsonUtils.getInt(json, "pageTotal");
            int key = entity.getConfig().getKey();
            adapter.setTag(orderType);
            // A refresh replaces the whole list. A null parsed result empties the list rather than
            // keeping stale rows from an earlier load or another order type.
            if (key == REQUEST_REFRESH) {
                switch (orderType) {
                    case OrderConstant.ORDER_TYPE_BUS :
                        ArrayList<BusOrderListData> busOrderList = (ArrayList<BusOrderListData>) entity.getObject();
                        if (busOrderList != null) {
                            orderListDatas.clear();
                            orderListDatas.addAll(busOrderList);
                            adapter.notifyDataSetChanged();
                        } else {
                            orderListDatas.clear();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case OrderConstant.ORDER_TYPE_TOUR_BUS :
                        ArrayList<BusOrderListData> tourBusOrderList = (ArrayList<BusOrderListData>) entity.getObject();
                        if (tourBusOrderList != null) {
                            orderListDatas.clear();
                            orderListDatas.addAll(tourBusOrderList);
                            adapter.notifyDataSetChanged();
                        } else {
                            orderListDatas.clear();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case OrderConstant.ORDER_TYPE_CUS_LINE :
                        ArrayList<CusLineListData> cusLineList = (ArrayList<CusLineListData>) entity.getObject();
                        if (cusLineList != null) {
                            orderListDatas.clear();
                            orderListDatas.addAll(cusLineList);
                            adapter.notifyDataSetChanged();
                        } else {
                            orderListDatas.clear();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case OrderConstant.ORDER_TYPE_TOUR :
                        ArrayList<TourOrderListData> tourOrderList = (ArrayList<TourOrderListData>) entity.getObject();
                        if (tourOrderList != null) {
                            orderListDatas.clear();
                            orderListDatas.addAll(tourOrderList);
                            adapter.notifyDataSetChanged();
                        } else {
                            orderListDatas.clear();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                
                // The empty-state layout is shown only after a refresh; load-more responses never
                // change it.
                if (orderListDatas.size() == 0) {
                    order_list_empty_layout.setVisibility(View.VISIBLE);
                } else {
                    order_list_empty_layout.setVisibility(View.GONE);
                }
                // Countdowns are restarted only for status filters 0 and 1, and only when there
                // are rows. requestOrderList already removed the previous runnable, so a single
                // loop runs.
                if (statusType <= 1 && orderListDatas.size() > 0) {
                    handler.post(runnable);
                }
            } else if (key == REQUEST_MORE) {
                switch (orderType) {
                    case OrderConstant.ORDER_TYPE_BUS :
                        ArrayList<BusOrderListData> busOrderList = (ArrayList<BusOrderListData>) entity.getObject();
                        if (busOrderList != null) {
                            orderListDatas.addAll(busOrderList);
                            adapter.notifyDataSetChanged();
                        }
                        if (statusType <= 1 && orderListDatas.size() > 0) {
                            handler.post(runnable);
                        }
                        break;
                    case OrderConstant.ORDER_TYPE_TOUR_BUS :
                        ArrayList<BusOrderListData> tourBusOrderList = (ArrayList<BusOrderListData>) entity.getObject();
                        if (tourBusOrderList != null) {
                            orderListDatas.addAll(tourBusOrderList);
                            adapter.notifyDataSetChanged();
                        }
                        if (statusType <= 1 && orderListDatas.size() > 0) {
                            handler.post(runnable);
                        }
                        break;
                    case OrderConstant.ORDER_TYPE_CUS_LINE :
                        ArrayList<CusLineListData> cusLineList = (ArrayList<CusLineListData>) entity.getObject();
                        if (cusLineList != null) {
                            orderListDatas.addAll(cusLineList);
                            adapter.notifyDataSetChanged();
                        }
                        if (statusType <= 1 && orderListDatas.size() > 0) {
                            handler.post(runnable);
                        }
                        break;
                    case OrderConstant.ORDER_TYPE_TOUR :
                        ArrayList<TourOrderListData> tourOrderList = (ArrayList<TourOrderListData>) entity.getObject();
                        if (tourOrderList != null) {
                            orderListDatas.addAll(tourOrderList);
                            adapter.notifyDataSetChanged();
                        }
                        if (statusType <= 1 && orderListDatas.size() > 0) {
                            handler.post(runnable);
                        }
                        break;
                }
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        // Undoes the page advance made by pullToRefresh, so the next pull-up asks for the same
        // page again. For example, if the page goes 2 to 3 and the request fails, it goes back to
        // 2. Refresh failures leave the page number at 1.
        if (entity != null && entity.getConfig() != null && entity.getConfig().getKey() == REQUEST_MORE) {
            currentPage--;
        }
    }

    @InjectPullRefresh
    private void pullToRefresh(int which) {
        // Value 1 is a pull-up that loads the next page, and its else branch closes the footer
        // indicator; value 2 is a pull-down refresh from page 1.
        switch (which) {
            case 1 :
                // The comparison uses the page number before the increment. With currentPage 2 and
                // totalPage 3, 2 < 3 holds, so page 3 is requested.
                if (currentPage++ < totalPage) {
                    requestOrderList(REQUEST_MORE, RequestConstant.SECURE_UNSHOWPROGRESS);
                } else {
                    PullToRefreshManager.getInstance().onFooterRefreshComplete();
                    // The footer pull is closed and the user is told there are no more pages;
                    // nothing is requested.
                    AppMessageUtils.showInfo(getActivity(), "没有更多了");
                }
                break;
            case 2 :
                currentPage = 1;
                // Pull requests use the no-progress flag because the pull header already shows
                // that a load is in progress.
                requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_UNSHOWPROGRESS);
                break;
            default :
                break;
        }
    }

    // Item点击
    public void itemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The detail screen is chosen by the current orderType. The position indexes straight into
        // orderListDatas, which is the adapter's backing list.
        switch (orderType) {
            case OrderConstant.ORDER_TYPE_BUS : {
                Intent busDetailIntent = new Intent(getActivity(), BusOrderDetailActivity.class);
                // The whole row object goes in the Intent, which requires OrderListData to be
                // Serializable or Parcelable.
                busDetailIntent.putExtra("orderData", orderListDatas.get(position));
                startActivity(busDetailIntent);
                break;
            }
            case OrderConstant.ORDER_TYPE_TOUR_BUS : {
                Intent tourBusDetailIntent = new Intent(getActivity(), TourBusOrderDetailActivity.class);
                tourBusDetailIntent.putExtra("orderData", orderListDatas.get(position));
                startActivity(tourBusDetailIntent);
                break;
            }
            case OrderConstant.ORDER_TYPE_CUS_LINE : {
                Intent customLineDetailIntent = new Intent(getActivity(), CustomLineOrderDetailActivity.class);
                // Custom-line details receive only the order number under "cusOrderNo", not the
                // row object.
                customLineDetailIntent.putExtra("cusOrderNo", orderListDatas.get(position).getOrderNo());
                startActivity(customLineDetailIntent);
                break;
            }
            case OrderConstant.ORDER_TYPE_TOUR : {
                Intent tourDetailIntent = new Intent(getActivity(), TourOrderDetailActivity.class);
                OrderListData entity = orderListDatas.get(position);
                tourDetailIntent.putExtra("orderData", entity);
                startActivity(tourDetailIntent);
                break;
            }
        }

    }
}
