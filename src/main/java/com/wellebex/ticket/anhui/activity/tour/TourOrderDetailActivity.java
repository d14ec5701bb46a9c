/*
 * Shows one tour ticket order, fetched from the server by order number, and offers pay, cancel,
 * refund, scenic spot, map and customer service actions. init registers on EventBus and sends the
 * detail request. success tells the two replies apart by their request key: a detail reply fills
 * the views through initView, and a cancel reply broadcasts a status change and fetches the detail
 * again. initView appends refund rows, so the row container is cleared before each re-fetch, both
 * after a cancel and in onRestart. A pay-success event closes the screen, and the EventBus
 * registration is removed in onDestroy.
 */
package com.wellebex.ticket.anhui.activity.tour;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.anhui.activity.map.MapActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;
import com.wellebex.ticket.anhui.object.TourOrderDetailData;
import com.wellebex.ticket.anhui.object.TourOrderListData;
import com.wellebex.ticket.anhui.object.TourRefundItem;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.TimeCountDownUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_tour_order_detail)
public class TourOrderDetailActivity extends TicketBaseFragmentActivity {
    /**
     * Set on each RequestConfig and compared in success against the response config key to tell
     * the replies apart.
     */
    private static final int REQUEST_DETAIL = 1;
    private static final int REQUEST_CANCEL = 2;

    /**
     * Kept from the launching screen because initView takes the product name from it and onRestart
     * takes the order number from it.
     */
    private TourOrderListData mTourOrderListData;
    /**
     * Stays null until the first detail reply arrives; the place and location click branches check
     * for this.
     */
    private TourOrderDetailData mTourOrderDetailData;
    /**
     * Created in initView. Its remaining time is read when pay is tapped and passed on to the pay
     * screen.
     */
    private TimeCountDownUtils.TimeCountDownPrepare mTimeCountDownPrepare;

    @InjectView
    TextView tour_order_number_tv;
    @InjectView
    TextView tour_order_detail_order_date_tv;
    @InjectView
    TextView tour_order_detail_date_tv;
    @InjectView
    TextView tour_order_detail_ticket_name_tv;
    @InjectView
    TextView tour_order_detail_ticket_amount_tv;
    @InjectView
    TextView tour_order_detail_contact_id_tv;
    @InjectView
    TextView tour_order_detail_contact_phone_tv;
    @InjectView
    TextView tour_order_detail_real_pay_amount_tv;
    @InjectView
    TextView tour_order_detail_enter_type_tv;
    @InjectView
    TextView tour_order_detail_contact_name_tv;

    @InjectView
    LinearLayout tour_order_detail_refund_list_ll;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView tour_order_detail_location_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView tour_order_detail_place_name_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView tour_order_detail_contact_cus_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button tour_order_detail_refund_bt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button tour_order_detail_pay_bt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button tour_order_detail_cancel_bt;

    @InjectInit
    private void init(@InjectParam("orderData") TourOrderListData data) {
        Navigation.setBack(this);
        Navigation.setTitle(mThis, "订单详情");

        mTourOrderListData = data;
        // Registers so that onEventMainThread receives order status messages; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        requestDetail(data.getTourOrderNo());
    }

    private void initView() {
        // The title set in init is replaced by the order's status text.
        Navigation.setTitle(this, mTourOrderDetailData.getStatusValue());

        //根据是否可支付决定倒计时组件的显示隐藏
        mTimeCountDownPrepare = TimeCountDownUtils.with(this);
        // The remaining pay time comes back as a string and is parsed with Long.parseLong, which
        // throws on text that is not numeric. The countdown is given the cancel and pay buttons,
        // the same two buttons that are shown only while payment is possible.
        if (mTourOrderDetailData.isCanPay()) {
            mTimeCountDownPrepare.show();
            String remainTime = mTourOrderDetailData.getPayRemainTime();
            long rt = Long.parseLong(remainTime);
            mTimeCountDownPrepare.setTimeMillisInFuture(rt)
                    .setShouldHideView(tour_order_detail_cancel_bt, tour_order_detail_pay_bt)
                    .startTimeCount();
        } else {
            mTimeCountDownPrepare.hide();
        }

        //基本信息
        tour_order_number_tv.setText(mTourOrderDetailData.getTourOrderNo());
        tour_order_detail_order_date_tv.setText(mTourOrderDetailData.getCreateTime());

        //参观信息
        tour_order_detail_date_tv.setText(mTourOrderDetailData.getTourDate());

        //门票信息
        tour_order_detail_ticket_amount_tv.setText("￥" + mTourOrderDetailData.getPrice() + "x" + mTourOrderDetailData.getQuantity());
        tour_order_detail_ticket_name_tv.setText(mTourOrderListData.getProductName());

        //联系人信息
        tour_order_detail_contact_id_tv.setText(CommonUtils.setSecureIDNumber(mTourOrderDetailData.getContactMember().getContactIdCode()));
        tour_order_detail_contact_phone_tv.setText(CommonUtils.setSecurePhoneNumber(mTourOrderDetailData.getContactMember().getMobilePhone()));

        //支付信息
        tour_order_detail_real_pay_amount_tv.setText("￥" + mTourOrderDetailData.getAmount());

        //入园方式
        tour_order_detail_enter_type_tv.setText(Html.fromHtml(mTourOrderDetailData.getParkMode()));

        //游览人信息
        tour_order_detail_contact_name_tv.setText(mTourOrderDetailData.getContactMember().getContactName());

        //地址信息
        tour_order_detail_location_tv.setText(mTourOrderDetailData.getAddress());

        //景点信息
        tour_order_detail_place_name_tv.setText(mTourOrderDetailData.getScenicName());

        //button组件
        tour_order_detail_pay_bt.setVisibility(mTourOrderDetailData.isCanPay() ? View.VISIBLE : View.GONE);
        tour_order_detail_cancel_bt.setVisibility(mTourOrderDetailData.isCanPay() ? View.VISIBLE : View.GONE);
        tour_order_detail_refund_bt.setVisibility(mTourOrderDetailData.isCanReturnTicket() ? View.VISIBLE : View.GONE);

        //渲染退款明细
        ArrayList<TourRefundItem> tourRefundItems = mTourOrderDetailData.getTicketSummaryList();
        // A null or empty list adds no rows. Each row is labelled with a 1-based index, so the
        // item at i = 0 reads "退款明细1".
        if (tourRefundItems != null && !tourRefundItems.isEmpty()) {
            for (int i = 0; i < tourRefundItems.size(); i++) {
                View v = View.inflate(this, R.layout.tour_order_detail_refund_item, null);

                TextView index = (TextView) v.findViewById(R.id.tour_order_refund_item_index_tv);
                TextView status = (TextView) v.findViewById(R.id.tour_order_refund_item_status_tv);
                TextView num = (TextView) v.findViewById(R.id.tour_order_refund_item_num_tv);
                RelativeLayout feeRl = (RelativeLayout) v.findViewById(R.id.tour_order_refund_item_fee_rl);
                TextView fee = (TextView) v.findViewById(R.id.tour_order_refund_item_fee_tv);
                RelativeLayout moneyRl = (RelativeLayout) v.findViewById(R.id.tour_order_refund_item_money_rl);
                TextView money = (TextView) v.findViewById(R.id.tour_order_refund_item_money_tv);
                TourRefundItem item = tourRefundItems.get(i);

                index.setText("退款明细" + (i + 1));
                status.setText(item.getTicketStatusValue());
                num.setText(item.getTourTicketSummaryRep().getNum());

                // The fee row appears only when the refund fee string is not empty, and it is
                // prefixed with "-￥"; the refund amount row below follows the same rule with "￥".
                if (StringUtils.isStrNotEmpty(item.getTourTicketSummaryRep().getRefundFee())) {
                    feeRl.setVisibility(View.VISIBLE);
                    fee.setText("-￥" + item.getTourTicketSummaryRep().getRefundFee());
                } else {
                    feeRl.setVisibility(View.GONE);
                }

                if (StringUtils.isStrNotEmpty(item.getTourTicketSummaryRep().getRefund())) {
                    moneyRl.setVisibility(View.VISIBLE);
                    money.setText("￥" + item.getTourTicketSummaryRep().getRefund());
                } else {
                    moneyRl.setVisibility(View.GONE);
                }
                // Rows are appended without clearing, so the container must be emptied before
                // initView runs again or the rows repeat.
                tour_order_detail_refund_list_ll.addView(v);
            }

        }
    }

    /**
     * Builds the body {content:{tourOrderNo}, common:…}. A JSONException is only printed and the
     * request is still sent. The reply is parsed into TourOrderDetailData and handled under
     * REQUEST_DETAIL.
     */
    private void requestDetail(String id) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("tourOrderNo", id);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(this, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/tourOrder/orderDetail.htm", json);
        config.setBeanClass(TourOrderDetailData.class);
        config.setHttpConstant(REQUEST_DETAIL);
        RequestEntity.sendRequest(config);
    }

    /**
     * The body also carries the logged-in user's id from MainApplication. No bean class is set, so
     * success uses only the result flag and the key.
     */
    private void requestCancelOrder(String id) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("tourOrderNo", id);
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(this, RequestConstant.SECURE_SHOWPROGRESS, "/tourOrder/cancelorder.htm", json);
        config.setHttpConstant(REQUEST_CANCEL);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    public void success(ResponseEntity entity) {
        if (entity == null) {
            AppMessageUtils.showAlert(this, getResources().getString(R.string.service_error));
        } else if (entity.isSuccessResult()) {
            int key = entity.getConfig().getKey();
            if (key == REQUEST_DETAIL) {
                mTourOrderDetailData = (TourOrderDetailData) entity.getObject();
                initView();
            } else if (key == REQUEST_CANCEL) {
                // Posts a tour status change for other registered screens. This screen also
                // receives it, but it finishes only on the pay-success flag. It then clears the
                // rows and re-fetches the detail.
                EventBus.getDefault().post(new OrderStatusChangeMsg().setTourTicketStatusChanged(true));
                tour_order_detail_refund_list_ll.removeAllViews();
                requestDetail(mTourOrderDetailData.getTourOrderNo());
            }
        } else {
            AppMessageUtils.showAlert(this, entity.getMessage());
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        AppMessageUtils.showAlert(this, getResources().getString(R.string.network_connect_error));
    }

    public void click(View v) {
        if (v == tour_order_detail_place_name_tv && mTourOrderDetailData != null) {
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderDetailActivity_tour_spot_detail"));
            // Only the place and location branches check that the detail has loaded.
            openActivity(TouristSpotDetailActivity.class, mTourOrderDetailData.getScenicId());
        } else if (v == tour_order_detail_location_tv && mTourOrderDetailData != null) {
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderDetailActivity_tour_map"));
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("latitude", mTourOrderDetailData.getLatitude());
            intent.putExtra("longitude", mTourOrderDetailData.getLongitude());
            intent.putExtra("title", mTourOrderDetailData.getScenicName());
            startActivity(intent);
        } else if (v == tour_order_detail_contact_cus_tv) {
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderDetailActivity_customer_service"));
            startActivity(new Intent(this, CustomerServiceCenterActivity.class));
        } else if (v == tour_order_detail_pay_bt) {
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderDetailActivity_tour_order_pay"));
            Intent intent = new Intent(this, TourOrderPayActivity.class);
            intent.putExtra("productId", mTourOrderDetailData.getProductId());
            intent.putExtra("productName", mTourOrderDetailData.getProductName());
            intent.putExtra("tourOrderNo", mTourOrderDetailData.getTourOrderNo());
            intent.putExtra("price", mTourOrderDetailData.getPrice());
            intent.putExtra("tourDate", mTourOrderDetailData.getTourDate());
            intent.putExtra("quantity", mTourOrderDetailData.getQuantity());
            intent.putExtra("createTime", mTourOrderDetailData.getCreateTime());
            // Passes the time left on the countdown at the moment of the tap.
            intent.putExtra("timeRemain", mTimeCountDownPrepare.getTimeRemain());
            startActivity(intent);
        } else if (v == tour_order_detail_cancel_bt) {
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderDetailActivity_tour_order_cancel"));
            requestCancelOrder(mTourOrderDetailData.getTourOrderNo());
        } else if (v == tour_order_detail_refund_bt) {
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderDetailActivity_tour_order_refund"));
            openActivity(TourRefundActivity.class, mTourOrderDetailData.getTourOrderNo());
        }
    }

    /**
     * 订单状态变化事件
     *
     * @param msg
     */
    public void onEventMainThread(OrderStatusChangeMsg msg) {
        // Closes this screen once a tour payment is reported as successful.
        if (msg.isTourTicketPaySuccess()) finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the rows before re-fetching, since initView appends them. The order number is
        // taken from the list data because the detail may not have loaded yet.
        tour_order_detail_refund_list_ll.removeAllViews();
        requestDetail(mTourOrderListData.getTourOrderNo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
