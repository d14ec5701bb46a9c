/*
 * Binds one row of the order list for bus, custom line, tour and tour bus orders and turns its pay
 * and cancel buttons into server requests. The adapter calls willDealItemView, which caches the
 * context, then didDealedItemView, which reads the order type from the adapter tag, fills price,
 * status, route and countdown, and wires the buttons. Pay fetches the order detail, and success()
 * then opens the pay screen for that type with extras built from the detail. Cancel asks for
 * confirmation, sends the cancel request and, on success, posts a status-change message.
 * orderType, mOrderData, mOrderListData and payRemainTime pass from binding to the response
 * handler, so they hold the item last bound to this holder.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.customline.CustomLineOrderPayActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPayActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderCreateActivity;
import com.wellebex.ticket.anhui.activity.tour.TourOrderPayActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusOrderPayActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.constant.OrderConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.BusTicketInfoData;
import com.wellebex.ticket.anhui.object.CusLineListData;
import com.wellebex.ticket.anhui.object.CusLineOrderDetailData;
import com.wellebex.ticket.anhui.object.CusLineOrderPayDate;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.InsuranceData;
import com.wellebex.ticket.anhui.object.OrderData;
import com.wellebex.ticket.anhui.object.OrderDetailData;
import com.wellebex.ticket.anhui.object.OrderListData;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.TicketDetailData;
import com.wellebex.ticket.anhui.object.TourOrderDetailData;
import com.wellebex.ticket.anhui.object.TourOrderListData;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.listview_order_list_item)
public class OrderListViewHolder implements OnAdapterListener{
    /**
     * Shows the order type label taken from string resources, not a number.
     */
    @InjectView
    private TextView listitem_orderlist_ticket_number_tv;

    @InjectView
    private Button listitem_orderlist_cancel_bt;
    @InjectView
    private Button listitem_orderlist_pay_bt;

    @InjectView
    private TextView listitem_orderlist_status_tv;

    @InjectView
    private TextView listitem_orderlist_station_tv;

    @InjectView
    private TextView listitem_orderlist_leave_date_tv;

    @InjectView
    private TextView listitem_orderlist_totalprice_tv;

    @InjectView
    private TextView listitem_orderlist_remain_time_tv;

    /**
     * Container of the countdown; initDate shows or hides it as a whole.
     */
    @InjectView
    private LinearLayout listitem_orderlist_remain_time_rl;

    /**
     * Hidden on every bind; only the tour case can make it visible again.
     */
    @InjectView
    private Button listitem_tourorderlist_rebuy_bt;


    /**
     * Request keys set with setHttpConstant and compared in success() to tell a pay response from
     * a cancel response; within this class only their being different matters.
     */
    private static final int REQUEST_CANCEL = 0x4b;
    private static final int REQUEST_PAY = 0xa9;

    /**
     * Taken from the adapter in willDealItemView; used to start screens, show the cancel dialog
     * and build request configs.
     */
    private Context mContext;

    /**
     * Set on each bind and read later, when a button is pressed or a response arrives, so it
     * always reflects the last bound row.
     */
    private int orderType;
    /**
     * Route data for the bus pay screen; replaced on each bus bind and left unchanged for other
     * types, while the tour bus response creates it if still null.
     */
    private OrderData mOrderData;
    private OrderListData mOrderListData;
    /**
     * Remaining pay time in milliseconds, parsed in initDate only for payable orders; otherwise it
     * keeps the value from an earlier bind. Passed as timeRemain to the bus and tour bus pay
     * screens.
     */
    private long payRemainTime ;

    /**
     * Reused across binds for the countdown text: builder is cleared before each use and colorSpan
     * marks one character of it.
     */
    private final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0xfe, 0x9f, 0x17));
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Formats the remaining milliseconds as minutes, the 分 character, then seconds, with no hour
     * part; where the device zone has a whole-hour offset, 125000 ms gives 02分05.
     */
    private SimpleDateFormat format =new SimpleDateFormat("mm分ss", Locale.CHINA);

    /**
     * Only caches the adapter's context for later clicks and responses, and returns false.
     */
    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
        this.mContext = adapter.context;
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
        return null;
    }

    @Override
    public void didDealedItemView(final MultipleLazyAdapter adapter, final int position) {
        // The adapter tag is the order type and must be an Integer. The same four order types are
        // switched on again when paying, cancelling and handling responses.
        orderType = (int) adapter.getTag();
        // The item must be the subclass matching orderType, since each case below casts without
        // checking; a mismatch throws ClassCastException.
        mOrderListData = (OrderListData) adapter.getData(position);
        // Reset before the switch because a recycled row may still show the previous order's
        // countdown or rebuy button.
        listitem_orderlist_remain_time_tv.setText("");
        listitem_tourorderlist_rebuy_bt.setVisibility(View.GONE);
        switch (orderType) {
            case OrderConstant.ORDER_TYPE_BUS: // bus order
                BusOrderListData busOrderListData = (BusOrderListData) mOrderListData;
                initDate(busOrderListData);
                listitem_orderlist_ticket_number_tv.setText(adapter.context.getString(R.string.order_type_bus));

                String s = "￥" + busOrderListData.getBillAmount();
                // The discount note is added only when couponAmount is non-empty and not exactly
                // "0"; bill 50 with coupon 5 gives ￥50{(已优惠5元)}, while coupon "0" or empty gives
                // just ￥50.
                if (StringUtils.isStrNotEmpty(busOrderListData.getCouponAmount()) && !"0".equals(busOrderListData.getCouponAmount())) {
                    s = "￥" + busOrderListData.getBillAmount() + "{(已优惠"+ busOrderListData.getCouponAmount() + "元)}";
                }

                // The braces set the discount note apart for ColorPhrase; the inner size is 12sp
                // converted to pixels with the screen metrics, and inner and outer both use the
                // orange_text color.
                CharSequence content =  ColorPhrase.from(s)
                        .innerSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,12,mContext.getResources().getDisplayMetrics()))
                        .innerColor(ContextCompat.getColor(adapter.context,R.color.orange_text))
                        .outerColor(ContextCompat.getColor(mContext,R.color.orange_text))
                        .format();
                listitem_orderlist_totalprice_tv.setText(content);

                // Filled from this bind's order, as a recycled row shows another. The bus pay
                // response in success() writes prices into this object and expects it to be
                // non-null.
                mOrderData = new OrderData();
                mOrderData.setBeginStation(busOrderListData.getBeginStation()); // 开始站点
                mOrderData.setEndStation(busOrderListData.getEndStation());     // 终点站点
                mOrderData.setLeaveDate(busOrderListData.getLeaveDate());       // 发车日期
                mOrderData.setLeaveTime(busOrderListData.getLeaveTime());       // 发车时间

                break;
            case OrderConstant.ORDER_TYPE_CUS_LINE: // custom line order
                CusLineListData cusLineListData = (CusLineListData) mOrderListData;

                initDate(cusLineListData);

                listitem_orderlist_ticket_number_tv.setText(adapter.context.getString(R.string.order_type_cus_line));
                // Shown as the server sends it, without the ￥ prefix the other types add.
                listitem_orderlist_totalprice_tv.setText(cusLineListData.getOrderAmount());
                break;
            case OrderConstant.ORDER_TYPE_TOUR: // tour order
                final TourOrderListData tourOrderListData = (TourOrderListData) mOrderListData;
                initDate(tourOrderListData);
                listitem_orderlist_ticket_number_tv.setText(adapter.context.getString(R.string.order_type_tour));
                listitem_orderlist_totalprice_tv.setText("￥" + tourOrderListData.getAmount());

                // Rebuy appears only when the tour order can no longer be paid but the product can
                // still be bought; the listener is attached either way and opens order creation
                // with the product id as the "data" extra.
                if(!tourOrderListData.getCanPay() && tourOrderListData.getCanBuy()){
                    listitem_tourorderlist_rebuy_bt.setVisibility(View.VISIBLE);
                }

                listitem_tourorderlist_rebuy_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TourOrderCreateActivity.class);
                        intent.putExtra("data", tourOrderListData.getProductId());
                        mContext.startActivity(intent);
                    }
                });

                break;
            case OrderConstant.ORDER_TYPE_TOUR_BUS: // tour bus order
                BusOrderListData TourBusOrderListData = (BusOrderListData) mOrderListData;
                initDate(TourBusOrderListData);
                listitem_orderlist_ticket_number_tv.setText(adapter.context.getString(R.string.order_type_tour_bus));

                String tb_amount = "￥" + TourBusOrderListData.getBillAmount();
                if (StringUtils.isStrNotEmpty(TourBusOrderListData.getCouponAmount()) && !"0".equals(TourBusOrderListData.getCouponAmount())) {
                    // the discounted text is built but not shown
                    String tb_discount_amount = "￥" + TourBusOrderListData.getBillAmount() + "{(已优惠"+ TourBusOrderListData.getCouponAmount() + "元)}";
                }

                // Same ColorPhrase settings as the bus case, applied to the plain amount.
                CharSequence tb_content =  ColorPhrase.from(tb_amount)
                        .innerSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,12,adapter.context.getResources().getDisplayMetrics()))
                        .innerColor(ContextCompat.getColor(adapter.context,R.color.orange_text))
                        .outerColor(ContextCompat.getColor(adapter.context,R.color.orange_text))
                        .format();
                listitem_orderlist_totalprice_tv.setText(tb_content);

                break;
        }

        // Both listeners read the order again from the adapter at click time using this bind's
        // position, not mOrderListData; setting them on every bind replaces any listener a
        // recycled row had.
        listitem_orderlist_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancelOrder(((OrderListData) adapter.getData(position)).getOrderNo());
            }
        });
        listitem_orderlist_pay_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPayOrder(((OrderListData) adapter.getData(position)).getOrderNo());
            }
        });
    }

    /**
     * Sets the countdown, button visibility and text lines shared by all types. A payable order
     * must carry its remaining time as a decimal string, or Long.parseLong throws. Only a positive
     * time shows the countdown and both buttons; zero or less, or a non-payable order, removes the
     * buttons (GONE) and keeps the countdown's space (INVISIBLE).
     */
    private void  initDate(OrderListData orderListData) {
        if (orderListData.getCanPay()) {
            payRemainTime = Long.parseLong(orderListData.getOrderPayRemainTime());
            if (payRemainTime > 0) {
                String str = format.format(payRemainTime);
                builder.clear();
                builder.append(str);
                // Colors index 2 of the formatted text, the 分 between minutes and seconds; this
                // holds because mm always yields two digits.
                builder.setSpan(colorSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                listitem_orderlist_remain_time_rl.setVisibility(View.VISIBLE);
                listitem_orderlist_cancel_bt.setVisibility(View.VISIBLE);
                listitem_orderlist_pay_bt.setVisibility(View.VISIBLE);
                listitem_orderlist_remain_time_tv.setText(builder);
            } else {
                listitem_orderlist_remain_time_rl.setVisibility(View.INVISIBLE);
                listitem_orderlist_cancel_bt.setVisibility(View.GONE);
                listitem_orderlist_pay_bt.setVisibility(View.GONE);
                listitem_orderlist_status_tv.setText("支付超时作废");
            }
        } else {
            listitem_orderlist_remain_time_rl.setVisibility(View.INVISIBLE);
            listitem_orderlist_cancel_bt.setVisibility(View.GONE);
            listitem_orderlist_pay_bt.setVisibility(View.GONE);

        }
        listitem_orderlist_status_tv.setText(orderListData.getOrderStatusValue());
        listitem_orderlist_station_tv.setText(orderListData.getOrderTitle());
        listitem_orderlist_leave_date_tv.setText(orderListData.getOrderDate());
    }

    /**
     * Fetches the full order detail before paying; the path, the key holding orderNo and the bean
     * class the reply is parsed into all depend on orderType. The body is {"content": {key:
     * orderNo}, "common": HttpRequestData JSON}. A type outside the four cases leaves content and
     * path empty and sets no bean class.
     */
    private void requestPayOrder(String orderNo) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject object = new JSONObject();
        JSONObject contentObject = new JSONObject();
        RequestConfig config = new RequestConfig(mContext, RequestConstant.SECURE_SHOWPROGRESS, object);
        String path = "";
        try {
            switch (orderType) {
                case OrderConstant.ORDER_TYPE_BUS:
                    contentObject.put("billNo", orderNo);
                    path = "/order/billById.htm";
                    config.setBeanClass(OrderDetailData.class);
                    break;
                case OrderConstant.ORDER_TYPE_CUS_LINE:
                    contentObject.put("custOrderNo", orderNo);
                    path = "/customizeBusOrder/orderDetail.htm";
                    config.setBeanClass(CusLineOrderDetailData.class);
                    break;
                case OrderConstant.ORDER_TYPE_TOUR:
                    contentObject.put("tourOrderNo", orderNo);
                    path = "/tourOrder/orderDetail.htm";
                    config.setBeanClass(TourOrderDetailData.class);
                    break;
                case OrderConstant.ORDER_TYPE_TOUR_BUS:
                    contentObject.put("billNo", orderNo);
                    path = "/tourBusOrder/tourBusOrderDetail.htm";
                    config.setBeanClass(OrderDetailData.class);
                    break;
            }
            config.setPath(path);
            object.put("content", contentObject);
            object.put("common", requestData.toJson());
        } catch (JSONException e) {
            // A JSON failure is only printed; the request below is still sent with whatever was
            // put so far.
            e.printStackTrace();
        }
        // Makes this holder the response target and tags the request with REQUEST_PAY, which
        // success() reads back as the config key to route the reply.
        config.setObject(this);
        config.setHttpConstant(REQUEST_PAY);
        RequestEntity.sendRequest(config);
    }

    /**
     * Nothing is sent until the dialog's positive button is pressed. Bus and tour bus send billNo,
     * userId and userName, tour sends tourOrderNo and userId, custom line sends only custOrderNo;
     * only bus and tour bus set a bean class. For all but custom line, MainApplication's user data
     * must be non-null.
     */
    private void requestCancelOrder(final String orderNo) {
        DialogUtil.simpleTwoButtonDialog(mContext, "提示", "是否取消订单？", "取消订单", new DialogUtil.onPositiveClickListener() {
            @Override
            public void click(DialogInterface dialog, int which) {
                HttpRequestData requestData = new HttpRequestData();
                JSONObject object = new JSONObject();
                JSONObject contentObject = new JSONObject();
                RequestConfig config = new RequestConfig(mContext, RequestConstant.SECURE_SHOWPROGRESS, object);
                String path = "";
                try {
                    switch (orderType) {
                        case OrderConstant.ORDER_TYPE_BUS:
                            contentObject.put("billNo", orderNo);
                            contentObject.put("userId", MainApplication.getInstance().getUserData().getUserId());
                            contentObject.put("userName", MainApplication.getInstance().getUserData().getUserName());
                            path = "/order/cancelorder.htm";
                            config.setBeanClass(OrderDetailData.class);
                            break;
                        case OrderConstant.ORDER_TYPE_CUS_LINE:
                            path = "/customizeBusOrder/revokeOrders.htm";
                            contentObject.put("custOrderNo", orderNo);
                            break;
                        case OrderConstant.ORDER_TYPE_TOUR:
                            contentObject.put("tourOrderNo", orderNo);
                            contentObject.put("userId", MainApplication.getInstance().getUserData().getUserId());
                            path = "/tourOrder/cancelorder.htm";
                            break;
                        case OrderConstant.ORDER_TYPE_TOUR_BUS:
                            contentObject.put("billNo", orderNo);
                            contentObject.put("userId", MainApplication.getInstance().getUserData().getUserId());
                            contentObject.put("userName", MainApplication.getInstance().getUserData().getUserName());
                            path = "/tourBusOrder/cancelorder.htm";
                            config.setBeanClass(OrderDetailData.class);
                            break;
                    }
                    config.setPath(path);
                    object.put("content", contentObject);
                    object.put("common", requestData.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Lets success() tell this reply from a pay reply sent by the same holder.
                config.setHttpConstant(REQUEST_CANCEL);
                config.setObject(OrderListViewHolder.this);
                RequestEntity.sendRequest(config);
            }
        });
    }

    /**
     * Handles only non-null successful responses; the config key picks pay or cancel, and
     * orderType, as left by the last bind, picks the branch.
     */
    @InjectHttpOk
    private void success(ResponseEntity entity) {

        if (entity != null && entity.isSuccessResult()) {
            int key = entity.getConfig().getKey();
            if (key == REQUEST_PAY) {
                OrderDetailData mOrderDetailData;
                switch (orderType) {

                    case OrderConstant.ORDER_TYPE_BUS:
                        mOrderDetailData = (OrderDetailData) entity.getObject();
                        if (mOrderDetailData != null) {
                            Intent intent = new Intent(mContext, OrderPayActivity.class);
                            intent.putExtra("billNo", mOrderDetailData.getBillNo());

                            // 处理TicketLists
                            String halfPrice = "";
                            String fullPrice = "";
                            List<TicketDetailData> ticketDetailDatas = mOrderDetailData.getTicketLists();
                            ArrayList<Passenger> mPassengers = new ArrayList<>();
                            ArrayList<InsuranceData> insuranceDatas = new ArrayList<>();
                            // Each ticket yields one Passenger, half only when ticketType is "2".
                            // The last type "1" fee becomes fullPrice and the last other fee
                            // halfPrice: types 1, 2, 1 with fees 50, 25, 50 give full, half, full,
                            // fullPrice 50 and halfPrice 25. The ticket list must be non-null.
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
                                // Only insurance entries that carry an id are forwarded.
                                if (d != null && d.getInsuranceId() != null) {
                                    insuranceDatas.add(d);
                                }
                            }

                            // mOrderData already holds the route of the bus order last bound here;
                            // prices and the detail are added before it is sent as orderData.
                            mOrderData.setFullPrice(fullPrice);
                            mOrderData.setHalfPrice(halfPrice);
                            mOrderData.setOrderDetailData(mOrderDetailData);
                            intent.putExtra("passengers", mPassengers);
                            intent.putExtra("orderData", mOrderData);
                            intent.putExtra("totalPrice", mOrderDetailData.getBillAmount());
                            intent.putExtra("timeRemain", payRemainTime);

                            // If coupons were already used, the pay screen gets isUsedCoupon=1 and
                            // that list; otherwise it gets the available coupons and no
                            // isUsedCoupon extra.
                            if (mOrderDetailData.getHasUsedCouponList() != null &&
                                    !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
                                intent.putExtra("isUsedCoupon", 1);
                                intent.putExtra("couponList", (ArrayList) mOrderDetailData.getHasUsedCouponList());
                            } else {
                                intent.putExtra("couponList", (ArrayList) mOrderDetailData.getCouponList());
                            }

                            // 处理保险数据
                            if (!insuranceDatas.isEmpty()) {
                                InsuranceData[] d = new InsuranceData[insuranceDatas.size()];
                                intent.putExtra("insurance", insuranceDatas.toArray(d));
                            }

                            mContext.startActivity(intent);
                        }
                        break;

                    // Same ticket, coupon and insurance handling as the bus case; the detail's
                    // busInfo and tour bus ticket data must be non-null, as the route and product
                    // name are read from them.
                    case OrderConstant.ORDER_TYPE_TOUR_BUS:
                        mOrderDetailData = (OrderDetailData) entity.getObject();
                        if (mOrderDetailData != null) {
                            Intent intent = new Intent(mContext, TourBusOrderPayActivity.class);
                            intent.putExtra("billNo", mOrderDetailData.getBillNo());
                            // 处理TicketLists
                            String halfPrice = "";
                            String fullPrice = "";
                            List<TicketDetailData> ticketDetailDatas = mOrderDetailData.getTicketLists();
                            ArrayList<Passenger> mPassengers = new ArrayList<>();
                            ArrayList<InsuranceData> insuranceDatas = new ArrayList<>();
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
                                if (d != null && d.getInsuranceId() != null) {
                                    insuranceDatas.add(d);
                                }
                            }

                            // Created if no bus bind has filled it; its route fields are then
                            // overwritten from the detail's busInfo, not the list row.
                            if (mOrderData == null) mOrderData = new OrderData();
                            mOrderData.setBeginStation(mOrderDetailData.getBusInfo().getBeginStation());
                            mOrderData.setEndStation(mOrderDetailData.getBusInfo().getEndStation());
                            mOrderData.setLeaveDate(mOrderDetailData.getBusInfo().getLeaveDate());
                            mOrderData.setLeaveTime(mOrderDetailData.getBusInfo().getLeaveTime());

                            mOrderData.setFullPrice(fullPrice);
                            mOrderData.setHalfPrice(halfPrice);
                            mOrderData.setOrderDetailData(mOrderDetailData);
                            intent.putExtra("passengers", mPassengers);
                            intent.putExtra("orderData", mOrderData);
                            intent.putExtra("totalPrice", mOrderDetailData.getBillAmount());
                            intent.putExtra("timeRemain", payRemainTime);
                            intent.putExtra("productName",mOrderDetailData.getTourBusTicketData().getProductName());


                            if (mOrderDetailData.getHasUsedCouponList() != null &&
                                    !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
                                intent.putExtra("isUsedCoupon", 1);
                                intent.putExtra("couponList", (ArrayList) mOrderDetailData.getHasUsedCouponList());
                            } else {
                                intent.putExtra("couponList", (ArrayList) mOrderDetailData.getCouponList());
                            }

                            // 处理保险数据
                            if (!insuranceDatas.isEmpty()) {
                                InsuranceData[] d = new InsuranceData[insuranceDatas.size()];
                                intent.putExtra("insurance", insuranceDatas.toArray(d));
                            }

                            mContext.startActivity(intent);
                        }
                        break;

                    // Sends plain fields from the detail; the remaining time here comes from the
                    // detail, not payRemainTime, and must be a decimal string for Long.parseLong.
                    case OrderConstant.ORDER_TYPE_TOUR:
                        TourOrderDetailData mTourOrderDetailData = (TourOrderDetailData) entity.getObject();
                        if (mTourOrderDetailData != null) {
                            Intent intent = new Intent(mContext, TourOrderPayActivity.class);

                            intent.putExtra("productId", mTourOrderDetailData.getProductId()); // 产品ID
                            intent.putExtra("productName", mTourOrderDetailData.getProductName());   // 产品NAME
                            intent.putExtra("tourOrderNo", mTourOrderDetailData.getTourOrderNo());  // 订单ID
                            intent.putExtra("price", mTourOrderDetailData.getPrice());          // 产品价格
                            intent.putExtra("tourDate", mTourOrderDetailData.getTourDate());       // 游玩时间
                            intent.putExtra("quantity", mTourOrderDetailData.getQuantity());       // 订单数量
                            intent.putExtra("createTime", mTourOrderDetailData.getCreateTime());     // 订单创建时间
                            intent.putExtra("timeRemain", Long.parseLong(mTourOrderDetailData.getPayRemainTime()));   // 剩余订单支付时间
                            mContext.startActivity(intent);
                        }
                        break;

                    case OrderConstant.ORDER_TYPE_CUS_LINE:
                        CusLineOrderDetailData mCusLineOrderDetailData = (CusLineOrderDetailData) entity.getObject();
                        // Pay data combines the detail with the remaining time of mOrderListData,
                        // the row last bound; the ticket count is the size of the detail's ticket
                        // list.
                        BusTicketInfoData mBusTicketInfoData = new BusTicketInfoData(
                                mCusLineOrderDetailData.getLeaveDate(),
                                "",
                                mCusLineOrderDetailData.getBeginCity(),
                                mCusLineOrderDetailData.getBeginStation(),
                                mCusLineOrderDetailData.getEndCity(),
                                mCusLineOrderDetailData.getEndStation(),
                                mCusLineOrderDetailData.getShiftBusId(),
                                mCusLineOrderDetailData.getLeaveTime());

                        CusLineOrderPayDate date = new CusLineOrderPayDate(
                                mBusTicketInfoData,
                                mOrderListData.getOrderPayRemainTime(),
                                mCusLineOrderDetailData.getTicketList().size(),
                                mCusLineOrderDetailData.getFullPrice(),
                                mCusLineOrderDetailData.getCustOrderNo());

                        // Coupons already used are passed as not selectable; otherwise the usable
                        // coupons are offered for selection.
                        if (mCusLineOrderDetailData.getHasUsedCouponList() != null &&
                                !mCusLineOrderDetailData.getHasUsedCouponList().isEmpty()) {
                            date.setCouponDatas(mCusLineOrderDetailData.getHasUsedCouponList());
                            date.setCouponCanSelect(false);
                        } else {
                            date.setCouponDatas(mCusLineOrderDetailData.getCanUseCouponList());
                            date.setCouponCanSelect(true);
                        }

                        Intent intent = new Intent(mContext, CustomLineOrderPayActivity.class);
                        intent.putExtra("cusLineOrderPayData", date);

                        mContext.startActivity(intent);
                        break;
                }
            } else if (key == REQUEST_CANCEL) {
                // After a cancel, a status-change message with this type's flag set to true goes
                // to the default EventBus so listeners can reload that list; this row is not
                // changed here.
                switch (orderType) {
                    case OrderConstant.ORDER_TYPE_BUS:
                        EventBus.getDefault().post(new OrderStatusChangeMsg().setBusTicketStatusChanged(true));
                        break;
                    case OrderConstant.ORDER_TYPE_TOUR_BUS:
                        EventBus.getDefault().post(new OrderStatusChangeMsg().setTourBusTicketStatusChanged(true));
                        break;
                    case OrderConstant.ORDER_TYPE_CUS_LINE:
                        EventBus.getDefault().post(new OrderStatusChangeMsg().setCusLineTicketStatusChanged(true));
                        break;
                    case OrderConstant.ORDER_TYPE_TOUR:
                        EventBus.getDefault().post(new OrderStatusChangeMsg().setTourTicketStatusChanged(true));
                        break;
                }
            }

        }
    }

    /**
     * Error responses for either request lead to no action in this holder.
     */
    @InjectHttpErr
    private void failed(ResponseEntity entity) {
    }

}
