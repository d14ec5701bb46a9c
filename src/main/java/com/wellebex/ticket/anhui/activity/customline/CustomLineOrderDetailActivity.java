/*
 * Shows one custom-line bus order, fetched from the server by its order number, and lets the user
 * pay, cancel, view ticket codes, open maps or read the ticket rules. init stores the number,
 * prepares the countdown helper, registers on the EventBus and sends the detail request. success
 * routes each reply by its request key: a detail reply is kept in mCusLineOrderDetailData and
 * drawn by initViewData, and a cancel reply triggers a fresh detail request. The screen takes one
 * of three states: paid (ticket codes shown), payable (pay and cancel buttons with a countdown) or
 * no longer payable. onDestroy unregisters from the EventBus and stops the timer.
 */
package com.wellebex.ticket.anhui.activity.customline;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.anhui.activity.map.CustomLineMapActivity;
import com.wellebex.ticket.anhui.activity.order.OrderScanCodeActivity;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.enums.OrderEnums;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.BarCodeData;
import com.wellebex.ticket.anhui.object.CusLineMapIntentData;
import com.wellebex.ticket.anhui.object.CusLineOrderDetailData;
import com.wellebex.ticket.anhui.object.CusLineOrderPayDate;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.MapLocationData;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;
import com.wellebex.ticket.anhui.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.TimeCountDownUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_cus_line_order_detail)
public class CustomLineOrderDetailActivity extends TicketBaseFragmentActivity {
    /**
     * Request keys attached through setHttpConstant and compared in success against
     * entity.getConfig().getKey(); the two values only need to differ from each other.
     */
    private static final int REQUEST_CANCEL = 1;
    private static final int REQUEST_DETAIL = 4;
    /**
     * Taps on views bound with this binder go to click(View), which tells them apart by reference
     * equality with these fields.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView cus_line_order_detail_begin_location_tv;
    @InjectView
    RelativeLayout cus_line_order_detail_car_id_rl;
    @InjectView
    TextView cus_line_order_detail_car_id_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView cus_line_order_detail_car_location_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView cus_line_order_detail_check_ticket_iv;
    /**
     * Holds the ticket-code section; initViewData makes it visible only for paid orders and sets
     * it to GONE otherwise.
     */
    @InjectView
    FrameLayout cus_line_order_detail_check_ticket_rl;
    @InjectView
    TextView cus_line_order_detail_enter_number_tv;
    @InjectView
    TextView cus_line_order_detail_ticket_acount_tv;
    @InjectView
    TextView cus_line_order_detail_ticket_no_tv;
    @InjectView
    TextView cus_line_order_detail_ticket_pwd_tv;
    @InjectView
    TextView order_detail_bill_no_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView order_detail_can_cancel_ticket_tv;
    /**
     * The cancel and pay buttons are shown only while the order can be paid, and both are passed
     * to the countdown helper through setShouldHideView.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button order_detail_cancel_bt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView order_detail_customer_service_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button order_detail_pay_bt;
    @InjectView
    LinearLayout order_detail_price_ll;
    @InjectView
    LinearLayout order_detail_station_address_ll;
    @InjectView
    TextView order_detail_station_address_tv;
    @InjectView
    TextView order_detail_ticket_create_time_tv;
    @InjectView
    TextView order_detail_ticketor_mobile_tv;
    @InjectView
    TextView order_detail_ticketor_name_tv;
    @InjectView
    TextView order_detail_total_price_tv;

    /**
     * Order number received as the "cusOrderNo" injected parameter; the detail request and the
     * cancel request both send it as "custOrderNo".
     */
    private String cusOrderNo;
    /**
     * Created in init, then started or hidden in initViewData; requestPayOrder reads its remaining
     * time, and onDestroy cancels it.
     */
    private TimeCountDownUtils.TimeCountDownPrepare mTimeCountDownPrepare;

    /**
     * Kept in a field so the dialog's own click listener can dismiss it.
     */
    private CustomDialog userTipDialog;

    /**
     * Latest parsed detail reply; it stays null until the first successful detail request and is
     * replaced on every reload, while requestPayOrder and most click branches dereference it.
     */
    private CusLineOrderDetailData mCusLineOrderDetailData;

    /**
     * The order of steps matters: cusOrderNo and the countdown helper must be set before
     * requestOrderDetail, because the reply handler uses both.
     */
    @InjectInit
    private void init(@InjectParam("cusOrderNo") String cusOrderNo) {
        Navigation.setBack(this);
        this.cusOrderNo = cusOrderNo;
        mTimeCountDownPrepare = TimeCountDownUtils
                .with(this);
        // Needed for onEventMainThread to receive OrderStatusChangeMsg; onDestroy balances it with
        // unregister.
        EventBus.getDefault().register(this);
        requestOrderDetail();
    }

    private void requestOrderDetail() {
        // The body has the shape {"content":{"custOrderNo":...},"common":...}, where "common"
        // comes from HttpRequestData.toJson.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("custOrderNo", cusOrderNo);
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/customizeBusOrder/orderDetail.htm",
                json);
        // Tags the reply so success can tell it apart from a cancel reply.
        config.setHttpConstant(REQUEST_DETAIL);
        // The reply is parsed into this class, which is why success can cast getObject to
        // CusLineOrderDetailData.
        config.setBeanClass(CusLineOrderDetailData.class);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    public void success(ResponseEntity entity) {
        // Null or unsuccessful replies are ignored, and failed is empty, so after an error the
        // screen keeps whatever it showed before.
        if (entity != null && entity.isSuccessResult()) {
            int key = entity.getConfig().getKey();
            if (key == REQUEST_DETAIL) {
                mCusLineOrderDetailData = (CusLineOrderDetailData) entity.getObject();
                initViewData();
            } else if (key == REQUEST_CANCEL) {
                requestOrderDetail();
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity) {

    }

    /**
     * Built inside the Func in initViewData and reused by requestPayOrder, so paying depends on at
     * least one detail reply having been drawn.
     */
    private com.wellebex.ticket.anhui.object.BusTicketInfoData mBusTicketInfoData;
    private void initViewData() {
        // The screen title is the server's status message for the order.
        Navigation.setTitle(mThis, mCusLineOrderDetailData.getStatusMsg());
        BusTicketInfoWrapperUtils.with(this)
                .changeData(new BusTicketInfoWrapperUtils.Func<com.wellebex.ticket.anhui.object.BusTicketInfoData>() {
                    @Override
                    public com.wellebex.ticket.anhui.object.BusTicketInfoData call() {
                        mBusTicketInfoData = new com.wellebex.ticket.anhui.object.BusTicketInfoData(mCusLineOrderDetailData.getLeaveDate(),
                                "", mCusLineOrderDetailData.getBeginCity(),
                                mCusLineOrderDetailData.getBeginStation(),
                                mCusLineOrderDetailData.getEndCity(),
                                mCusLineOrderDetailData.getEndStation(),
                                mCusLineOrderDetailData.getShiftBusId(),
                                mCusLineOrderDetailData.getLeaveTime());
                        return mBusTicketInfoData;
                    }
                })
                .invokeData();

        // For paid orders, the ticket number, password, count, bus licence and boarding station
        // are shown, and the countdown is hidden.
        if (mCusLineOrderDetailData.isPay()) {
            // 已出票
            // 显示验票码
            cus_line_order_detail_check_ticket_rl.setVisibility(View.VISIBLE);
            cus_line_order_detail_ticket_no_tv.setText(mCusLineOrderDetailData
                    .getFetchNo());
            cus_line_order_detail_ticket_pwd_tv.setText(mCusLineOrderDetailData
                    .getFetchPassword());
            cus_line_order_detail_ticket_acount_tv
                    .setText(mCusLineOrderDetailData.getFullCount());
            cus_line_order_detail_car_id_tv.setText(mCusLineOrderDetailData.getBusLicence());
            cus_line_order_detail_begin_location_tv
                    .setText(mCusLineOrderDetailData.getBeginStation());
            mTimeCountDownPrepare.hide();
            // The time row shows the sale date here; unpaid orders show the lock date instead (see
            // below).
            order_detail_ticket_create_time_tv.setText(mCusLineOrderDetailData.getSaleDate());
        } else {
            // 未出票
            cus_line_order_detail_check_ticket_rl.setVisibility(View.GONE);
            // 订单是否可支付（是否定制订单失效）
            if (mCusLineOrderDetailData.getCanPay()) {
                // 显示订单和按钮
                order_detail_cancel_bt.setVisibility(View.VISIBLE);
                order_detail_pay_bt.setVisibility(View.VISIBLE);
                // The server's remaining time becomes the countdown length, converted with
                // Long.valueOf, which throws NumberFormatException if the value is not a plain
                // integer.
                mTimeCountDownPrepare.setShouldHideView(order_detail_pay_bt,order_detail_cancel_bt)
                        .setTimeMillisInFuture(Long.valueOf(mCusLineOrderDetailData.getRemainTime()))
                        .startTimeCount();
            } else {
                // 订单失效
                order_detail_cancel_bt.setVisibility(View.GONE);
                order_detail_pay_bt.setVisibility(View.GONE);
                mTimeCountDownPrepare.hide();
            }
        }
        order_detail_ticketor_name_tv.setText(mCusLineOrderDetailData.getFetchName());
        order_detail_ticketor_mobile_tv.setText(mCusLineOrderDetailData.getFetchMobile());
        order_detail_bill_no_tv.setText(mCusLineOrderDetailData.getCustOrderNo());
        // Same paid check as above, kept separate so the lock date is written after the shared
        // fields.
        if (!mCusLineOrderDetailData.isPay()) {
            order_detail_ticket_create_time_tv.setText(mCusLineOrderDetailData.getLockDate());
        }

        CusLineOrderDetailData.CustDepotDto custDepotDto = mCusLineOrderDetailData.getCustDepotDto();
        // The address row appears only when the depot object exists and its address is non-empty;
        // otherwise the whole row is GONE.
        if (custDepotDto != null && !TextUtils.isEmpty(custDepotDto.getAddress())) {
            order_detail_station_address_tv.setText(custDepotDto.getAddress());
            order_detail_station_address_ll.setVisibility(View.VISIBLE);
        } else {
            order_detail_station_address_ll.setVisibility(View.GONE);
        }

        // The amount is prefixed with the yuan sign, so an amount of 58.0 shows as "￥58.0".
        order_detail_total_price_tv.setText("￥" + String.valueOf(mCusLineOrderDetailData.getAmount()));
        List<CusLineOrderDetailData.TicketInfo> ticketList = mCusLineOrderDetailData.getTicketList();
        // Clearing first keeps a reload, such as the one after a cancel, from adding a second copy
        // of every passenger row.
        order_detail_price_ll.removeAllViews();
        // getTicketList is used without a null check, so this loop expects the reply to always
        // carry a list, even an empty one.
        for (int i = 0; i < ticketList.size(); i++) {
            CusLineOrderDetailData.TicketInfo ticketInfo = ticketList.get(i);
            View v = View
                    .inflate(mThis, R.layout.item_order_detail_passenger, null);
            TextView index = (TextView) v.findViewById(R.id.index_tv);
            TextView name = (TextView) v.findViewById(R.id.item_order_detail_name_tv);
            TextView seat = (TextView) v.findViewById(R.id.item_order_detail_seat_tv);
            TextView idCard = (TextView) v
                    .findViewById(R.id.item_order_detail_idcard_tv);
            TextView status = (TextView) v
                    .findViewById(R.id.item_order_detail_status_tv);
            TextView price = (TextView) v
                    .findViewById(R.id.item_order_detail_price_tv);
            TextView priceType = (TextView) v
                    .findViewById(R.id.item_order_detail_price_type_tv);
            TextView insuranceAmount = (TextView) v.findViewById(R.id.item_order_detail_insurance);
            LinearLayout insuranceLl = (LinearLayout) v.findViewById(R.id.item_order_detail_insurance_ll);

            if (TextUtils.isEmpty(ticketInfo.getStatusMsg())) {
                status.setVisibility(View.GONE);
            } else {
                status.setVisibility(View.VISIBLE);
                status.setText(ticketInfo.getStatusMsg());
            }
            // Per-passenger price, price type and insurance are hidden in every row of this
            // screen, which shows only the order total.
            price.setVisibility(View.GONE);
            priceType.setVisibility(View.GONE);
            insuranceAmount.setVisibility(View.GONE);
            insuranceLl.setVisibility(View.GONE);

            // Row numbers start at 1, so the first ticket (i = 0) is labelled "1".
            index.setText(i + 1 + "");
            name.setText(ticketInfo.getPassName());
            // The ID number passes through CommonUtils.setSecureIDNumber before it is shown; the
            // unmasked value is still sent to the QR-code screen.
            idCard.setText(CommonUtils.setSecureIDNumber(ticketInfo.getPassIdCode()));
            // Rows without a seat number hide the seat label; otherwise it reads "座位号 " followed
            // by the seat.
            if (TextUtils.isEmpty(ticketInfo.getSeatNo())) {
                seat.setVisibility(View.GONE);
            } else {
                seat.setText("座位号 " + ticketInfo.getSeatNo());
            }
            order_detail_price_ll.addView(v);
            // A 1-pixel gray separator is added between rows but not after the last one, so three
            // tickets give two separators.
            if (i < ticketList.size() - 1) {
                RelativeLayout lineBreak = new RelativeLayout(mThis);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lineBreak.setBackgroundColor(ContextCompat.getColor(mThis, R.color.gray_bg));
                order_detail_price_ll.addView(lineBreak, lp);
            }
        }
    }

    /**
     * Every branch except cancel and customer service reads mCusLineOrderDetailData, so those taps
     * expect the detail to have loaded.
     */
    private void click(View view) {
        if (view == order_detail_cancel_bt) {// 取消订单
            requestCancelOrder();
        } else if (view == order_detail_pay_bt) {// 支付
            // 进入支付页面
            requestPayOrder();
        } else if (view == cus_line_order_detail_begin_location_tv){
            // 上车点
            ArrayList<MapLocationData> mMapLocationDatas = new ArrayList<>();
            // The boarding-point tap opens the map with a single marker at the order's latitude
            // and longitude and showLocation set to true.
            MapLocationData data = new MapLocationData(mCusLineOrderDetailData.getLatitude(),
                    mCusLineOrderDetailData.getLongitude(),"车辆位置",R.drawable.icon_busposition);
            mMapLocationDatas.add(data);
            Intent intent = new Intent(mThis,CustomLineMapActivity.class);
            CusLineMapIntentData intentData = new CusLineMapIntentData();
            intentData.setMapLocationDatas(mMapLocationDatas);
            intentData.setShowLocation(true);
            intentData.setTitle("车辆位置");
            intent.putExtra("mapData", intentData);
            startActivity(intent);
        } else if (view == order_detail_can_cancel_ticket_tv) {// 规则说明
            // The helper's parameter names differ from what is passed: the rule text goes into the
            // "confirm" slot and the button label into the "cancel" slot.
            CustomDialogShow(
                    mThis,
                    getString(R.string.ticket_role_title),
                    getString(R.string.ticket_role),
                    getString(R.string.ticket_role_confirm),
                    CustomDialogStyle.FULL,
                    CustomDialogStyle.HTMLTEXT);
        } else if (view == order_detail_customer_service_tv) {// 客服中心
            mThis.startActivity(new Intent(mThis, CustomerServiceCenterActivity.class));
        } else if (view == cus_line_order_detail_check_ticket_iv){
            // 二维码显示
            Intent intent = new Intent(mThis, OrderScanCodeActivity.class);
            intent.putExtra("data",
                    getBarcodeDataList(mCusLineOrderDetailData.getTicketList()));
            // The "billNo" extra carries the depot id, not the order number.
            intent.putExtra("billNo", mCusLineOrderDetailData.getDepotId());
            intent.putExtra("orderType", OrderEnums.CUSTOMLINE);
            mThis.startActivity(intent);
        } else if (view == cus_line_order_detail_car_location_tv) {
            // 打开地图显示车辆位置
            Intent intent = new Intent(mThis,CustomLineMapActivity.class);
            CusLineMapIntentData intentData = new CusLineMapIntentData();
            intentData.setDriverMode(true);
            intentData.setShiftBusId(mCusLineOrderDetailData.getShiftBusId());
            intentData.setOrgId(mCusLineOrderDetailData.getOrgId());
            intentData.setLeaveDate(mCusLineOrderDetailData.getLeaveDate());
            ArrayList<MapLocationData> mMapLocationDatas = new ArrayList<>();
            MapLocationData data = new MapLocationData(mCusLineOrderDetailData.getLatitude(),
                    mCusLineOrderDetailData.getLongitude(),"车辆位置",R.drawable.icon_busposition);
            mMapLocationDatas.add(data);
            intentData.setMapLocationDatas(mMapLocationDatas);
            intentData.setTitle("车辆位置");
            intent.putExtra("mapData", intentData);
            startActivity(intent);
        }
    }

    private void CustomDialogShow(final Context context, String title,
                                  String confirm, String cancel, int type, int contentType) {
        // The second parameter becomes the style's content and the third its confirm-button text;
        // a negative type or contentType leaves the style's defaults unchanged.
        CustomDialogStyle style = new CustomDialogStyle(title, confirm);
        style.setConfirmText(cancel);
        if (type > -1) {
            style.setType(type);
        }
        if (contentType > -1) {
            style.setContentType(contentType);
        }

        // Only one listener is given, and it just dismisses the dialog; the second listener slot
        // is null.
        userTipDialog = new CustomDialog(context,
                style,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userTipDialog.dismiss();
                    }
                },
                null
        );

        userTipDialog.show();
    }

    private void requestPayOrder() {
        // The remaining countdown time is passed as a string, and the ticket count is the size of
        // the ticket list.
        CusLineOrderPayDate date = new CusLineOrderPayDate(mBusTicketInfoData,
                mTimeCountDownPrepare.getTimeRemain() + "",
                mCusLineOrderDetailData.getTicketList().size(),
                mCusLineOrderDetailData.getFullPrice(),
                mCusLineOrderDetailData.getCustOrderNo());
        // Coupons already applied to the order are passed as fixed and not selectable; when there
        // are none, the list of usable coupons is passed as selectable.
        if (mCusLineOrderDetailData.getHasUsedCouponList() != null
                && !mCusLineOrderDetailData.getHasUsedCouponList().isEmpty()) {
            date.setCouponDatas(mCusLineOrderDetailData.getHasUsedCouponList());
            date.setCouponCanSelect(false);
        } else {
            date.setCouponDatas(mCusLineOrderDetailData.getCanUseCouponList());
            date.setCouponCanSelect(true);
        }
        Intent intent = new Intent(this, CustomLineOrderPayActivity.class);
        intent.putExtra("cusLineOrderPayData",date);
        startActivity(intent);
    }

    private void requestCancelOrder() {
        // A confirmation dialog comes first, and the cancel request is sent only from its positive
        // button.
        DialogUtil.simpleTwoButtonDialog(mThis, "提示", "是否取消订单？", "取消订单", new DialogUtil.onPositiveClickListener() {
            @Override
            public void click(DialogInterface dialog, int which) {
                HttpRequestData requestData = new HttpRequestData();
                JSONObject json = new JSONObject();
                JSONObject content = new JSONObject();
                // The path is set later with setPath, and no bean class is set, so success uses
                // only the key of this reply.
                RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, json);
                try {
                    String path = "/customizeBusOrder/revokeOrders.htm";
                    content.put("custOrderNo", cusOrderNo);
                    config.setPath(path);
                    json.put("content", content);
                    json.put("common", requestData.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                config.setHttpConstant(REQUEST_CANCEL);
                RequestEntity.sendRequest(config);
            }
        });
    }

    /**
     * EventBus delivers this on the main thread; when a payment succeeds elsewhere, this screen
     * closes itself.
     */
    public void onEventMainThread(OrderStatusChangeMsg msg) {
        if (msg.isBusTicketPaySuccess()) {
            finish();
        }
    }
    /**
     * Builds one BarCodeData per ticket from its id, name, ID number and seat; a null or empty
     * input gives an empty list.
     */
    private ArrayList<BarCodeData> getBarcodeDataList(List<CusLineOrderDetailData.TicketInfo> ticketInfos){
        ArrayList<BarCodeData> datas = new ArrayList<>();
        if (ticketInfos != null && !ticketInfos.isEmpty()) {
            for (CusLineOrderDetailData.TicketInfo ticketInfo : ticketInfos){
                datas.add(new BarCodeData(ticketInfo.getId(), ticketInfo.getPassName(),ticketInfo.getPassIdCode(),ticketInfo.getSeatNo()));
            }
        }
        return datas;
    }

    @Override
    protected void onDestroy() {
        // Unregistering and cancelling the timer here stops events and countdown ticks from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        mTimeCountDownPrepare.cancelCountTimer();
        super.onDestroy();
    }
}
