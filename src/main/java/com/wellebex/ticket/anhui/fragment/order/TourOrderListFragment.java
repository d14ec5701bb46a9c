/*
 * Shows a paged list of tour orders for one query type taken from the fragment arguments. The
 * first load runs the first time the fragment becomes visible. Later reloads come from pull
 * gestures, a tap on the empty layout, onResume after refreshData, or a successful cancel. Each
 * request carries an integer key, and success dispatches on that key to replace the list, append
 * to it, open the payment screen or reload. One handler runs the view-readiness polling and a
 * one-second countdown of pending payment times, and EventBus messages for a row trigger cancel,
 * pay or rebuy.
 */
package com.wellebex.ticket.anhui.fragment.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.wellebex.ticket.anhui.activity.tour.TourOrderCreateActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderDetailActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderPayActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TourOrderDetailData;
import com.wellebex.ticket.anhui.object.TourOrderListData;
import com.wellebex.ticket.anhui.object.TourOrderListMsg;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.view.holder.TourOrderListViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述：旅游订单列表页面</p>
 */

@InjectLayer(R.layout.fragment_order_list)
public class TourOrderListFragment extends TicketBaseSupportFragment {

    /**
     * Item clicks go to itemClick, and the pull flags let the injection library deliver pull
     * gestures to pullToRefresh.
     */
    @InjectView(binders = @InjectBinder(
            listeners = OnItemClick.class, method = "itemClick"), pull = true, down = true)
    ListView order_list_lv;
    /**
     * Clicks on the empty placeholder go to click, which requests the list again.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout order_list_empty_layout;
    /**
     * Its non-null state is the readiness test in setUserVisibleHint, and requests that show
     * full-view progress are attached to it.
     */
    @InjectView
    RelativeLayout order_list_content_rl;
    /**
     * Created in init over orderListDatas, so each change to that list followed by
     * notifyDataSetChanged redraws the rows.
     */
    private LazyAdapter<?, ?> adapter;
    /**
     * Row positions from itemClick and from EventBus messages index straight into this list.
     */
    private ArrayList<TourOrderListData> orderListDatas = new ArrayList<>();
    //用于控制订单列表页面只在可见时才进行网络请求
    private boolean mHasLoadedOnce = false;
    //用于在页面恢复时刷新订单列表
    private boolean shouldRefresh = false;
    //请求用类型
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_MORE = 2;
    /**
     * REQUEST_PAY fetches one order's detail before the payment screen opens, and REQUEST_CANCEL
     * reloads the list when it succeeds.
     */
    private static final int REQUEST_PAY = 3;
    private static final int REQUEST_CANCEL = 4;
    //页面用常量
    private int currentPage = 1;
    /**
     * Sent as pageSize with every list request.
     */
    private final int pageSize = 20;
    /**
     * Starts high so a load-more is allowed before any response has arrived, and is replaced by
     * pageTotal after each successful list request.
     */
    private int totalPage = 1000;
    /**
     * Sent as queryType, passed to the adapter as its tag, used to gate the countdown, and
     * compared with msg1 of incoming EventBus messages.
     */
    private int type;
    private static final String ORDER_TYPE = "order_type";

    /**
     * setUserVisibleHint reads the type back from these arguments.
     */
    public static TourOrderListFragment getInstance(int type){
        TourOrderListFragment fragment = new TourOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_TYPE,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @InjectBefore
    public void initBefore() {
        // The manager comes from getInstance, so this loading animation is set on that shared
        // instance before injection.
        PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The type is read whenever visibility changes, not only in onCreate.
        type = getArguments().getInt(ORDER_TYPE);
        if (isVisibleToUser && !mHasLoadedOnce) {
            //如果fragment可见并且没有加载过
            //每隔0.01秒检查一次order_list_content_rl是否被初始化
            //当完成初始化后发起请求
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Views are not injected yet, so the check runs again 10 ms later until the
                    // container exists.
                    if (order_list_content_rl == null) {
                        handler.postDelayed(this, 10);
                        return;
                    }
                    requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
                }
            });
            // Set right away, before the posted request runs, so another visible call during
            // polling does not start a second poller.
            mHasLoadedOnce = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @InjectInit
    private void init() {
        //绑定数据
        adapter = LazyAdapter.createAdapter(order_list_lv,orderListDatas,TourOrderListViewHolder.class);
        // The tag hands the order type to the row view holders.
        adapter.setTag(type);
        order_list_lv.setAdapter(adapter);
        // Enables onEventMainThread, and onDestroy removes the registration.
        EventBus.getDefault().register(this);
    }

    /**
     * Passing false makes the next visible call load the list again.
     */
    public void setHasLoadedOnce(boolean hasLoadedOnce) {
        mHasLoadedOnce = hasLoadedOnce;
    }

    /**
     * The reload is deferred to the next onResume.
     */
    public void refreshData() {
        shouldRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            // Back to page 1 so the refresh replaces the list instead of continuing it.
            currentPage = 1;
            requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
            // Cleared so later resumes do not reload again.
            shouldRefresh = false;
        }
    }

    /**
     * 请求旅游订单列表
     */
    private void requestOrderList(int requestType, int progressType) {
        // Any running countdown is stopped before a list request, and success posts the runnable
        // again, so only one countdown loop ticks at a time.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            content.put("queryType", type + "");
            content.put("currentPage", currentPage);
            content.put("pageSize", pageSize);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mParent, progressType, "/tourOrder/orderList.htm", json);
        config.setObject(this);
        // The response is parsed into TourOrderListData items, which success reads back as an
        // ArrayList from getObject.
        config.setBeanClass(TourOrderListData.class);
        // success and failed read this value back through getConfig().getKey().
        config.setHttpConstant(requestType);
        // Only SECURE_SHOWPROGRESS_VIEW attaches order_list_content_rl to the request. The pull
        // paths use SECURE_UNSHOWPROGRESS and pass no view.
        if (progressType==RequestConstant.SECURE_SHOWPROGRESS_VIEW){
            config.setView(order_list_content_rl);
        }
        RequestEntity.sendRequest(config);
    }

    //处于待支付状态的订单会启动此倒计时
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                boolean finished = startTimer();
                if (finished) {
                    // When no order is still counting down, the runnable's pending repost is
                    // removed, which ends the loop.
                    handler.removeCallbacks(runnable);
                }
            }
        }

    };
    /**
     * Each run queues a tick and then reposts itself one second later. The tick is handled after
     * the repost is queued, so its removal in handleMessage cancels it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Subtracts 1000 from each order with status "1" and a positive remaining time, skipping empty
     * and "0" values, and returns true when nothing was decremented. Example: "3000" becomes 2000,
     * 1000 and then 0 over three ticks, each returning false, and the fourth tick skips "0" and
     * returns true.
     */
    private boolean startTimer() {
        boolean allTimerFinished = true;
        for (TourOrderListData orderListData : orderListDatas) {
            if (TextUtils.isEmpty(orderListData.getPayRemainTime())) {
                continue;
            }
            if (orderListData.getPayRemainTime().equals("0")) {
                continue;
            }
            long remainTime = Long.parseLong(orderListData.getPayRemainTime());
            if (orderListData.getStatus().equals("1") && remainTime > 0) {
                remainTime = remainTime - 1000;
                orderListData.setPayRemainTime(remainTime + "");
                allTimerFinished = false;
            }
        }
        adapter.notifyDataSetChanged();
        return allTimerFinished;
    }

    /**
     * 请求成功
     *
     * @param entity ResponseEntity
     */
    @SuppressWarnings("unchecked")
    @InjectHttpOk
    private void success(ResponseEntity entity) {
        // With no response the alert shows, and both pull indicators are closed so neither keeps
        // spinning.
        if (entity == null) {
            AppMessageUtils.showAlert(getActivity(), getString(R.string.service_error));
            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
            PullToRefreshManager.getInstance().onFooterRefreshComplete();
            return;
        }
        if (entity.isSuccessResult()) {
            int key = entity.getConfig().getKey();
            if (key == REQUEST_REFRESH || key == REQUEST_MORE) {
                // pageTotal is read from the response's content object and bounds later load-more
                // pulls.
                totalPage = JsonUtils.getInt(JsonUtils.getJson(entity.getContentJson(), "content"), "pageTotal");
            }
            if (key == REQUEST_REFRESH) {
                ArrayList<TourOrderListData> arrayList = (ArrayList<TourOrderListData>) entity.getObject();
                if (arrayList != null) {
                    orderListDatas.clear();
                    orderListDatas.addAll(arrayList);
                    adapter.notifyDataSetChanged();
                } else {
                    orderListDatas.clear();
                    adapter.notifyDataSetChanged();
                }
                // The empty placeholder is shown only when the refreshed list has no rows.
                if (orderListDatas.size() == 0) {
                    order_list_empty_layout.setVisibility(View.VISIBLE);
                }else{
                    order_list_empty_layout.setVisibility(View.GONE);
                }
                // The countdown runs only for types up to 1 and only when the list has rows.
                if (type <= 1) {
                    if (orderListDatas.size()>0){
                        handler.post(runnable);
                    }
                }
            } else if (key == REQUEST_MORE) {
                ArrayList<TourOrderListData> arrayList = (ArrayList<TourOrderListData>) entity.getObject();
                // A null page leaves the list as it is, though pullToRefresh has already advanced
                // currentPage.
                if (arrayList != null) {
                    orderListDatas.addAll(arrayList);
                    adapter.notifyDataSetChanged();
                }
                if (type <= 1) {
                    if (orderListDatas.size()>0){
                        handler.post(runnable);
                    }
                }
            } else if (key == REQUEST_PAY) {
                TourOrderDetailData mTourOrderDetailData = (TourOrderDetailData) entity.getObject();
                if (mTourOrderDetailData!=null){
                    Intent intent = new Intent(getActivity(), TourOrderPayActivity.class);
                    intent.putExtra("productId",mTourOrderDetailData.getProductId());
                    intent.putExtra("productName",mTourOrderDetailData.getProductName());
                    intent.putExtra("tourOrderNo",mTourOrderDetailData.getTourOrderNo());
                    intent.putExtra("price",mTourOrderDetailData.getPrice());
                    intent.putExtra("tourDate",mTourOrderDetailData.getTourDate());
                    intent.putExtra("quantity",mTourOrderDetailData.getQuantity());
                    intent.putExtra("createTime",mTourOrderDetailData.getCreateTime());
                    // The remaining payment time goes to the payment screen as a long parsed from
                    // the detail's string.
                    intent.putExtra("timeRemain",Long.parseLong(mTourOrderDetailData.getPayRemainTime()));
                    startActivity(intent);
                }
            } else if (key == REQUEST_CANCEL) {
                // After a cancel the list reloads from page 1 with full-view progress, so the
                // cancelled order's new state appears.
                currentPage = 1;
                requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
            }
        } else {
            // The server's own message is shown when the result is not a success.
            AppMessageUtils.showAlert(getActivity(), entity.getMessage());
        }
        // Both indicators are closed whichever gesture started the request.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    /**
     * 请求失败
     *
     * @param entity ResponseEntity
     */
    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        // pullToRefresh advanced currentPage before sending, so a failed load-more steps it back
        // and the same page can be retried.
        if (entity != null && entity.getConfig().getKey() == REQUEST_MORE) {
            currentPage--;
        }
        AppMessageUtils.showAlert(getActivity(), getString(R.string.network_connect_error));
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    @InjectPullRefresh
    private void pullToRefresh(int type) {
        switch (type) {
            // Case 1 is the footer pull, since its no-more branch closes the footer indicator.
            case 1:
                // The comparison uses the value before the increment: with currentPage 2 and
                // totalPage 3 it passes and page 3 is requested.
                if (currentPage++ < totalPage) {
                    requestOrderList(REQUEST_MORE, RequestConstant.SECURE_UNSHOWPROGRESS);
                } else {
                    PullToRefreshManager.getInstance().onFooterRefreshComplete();
                    AppMessageUtils.showInfo(getActivity(), "没有更多了");
                }
                break;
            case 2:
                // A header pull restarts from page 1 with no progress view, so only the pull
                // indicator shows.
                currentPage = 1;
                requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_UNSHOWPROGRESS);
                break;
        }
    }

    /**
     * 列表单击事件
     *
     * @param parent   AdapterView
     * @param view     View
     * @param position int
     * @param id       long
     */

    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), TourOrderDetailActivity.class);
        // The tapped row's order object goes to the detail screen under orderData.
        intent.putExtra("orderData", orderListDatas.get(position));
        startActivity(intent);
    }

    public void click(View v) {
        // currentPage is not reset here, so the request asks for the page currently held.
        if (v == order_list_empty_layout) {
            requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
        }
    }


    public void onEventMainThread(final TourOrderListMsg orderListMsg) {
        // Messages with position -1 or for another order type are ignored, so each fragment acts
        // only on rows of its own list.
        if (orderListMsg.getPosition() != -1 && orderListMsg.getMsg1() == type) {
            if (orderListMsg.getMsg().equals("refresh")) {
                // A "refresh" message asks for confirmation and, if confirmed, cancels the order
                // at that position.
                DialogUtil.simpleTwoButtonDialog(mParent, "提示", "是否取消订单？", "取消订单", new DialogUtil.onPositiveClickListener() {
                    @Override
                    public void click(DialogInterface dialog, int which) {
                        //取消订单
                        HttpRequestData requestData = new HttpRequestData();
                        JSONObject json = new JSONObject();
                        JSONObject content = new JSONObject();
                        try {
                            // The order number is read when the button is pressed, from the list
                            // as it is at that moment.
                            content.put("tourOrderNo", orderListDatas.get(orderListMsg.getPosition()).getTourOrderNo());
                            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
                            json.put("content", content);
                            json.put("common", requestData.toJson());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // No bean class is set because success only uses the key to reload the
                        // list.
                        RequestConfig config = new RequestConfig(getActivity(), RequestConstant.SECURE_SHOWPROGRESS, "/tourOrder/cancelorder.htm", json);
                        config.setHttpConstant(REQUEST_CANCEL);
                        config.setObject(TourOrderListFragment.this);
                        RequestEntity.sendRequest(config);
                    }
                });
            }
            // Paying first fetches the order detail, and success opens the payment screen from
            // that detail.
            if (orderListMsg.getMsg().equals("pay")) {
                //立即支付
                HttpRequestData requestData = new HttpRequestData();
                JSONObject json = new JSONObject();
                JSONObject content = new JSONObject();
                try {
                    content.put("tourOrderNo", orderListDatas.get(orderListMsg.getPosition()).getTourOrderNo());
                    json.put("content", content);
                    json.put("common", requestData.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestConfig config = new RequestConfig(mParent, RequestConstant.SECURE_SHOWPROGRESS, "/tourOrder/orderDetail.htm", json);
                config.setBeanClass(TourOrderDetailData.class);
                config.setObject(this);
                config.setHttpConstant(REQUEST_PAY);
                RequestEntity.sendRequest(config);
            }
            // Rebuy opens the creation screen with the row's product id.
            if (orderListMsg.getMsg().equals("rebuy")){
                //重新购买，启动购买界面
                openActivity(TourOrderCreateActivity.class,orderListDatas.get(orderListMsg.getPosition()).getProductId());
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes pending countdown ticks and any readiness polling so nothing runs on the handler
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
