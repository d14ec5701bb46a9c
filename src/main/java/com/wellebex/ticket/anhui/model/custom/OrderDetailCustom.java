/*
 * Drives a bus-ticket order detail screen. It takes prebuilt views from a name-keyed map, renders
 * an OrderDetailData response into them, and turns taps into call, map, pay, cancel, refund,
 * barcode and share actions. Requests go out through the DetailViewModel passed to setViewModel,
 * which must be set before any request. Responses come back through success(), which switches on
 * the response key. A detail response is stored in mOrderDetailData and rendered by initData,
 * which also rebuilds state that the click handlers read later: mOrderData, mPassengers,
 * insuranceDatas and insuranceTotalAmount. A cancel response triggers a fresh detail request, so
 * the screen is rendered again from the new data.
 */
package com.wellebex.ticket.anhui.model.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.anhui.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.anhui.activity.order.OrderPayActivity;
import com.wellebex.ticket.anhui.activity.order.OrderScanCodeActivity;
import com.wellebex.ticket.anhui.activity.refunds.RefundsActivity;
import com.wellebex.ticket.anhui.activity.station.StationMapActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.InitializeData;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.enums.OrderEnums;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.model.DetailViewModel;
import com.wellebex.ticket.anhui.object.ActShareData;
import com.wellebex.ticket.anhui.object.ActivityDetailData;
import com.wellebex.ticket.anhui.object.BarCodeData;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.OrderListData;
import com.wellebex.ticket.anhui.object.BusTicketInfoData;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.object.InsuranceData;
import com.wellebex.ticket.anhui.object.OrderData;
import com.wellebex.ticket.anhui.object.OrderDetailData;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.TicketDetailData;
import com.wellebex.ticket.anhui.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.TimeCountDownUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.dialog.SweetDialog;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on its own views arrive in onClick. The share image, the refund detail link and the
 * insurance-rule icons get separate anonymous listeners while rendering.
 */
public class OrderDetailCustom extends BaseCustom implements View.OnClickListener {
    /**
     * Host activity, used as the context for intents, toasts, resources, Picasso loads and
     * dialogs.
     */
    private Activity mThis;

    private TextView order_detail_bill_no_tv;
    private TextView order_detail_total_price_tv;
    private TextView order_detail_total_price_title;
    private TextView order_detail_ticketor_mobile_tv;
    private TextView order_detail_ticketor_name_tv;
    private TextView order_detail_station_mobile_tv;
    private TextView order_detail_station_address_tv;
    private TextView order_detail_station_name_tv;
    private TextView ticket_detail_bill_no_tv;
    private TextView ticket_detail_ticket_password_tv;
    private TextView ticket_detail_ticket_tip_tv;
    private TextView order_detail_ticket_create_time_tv;
    private TextView ticket_detail_barrier_tv;
    private TextView ticket_detail_barcode_tv;
    private LinearLayout order_detail_price_ll;
    private RelativeLayout order_detail_total_price_rl;
    private RelativeLayout ticket_detail_get_ticket_info_rl;
    private RelativeLayout order_detail_refunds_info_rl;
    private RelativeLayout ticket_detail_barcode_rl;
    private RelativeLayout order_detail_mask1_transparent_rl;
    private RelativeLayout order_detail_mask2_transparent_rl;
    private RelativeLayout order_detail_mask_root_rl;
    private ImageView order_detail_total_price_iv;
    private Button order_detail_cancel_bt;
    private Button order_detail_pay_bt;
    private Button order_detail_refund_bt;
    private ImageButton order_detail_call_phone_ib;
    private ImageButton order_detail_station_address_ib;
    private TextView order_detail_customer_service_tv;
    private ImageView order_detail_mask_iv;
    private ImageView order_detail_share_coupon_iv;
    private TextView order_detail_can_cancel_ticket_tv;
    private TextView order_detail_refunds_status;
    private TextView order_detail_refunds_detail_btn;

    /**
     * Insurance entries from the tickets in the latest render; sent to the pay screen as an array
     * when non-empty.
     */
    private ArrayList<InsuranceData> insuranceDatas = new ArrayList<InsuranceData>();

    private DetailViewModel detailViewModel;

    /**
     * Latest detail response; null until the first detail response is rendered, and most click
     * branches dereference it.
     */
    private OrderDetailData mOrderDetailData;
    /**
     * One Passenger per ticket in the latest render, carrying only the half-ticket flag; sent to
     * the pay screen.
     */
    private ArrayList<Passenger> mPassengers = new ArrayList<Passenger>();
    /**
     * A single instance reused across renders; initData overwrites its route, date, price and
     * detail fields each time.
     */
    private OrderData mOrderData = new OrderData();

    // 分享界面
    private UmengShareUtils umengShareUtils;

    // 倒计时工具类
    private TimeCountDownUtils.TimeCountDownPrepare countDownPrepare;

    // 自定义提示
    private CustomDialog dialog;
    /**
     * List item that opened this screen. It supplies the bill number for the detail, cancel and
     * pay actions, and the route and departure fields copied into mOrderData.
     */
    private BusOrderListData mBusOrderListData;

    /**
     * True from the start to the end of either share-image animation.
     */
    private boolean isAnimation = false;

    /**
     * Holds "in_finished", "is_animation" or "out_finished", as set by the two animation listeners
     * below.
     */
    private String status = "in_finished";

    /**
     * Sum of the insurance amounts in the latest render, read by the refund dialog when its link
     * is tapped.
     */
    private BigDecimal insuranceTotalAmount = BigDecimal.ZERO;

    /**
     * Convenience constructor that supplies a countdown from TimeCountDownUtils.with(context). The
     * list data must be a BusOrderListData at runtime, otherwise the cast throws
     * ClassCastException.
     */
    public OrderDetailCustom(Activity context, Map<String, View> viewMap, OrderListData orderListData) {
        this(context, viewMap, (BusOrderListData) orderListData, TimeCountDownUtils.with(context));
    }

    /**
     * Each view is looked up by a key equal to its field name, and a missing key leaves that field
     * null. Only the call button may be absent, because every other listener registration below
     * dereferences its view directly. The share image and the refund detail link get their
     * listeners later, during rendering.
     */
    public OrderDetailCustom(Activity context, Map<String, View> viewMap, BusOrderListData busOrderListData, TimeCountDownUtils.TimeCountDownPrepare prepare) {
        super();
        mThis = context;
        mBusOrderListData = busOrderListData;
        countDownPrepare = prepare;
        order_detail_bill_no_tv = (TextView) viewMap.get("order_detail_bill_no_tv");
        order_detail_total_price_tv = (TextView) viewMap.get("order_detail_total_price_tv");
        order_detail_total_price_title = (TextView) viewMap.get("order_detail_total_price_title");
        order_detail_ticketor_mobile_tv = (TextView) viewMap.get("order_detail_ticketor_mobile_tv");
        order_detail_ticketor_name_tv = (TextView) viewMap.get("order_detail_ticketor_name_tv");
        order_detail_station_mobile_tv = (TextView) viewMap.get("order_detail_station_mobile_tv");
        order_detail_station_address_tv = (TextView) viewMap.get("order_detail_station_address_tv");
        order_detail_station_name_tv = (TextView) viewMap.get("order_detail_station_name_tv");
        ticket_detail_bill_no_tv = (TextView) viewMap.get("ticket_detail_bill_no_tv");
        ticket_detail_ticket_password_tv = (TextView) viewMap.get("ticket_detail_ticket_password_tv");
        ticket_detail_ticket_tip_tv = (TextView) viewMap.get("ticket_detail_ticket_tip_tv");
        order_detail_ticket_create_time_tv = (TextView) viewMap.get("order_detail_ticket_create_time_tv");
        ticket_detail_barrier_tv = (TextView) viewMap.get("ticket_detail_barrier_tv");
        ticket_detail_barcode_tv = (TextView) viewMap.get("ticket_detail_barcode_tv");
        order_detail_price_ll = (LinearLayout) viewMap.get("order_detail_price_ll");
        order_detail_total_price_rl = (RelativeLayout) viewMap.get("order_detail_total_price_rl");
        ticket_detail_get_ticket_info_rl = (RelativeLayout) viewMap.get("ticket_detail_get_ticket_info_rl");
        order_detail_refunds_info_rl = (RelativeLayout) viewMap.get("order_detail_refunds_info_rl");
        ticket_detail_barcode_rl = (RelativeLayout) viewMap.get("ticket_detail_barcode_rl");
        order_detail_mask1_transparent_rl = (RelativeLayout) viewMap.get("order_detail_mask1_transparent_rl");
        order_detail_mask2_transparent_rl = (RelativeLayout) viewMap.get("order_detail_mask2_transparent_rl");
        order_detail_mask_root_rl = (RelativeLayout) viewMap.get("order_detail_mask_root_rl");
        order_detail_total_price_iv = (ImageView) viewMap.get("order_detail_total_price_iv");
        order_detail_cancel_bt = (Button) viewMap.get("order_detail_cancel_bt");
        order_detail_pay_bt = (Button) viewMap.get("order_detail_pay_bt");
        order_detail_refund_bt = (Button) viewMap.get("order_detail_refund_bt");
        order_detail_call_phone_ib = (ImageButton) viewMap.get("order_detail_call_phone_ib");
        order_detail_station_address_ib = (ImageButton) viewMap.get("order_detail_station_address_ib");
        order_detail_customer_service_tv = (TextView) viewMap.get("order_detail_customer_service_tv");
        order_detail_mask_iv = (ImageView) viewMap.get("order_detail_mask_iv");
        order_detail_share_coupon_iv = (ImageView) viewMap.get("order_detail_share_coupon_iv");
        order_detail_can_cancel_ticket_tv = (TextView) viewMap.get("order_detail_can_cancel_ticket_tv");
        order_detail_refunds_status = (TextView) viewMap.get("order_detail_refunds_status");
        order_detail_refunds_detail_btn = (TextView) viewMap.get("order_detail_refunds_detail_btn");

        order_detail_total_price_rl.setOnClickListener(this);
        if (order_detail_call_phone_ib != null)
            order_detail_call_phone_ib.setOnClickListener(this);
        order_detail_station_address_ib.setOnClickListener(this);
        order_detail_pay_bt.setOnClickListener(this);
        order_detail_cancel_bt.setOnClickListener(this);
        order_detail_refund_bt.setOnClickListener(this);
        order_detail_customer_service_tv.setOnClickListener(this);
        order_detail_mask_iv.setOnClickListener(this);
        ticket_detail_barcode_tv.setOnClickListener(this);
        order_detail_can_cancel_ticket_tv.setOnClickListener(this);
    }

    /**
     * Must be called before requestBillDetail or requestCancelOrder, which both hand their config
     * to this model.
     */
    public void setViewModel(DetailViewModel model) {
        detailViewModel = model;
    }

    /**
     * True between onAnimationStart and onAnimationEnd of the latest DogAnimation_in or
     * DogAnimation_out run.
     */
    public boolean getIsAnimation() {
        return isAnimation;
    }

    public String getAnimationStatus() {
        return status;
    }

    /**
     * Slides the share image out; at the end it is left unclickable.
     */
    public void setDogAnimation_out() {
        DogAnimation_out(order_detail_share_coupon_iv);
    }

    /**
     * Slides the share image back in; at the end it is clickable again.
     */
    public void setDogAnimation_in() {
        DogAnimation_in(order_detail_share_coupon_iv);
    }

    @Override
    public void success(ResponseEntity entity) {
        // The key is the HttpConstant stored on the request config; keys not handled below are
        // ignored.
        int key = entity.getConfig().getKey();
        switch (key) {
            // Key REQUEST_SUCCESS_ORDER_DETAIL is the order-detail response tagged in
            // requestBillDetail().
            case HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL:
                // A null object skips rendering and leaves the previous views and state as they
                // were.
                mOrderDetailData = (OrderDetailData) entity.getObject();
                if (mOrderDetailData != null) {
                    initData();
                    // The activity entry is set up only when the order flags an activity, has
                    // activity details and has a non-empty index URL. Otherwise the share image
                    // keeps whatever visibility it had.
                    if (mOrderDetailData.getIsActivity()) {
                        ActivityDetailData activityDetail = mOrderDetailData.getActivityDetail();
                        if (activityDetail != null) {
                            if (StringUtils.isStrNotEmpty(activityDetail.getActIndexUrl())) {
                                // Captured as finals so the click listener below uses this
                                // response's values.
                                final String type = activityDetail.getType();
                                final String url = activityDetail.getActIndexUrl();
                                final String subject = activityDetail.getSubject();
                                final String actDsc = activityDetail.getActDesc();
                                final String appActFace = activityDetail.getAppActFace();
                                final ActShareData shareData = activityDetail.getActShare();
                                // With no custom face image, type "1" loads the share drawable and
                                // type "2" the take drawable. Any other type loads nothing, yet
                                // the image is still made visible below. Every load is fit inside
                                // 500 by 300 pixels.
                                if (StringUtils.isStrEmpty(appActFace)) {
                                    if ("1".equals(type)) {
                                        Picasso.with(mThis).load(R.drawable.order_detail_share_red_imgbtn).resize(500, 300).centerInside().into(order_detail_share_coupon_iv);
                                    } else if ("2".equals(type)) {
                                        Picasso.with(mThis).load(R.drawable.order_detail_take_red_imgbtn).resize(500, 300).centerInside().into(order_detail_share_coupon_iv);
                                    }
                                } else {
                                    Picasso.with(mThis).load(appActFace).resize(500, 300).centerInside().into(order_detail_share_coupon_iv);
                                }
                                order_detail_share_coupon_iv.setVisibility(View.VISIBLE);
                                order_detail_share_coupon_iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Type "1" opens the share panel; any other type opens the
                                        // activity URL in CouponWebViewActivity.
                                        if ("1".equals(type)) {
                                            if (shareData != null) {
                                                String actShareTitle = shareData.getActShareTitle();
                                                String actShareContentDes = shareData.getActShareContentDes();
                                                String actShareAfter = shareData.getActShareAfter();
                                                // Each blank share field falls back to the matching
                                                // activity field. For example, a share that sets
                                                // only a title still gets the activity face image
                                                // and description.
                                                if (StringUtils.isStrEmpty(actShareAfter))
                                                    actShareAfter = appActFace;
                                                if (StringUtils.isStrEmpty(actShareTitle))
                                                    actShareTitle = subject;
                                                if (StringUtils.isStrEmpty(actShareContentDes))
                                                    actShareContentDes = actDsc;
                                                initShare(actShareAfter, actShareTitle, actShareContentDes, url);
                                            } else {
                                                initShare(appActFace, subject, actDsc, url);
                                            }
                                            // umengShareUtils is assigned in initShare, which both
                                            // branches above call first.
                                            umengShareUtils.openShare();
                                        } else {
                                            if (StringUtils.isStrNotEmpty(url)) {
                                                Intent intent = new Intent();
                                                intent.setClass(mThis, CouponWebViewActivity.class);
                                                intent.putExtra("data", url);
                                                mThis.startActivity(intent);

                                            }
                                        }
                                    }
                                });
                            }
                        }

                    }
                }
                break;
            // Key REQUEST_SUCCESS_ORDER_CANCEL is the cancel response tagged in
            // requestCancelOrder(). It broadcasts the status change, then reloads the detail so
            // buttons and countdown reflect the cancelled order.
            case HttpConstant.REQUEST_SUCCESS_ORDER_CANCEL:
                Toast.makeText(mThis, "支付取消成功", Toast.LENGTH_SHORT).show();
                // Tells any EventBus subscriber to OrderStatusChangeMsg that a bus ticket's status
                // changed.
                EventBus.getDefault().post(new OrderStatusChangeMsg().setBusTicketStatusChanged(true));
                requestBillDetail();
                break;
        }
    }

    /**
     * Renders mOrderDetailData into the views and rebuilds the per-passenger rows. It runs for
     * every detail response, so each block resets what an earlier render may have set. It
     * dereferences getBusInfo() and getTicketLists() without null checks.
     */
    private void initData() {
        Navigation.setTitle(mThis, mOrderDetailData.getBillStateValue());
        order_detail_bill_no_tv.setText(mOrderDetailData.getBillNo());
        // The ticket header gets a BusTicketInfoData built from the bus info, with its sale count
        // set to this order's ticket count; for example, 3 for a three-ticket order.
        BusTicketInfoWrapperUtils.with(mThis).changeData(new BusTicketInfoWrapperUtils.Func<BusTicketInfoData>() {
            @Override
            public BusTicketInfoData call() {
                BusTicketInfoData data = mOrderDetailData.getBusInfo().toInfoData();
                data.setSaleNum(mOrderDetailData.getTicketCount());

                return data;
            }
        }).invokeData();

        // Station name, address and phone come from the bus info; the call button dials the same
        // phone.
        order_detail_station_name_tv.setText(mOrderDetailData.getBusInfo().getDepotName());
        order_detail_total_price_tv.setText("\uFFE5" + mOrderDetailData.getBillAmount());
        order_detail_station_address_tv.setText(mOrderDetailData.getBusInfo().getDepotAddress());
        order_detail_station_mobile_tv.setText(mOrderDetailData.getBusInfo().getDepotPhone());
        order_detail_ticketor_mobile_tv.setText(CommonUtils.setSecurePhoneNumber(mOrderDetailData.getPhone()));
        order_detail_ticketor_name_tv.setText(mOrderDetailData.getTicketOwner());
        order_detail_ticket_create_time_tv.setText(mOrderDetailData.getBillCreateDate());
        ticket_detail_ticket_tip_tv.setText("" + mOrderDetailData.getTicketCount());
        // Hidden by default; the pick-up block below shows it only when both a fetch number and a
        // password exist.
        ticket_detail_get_ticket_info_rl.setVisibility(View.GONE);

        // 根据各种状态设置一些按钮的显示隐藏，以及是否开始计时
        order_detail_pay_bt.setVisibility(mOrderDetailData.getCanPay() ? View.VISIBLE : View.GONE);
        order_detail_cancel_bt.setVisibility(mOrderDetailData.getCanPay() ? View.VISIBLE : View.GONE);
        // The refund button depends only on getCanReturnTicket, whether or not the order is
        // payable.
        order_detail_refund_bt.setVisibility(mOrderDetailData.getCanReturnTicket() ? View.VISIBLE : View.GONE);
        // payRemainTime is parsed as a long and used as the countdown length in milliseconds; a
        // non-numeric value throws NumberFormatException. The countdown is given the pay and
        // cancel buttons to hide when it runs out. For an unpayable order, including the reload
        // after a cancel, hide() is called instead.
        if (mOrderDetailData.getCanPay()) {
            ticket_detail_get_ticket_info_rl.setVisibility(View.GONE);
            final long time = Long.parseLong(mOrderDetailData.getPayRemainTime());
            countDownPrepare.setShouldHideView(order_detail_pay_bt, order_detail_cancel_bt).setTimeMillisInFuture(time).startTimeCount();
            // The total-price title changes only here and in the pick-up block; otherwise it keeps
            // its text from the layout or from an earlier render.
            order_detail_total_price_title.setText(mThis.getResources().getString(R.string.order_pay_total_price));
        } else {
            countDownPrepare.hide();
        }

        // This label also opens the ticket rules dialog in onClick.
        if (mOrderDetailData.getCanCancelTicket()) {
            order_detail_can_cancel_ticket_tv.setText(mThis.getResources().getString(R.string.station_can_refunds));
        } else {
            order_detail_can_cancel_ticket_tv.setText(mThis.getResources().getString(R.string.station_cannot_refunds));
        }
        // The pick-up block needs both a fetch number and a password.
        if (StringUtils.isStrNotEmpty(mOrderDetailData.getFetchTicketNo()) && StringUtils.isStrNotEmpty(mOrderDetailData.getBillPassword())) {
            order_detail_total_price_title.setText(mThis.getResources().getString(R.string.order_pay_total_price));
            ticket_detail_barcode_rl.setVisibility(View.VISIBLE);
            ticket_detail_get_ticket_info_rl.setVisibility(View.VISIBLE);
            ticket_detail_bill_no_tv.setText(mOrderDetailData.getFetchTicketNo());
            String billPassword = mOrderDetailData.getBillPassword();
            // A comma-separated password is shown one item per line; for example, "1234,5678"
            // becomes two lines.
            billPassword = billPassword.replaceAll(",", "\n");
            ticket_detail_ticket_password_tv.setText(billPassword);
            if (StringUtils.isStrNotEmpty(mOrderDetailData.getCheckGate())) {
                ticket_detail_barrier_tv.setText(mOrderDetailData.getCheckGate());
                ticket_detail_barrier_tv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the gate label's space in the layout, unlike GONE.
                ticket_detail_barrier_tv.setVisibility(View.INVISIBLE);
            }

            // For orders flagged with a dynamic barcode, a guide mask is shown until the user taps
            // order_detail_mask_iv. That tap sets the MainApplication flag checked here.
            if (mOrderDetailData.getBusInfo().getIsDbarcode()) {
                if (!MainApplication.getInstance().isLoadedOrderDetail()) {
                    // Posted so it runs after layout, when getTop() and getHeight() of the barcode
                    // area are known; read earlier, they are zero. The first transparent band is
                    // sized to the space above the barcode area and the second to its height, so
                    // the second band sits over the barcode.
                    ticket_detail_barcode_rl.post(new Runnable() {
                        @Override
                        public void run() {
                            order_detail_mask_root_rl.setAnimation(AnimationUtils.loadAnimation(mThis, R.anim.fade_in));
                            order_detail_mask_root_rl.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams lp = order_detail_mask1_transparent_rl.getLayoutParams();
                            int height = ticket_detail_barcode_rl.getTop();
                            lp.height = height;
                            order_detail_mask1_transparent_rl.setLayoutParams(lp);
                            lp = order_detail_mask2_transparent_rl.getLayoutParams();
                            lp.height = ticket_detail_barcode_rl.getHeight();
                            order_detail_mask2_transparent_rl.setLayoutParams(lp);
                        }
                    });
                }
                ticket_detail_barcode_tv.setVisibility(View.VISIBLE);
            } else {
                ticket_detail_barcode_tv.setVisibility(View.GONE);
            }
        } else {
            // Without pick-up data, the guide mask and the barcode area are hidden.
            order_detail_mask_root_rl.setVisibility(View.GONE);
            ticket_detail_barcode_rl.setVisibility(View.GONE);
        }

        // 退票成功显示退票详情
        order_detail_refunds_info_rl.setVisibility(View.GONE);
        if (mOrderDetailData.isRefundSuccess()) {
            order_detail_refunds_info_rl.setVisibility(View.VISIBLE);
            order_detail_refunds_status.setText(mOrderDetailData.getBillStateValue());
            // The listener reads mOrderDetailData and insuranceTotalAmount at click time, so it
            // shows values from the latest render.
            order_detail_refunds_detail_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 这里加载Dialog
                    SweetDialog sweetDialog = new SweetDialog(mThis, R.layout.dialog_refunds_detail);
                    sweetDialog.setCancelable(true);
                    sweetDialog.setCanceledOnTouchOutside(true);
                    sweetDialog.show();
                    // Views are looked up after show(), on the dialog's inflated layout.
                    LinearLayout refundsMessageLayout = (LinearLayout) sweetDialog.findViewById(R.id.refunds_message_layout);
                    TextView refundsMessage = (TextView) sweetDialog.findViewById(R.id.refunds_message);

                    TextView refundsTotalPriceTv = (TextView) sweetDialog.findViewById(R.id.refunds_total_price);
                    TextView refunds_charge = (TextView) sweetDialog.findViewById(R.id.refunds_charge);
                    TextView refunds_coupon = (TextView) sweetDialog.findViewById(R.id.refunds_coupon);
                    TextView refunds_amount = (TextView) sweetDialog.findViewById(R.id.refunds_amount);

                    // Without a refund message, its whole row is hidden.
                    if (StringUtils.isStrNotEmpty(mOrderDetailData.getRefundMessage())) {
                        refundsMessage.setText(mOrderDetailData.getRefundMessage());
                    } else {
                        refundsMessageLayout.setVisibility(View.GONE);
                    }

                    // The refund dialog's total is bill amount minus insurance plus coupon. For
                    // example, bill 50, insurance 4 and coupon 5 give 50 - 4 + 5 = 51.
                    // insuranceTotalAmount is read when the button is clicked; each load sets it
                    // back to zero before adding up its insurance rows.
                    String billFullAmount = mOrderDetailData.getBillAmount();
                    // BigDecimal.compareTo returns 1 only when the total is strictly above zero,
                    // so nothing is subtracted when there is no insurance.
                    if (insuranceTotalAmount.compareTo(BigDecimal.ZERO) == 1)
                        billFullAmount = DecimalFormatUtils.decimalStringSubtract(mOrderDetailData.getBillAmount(), insuranceTotalAmount.toString());

                    String couponAmount = "0";
                    // Only the first used coupon counts toward the total and fills the coupon row.
                    if (mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
                        refunds_coupon.setText("- \uFFE5" + mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount());
                        couponAmount = mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount();
                    }
                    // couponAmount starts at "0", so without a coupon the addition leaves the
                    // amount unchanged; an empty coupon amount skips the addition.
                    if (StringUtils.isStrNotEmpty(couponAmount)) {
                        billFullAmount = DecimalFormatUtils.decimalStringAdd(billFullAmount, couponAmount);
                    }

                    // The total, the charge and the refund amount are all formatted through
                    // StringUtils.decimalKillZeroFormat before display.
                    refundsTotalPriceTv.setText("\uFFE5" + StringUtils.decimalKillZeroFormat(billFullAmount));
                    // With no refund charge, the charge row keeps its layout text.
                    if (StringUtils.isStrNotEmpty(mOrderDetailData.getRefundCharge())) {
                        refunds_charge.setText("- \uFFE5" + StringUtils.decimalKillZeroFormat(mOrderDetailData.getRefundCharge()));
                    }

                    refunds_amount.setText("\uFFE5" + StringUtils.decimalKillZeroFormat(mOrderDetailData.getRefundAmount()));
                }
            });
        }
        // 每一个乘客的信息
        order_detail_price_ll.removeAllViews();
        // Route and departure come from the list item, not the detail response.
        mOrderData.setBeginStation(mBusOrderListData.getBeginStation());
        mOrderData.setEndStation(mBusOrderListData.getEndStation());
        mOrderData.setLeaveDate(mBusOrderListData.getLeaveDate());
        mOrderData.setLeaveTime(mBusOrderListData.getLeaveTime());
        mOrderData.setOrderDetailData(mOrderDetailData);

        // Both prices start empty. A type "1" ticket sets fullPrice and any other type sets
        // halfPrice, with later tickets overwriting earlier ones. For example, tickets "1" at 30
        // and "2" at 15 give full "30" and half "15", and an all-"1" order leaves half as "".
        String halfPrice = "";
        String fullPrice = "";
        List<TicketDetailData> passengers = mOrderDetailData.getTicketLists();
        // Shared per-passenger state is reset before the loop, so the pay intent and the refund
        // dialog never mix in values from an earlier render.
        mPassengers.clear();
        insuranceDatas.clear();
        insuranceTotalAmount = BigDecimal.ZERO;
        for (int i = 0; i < passengers.size(); i++) {
            TicketDetailData p = passengers.get(i);
            Passenger pa = new Passenger();
            // Only type "2" marks a passenger as half; a type other than "1" or "2" still sets
            // halfPrice but not the flag.
            pa.setIsHalf(p.getTicketType().equals("2"));
            mPassengers.add(pa);
            if (p.getTicketType().equals("1")) {
                fullPrice = p.getTicketFee();
            } else {
                halfPrice = p.getTicketFee();
            }

            // Each ticket gets its own inflated row, added to order_detail_price_ll at the end of
            // the iteration.
            View v = View.inflate(mThis, R.layout.item_order_detail_passenger, null);
            TextView name = (TextView) v.findViewById(R.id.item_order_detail_name_tv);
            TextView seat = (TextView) v.findViewById(R.id.item_order_detail_seat_tv);
            TextView idCard = (TextView) v.findViewById(R.id.item_order_detail_idcard_tv);
            TextView status = (TextView) v.findViewById(R.id.item_order_detail_status_tv);
            TextView price = (TextView) v.findViewById(R.id.item_order_detail_price_tv);
            TextView priceType = (TextView) v.findViewById(R.id.item_order_detail_price_type_tv);
            TextView insuranceAmount = (TextView) v.findViewById(R.id.item_order_detail_insurance);
            LinearLayout insuranceLl = (LinearLayout) v.findViewById(R.id.item_order_detail_insurance_ll);
            TextView insuranceId = (TextView) v.findViewById(R.id.item_order_detail_insurance_id_tv);
            TextView insuranceStatus = (TextView) v.findViewById(R.id.item_order_detail_insurance_status_tv);
            ImageView insuranceRule = (ImageView) v.findViewById(R.id.item_order_detail_insurance_rule);
            TextView indexTv = (TextView) v.findViewById(R.id.index_tv);
            // Rows are numbered from 1.
            indexTv.setText("" + (i + 1));
            insuranceRule.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialogStyle style = new CustomDialogStyle(v.getContext().getResources().getString(R.string.insurance_role_title), v.getContext()
                            .getResources().getString(R.string.insurance_role));
                    style.setConfirmText(v.getContext().getResources().getString(R.string.insurance_role_confirm));
                    style.setType(CustomDialogStyle.FULL);
                    style.setContentType(CustomDialogStyle.HTMLTEXT);
                    // Assigned to the shared field so its confirm listener dismisses this dialog;
                    // opening any other dialog replaces the reference.
                    dialog = new CustomDialog(v.getContext(), style, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    dialog.show();
                }
            });

            // The name is cut at its first bracket by cutNameSeat.
            name.setText(cutNameSeat(p.getPassenger()));
            // The seat label appears only when the seat is non-blank after trimming.
            if (StringUtils.isStrNotEmpty(p.getTicketSeat().trim())) {
                seat.setVisibility(View.VISIBLE);
                seat.setText("座位号 " + p.getTicketSeat());
            } else {
                seat.setVisibility(View.GONE);
            }
            idCard.setText(p.getIdTypeValue() + " " + CommonUtils.setSecureIDNumber(p.getIdCode()));
            status.setText(p.getTicketStatusValue());
            price.setText("\uFFE5" + p.getTicketFee());
            priceType.setText(p.getTicketTypeValue());

            InsuranceData d = p.getInsurance();

            // Insurance is shown only when the ticket has an insurance object with a non-null id;
            // otherwise the whole insurance block is hidden.
            if (d != null && d.getInsuranceId() != null) {
                insuranceAmount.setText("\uFFE5" + d.getInsuranceAmount());
                if (StringUtils.isStrNotEmpty(d.getInsurancePolicyNo())) {
                    // ColorPhrase colors the braced part, here the policy number, in purple_blue.
                    CharSequence c = ColorPhrase.from("保单号 {" + d.getInsurancePolicyNo() + "}").innerColor(ContextCompat.getColor(mThis, R.color.purple_blue))
                            .format();
                    insuranceId.setText(c);
                } else {
                    insuranceId.setVisibility(View.GONE);
                }

                if (StringUtils.isStrNotEmpty(d.getInsuranceStateValue())) {
                    insuranceStatus.setText(d.getInsuranceStateValue());
                } else {
                    insuranceStatus.setVisibility(View.GONE);
                }

                // Amounts are summed exactly with BigDecimal; for example, two rows of "2.5" give
                // 5.0. A non-numeric amount throws NumberFormatException.
                if (StringUtils.isStrNotEmpty(d.getInsuranceAmount()))
                    insuranceTotalAmount = insuranceTotalAmount.add(new BigDecimal(d.getInsuranceAmount()));

                insuranceDatas.add(d);
            } else {
                insuranceLl.setVisibility(View.GONE);
            }
            order_detail_price_ll.addView(v);
        }
        // A one-pixel gray divider closes the list of rows.
        RelativeLayout lineBreak = new RelativeLayout(mThis);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineBreak.setBackgroundColor(ContextCompat.getColor(mThis, R.color.gray_bg));
        order_detail_price_ll.addView(lineBreak, lp);

        // With a used coupon, the plain total set earlier is replaced by a styled one: the braced
        // coupon note is 15sp and white, and the rest is orange. Only the first coupon is
        // mentioned.
        if (mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()) {

            CharSequence c = ColorPhrase.from("\uFFE5" + mOrderDetailData.getBillAmount() + " {" + "(红包抵扣" + mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount() + "元)}")
                    .innerSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, mThis.getResources().getDisplayMetrics()))
                    .innerColor(ContextCompat.getColor(mThis, R.color.white_bg)).outerColor(ContextCompat.getColor(mThis, R.color.orange_text)).format();

            order_detail_total_price_tv.setText(c);
        }

        // Stored after the loop so mOrderData carries the values left by the last matching
        // tickets.
        mOrderData.setHalfPrice(halfPrice);
        mOrderData.setFullPrice(fullPrice);
    }

    /**
     * Drops everything from the first "(" onward; for example, "Ann(12)" gives "Ann". A bracket at
     * index 0, or no bracket at all, returns the name unchanged.
     */
    private String cutNameSeat(String name) {
        int i = name.indexOf("(");
        if (i > 0)
            return name.substring(0, i);
        else
            return name;
    }

    /**
     * Requests the order by the list item's bill number. The response is parsed as OrderDetailData
     * and tagged REQUEST_SUCCESS_ORDER_DETAIL so success() routes it to initData().
     */
    private void requestBillDetail() {
        JSONObject content = getRequestContent(mBusOrderListData.getBillNo());
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/order/billById.htm", content);
        config.setBeanClass(OrderDetailData.class);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);
        detailViewModel.requestDetail(config);
    }

    /**
     * Sends the cancel request tagged REQUEST_SUCCESS_ORDER_CANCEL. If building the JSON throws,
     * the exception is only printed and the request is still sent with whatever fields were added.
     */
    private void requestCancelOrder() {
        JSONObject content = new JSONObject();
        try {
            content.put("billNo", mBusOrderListData.getBillNo());
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            content.put("userName", MainApplication.getInstance().getUserData().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/order/cancelorder.htm", content);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_CANCEL);
        detailViewModel.requestDetail(config);
    }

    /**
     * Shared body for the detail request: the bill number plus the current user's id. A JSON error
     * is printed and the partly filled object is returned.
     */
    private JSONObject getRequestContent(String billNo) {
        JSONObject content = new JSONObject();
        try {
            content.put("billNo", billNo);
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Makes no server call. It packs the order into JSON and opens RefundsActivity with it through
     * InitializeData. ticketList and passengerList are parallel arrays in ticket order, so entry n
     * of each describes the same ticket. A JSON error is printed and the refund screen is not
     * opened.
     */
    private void requestRefundOrder() {
        JSONObject json = new JSONObject();
        JSONArray ticketList = new JSONArray();
        JSONArray passengerList = new JSONArray();

        try {
            // Uses the bill number from the loaded detail, unlike the detail and cancel requests,
            // which use the list item's.
            json.put("billNo", mOrderDetailData.getBillNo());
            List<TicketDetailData> datas = mOrderDetailData.getTicketLists();
            JSONObject ticket, passenger;
            for (TicketDetailData data : datas) {
                ticket = new JSONObject();
                passenger = new JSONObject();
                ticket.put("ticketId", data.getTicketId());
                // ticketType carries the display value from getTicketTypeValue, not the "1"/"2"
                // code that initData tests.
                passenger.put("ticketType", data.getTicketTypeValue());
                passenger.put("passenger", data.getPassenger());
                passenger.put("ticketFee", data.getTicketFee());
                ticketList.put(ticket);
                passengerList.put(passenger);
            }
            json.put("ticketList", ticketList);
            json.put("passengerList", passengerList);
            json.put("context", 8);
            json.put("billCreateDate", mOrderDetailData.getBillCreateDate());
            Intent intent = new Intent(mThis, RefundsActivity.class);
            new InitializeData(intent, json);
            mThis.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the passenger rows under the total and flips the arrow icon to match the new
     * visibility.
     */
    private void startAnimation() {
        if (order_detail_price_ll.getVisibility() == View.VISIBLE) {
            order_detail_price_ll.setVisibility(View.GONE);
            order_detail_total_price_iv.setImageResource(R.drawable.icon_order_expand_down);
        } else {
            order_detail_price_ll.setVisibility(View.VISIBLE);
            order_detail_total_price_iv.setImageResource(R.drawable.icon_order_expand_up);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void goCallPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mThis.startActivity(intent);

    }

    /**
     * Dispatches by view identity. The call, map, pay, refund and barcode branches read
     * mOrderDetailData, so they rely on a detail response having been rendered.
     */
    @Override
    public void onClick(View v) {
        if (v == order_detail_total_price_rl) {
            startAnimation();
        } else if (v == order_detail_call_phone_ib) {
            goCallPhone(mOrderDetailData.getBusInfo().getDepotPhone());

        } else if (v == order_detail_station_address_ib) {
            Intent intent = new Intent(mThis, StationMapActivity.class);
            String longitude = mOrderDetailData.getBusInfo().getLongitude();
            String latitude = mOrderDetailData.getBusInfo().getLatitude();
            // Coordinates are parsed with Float.valueOf; if either is empty, an alert is shown
            // instead of opening the map.
            if (StringUtils.isStrNotEmpty(longitude) && StringUtils.isStrNotEmpty(latitude)) {
                intent.putExtra("longitude", Float.valueOf(longitude));
                intent.putExtra("latitude", Float.valueOf(latitude));
                mThis.startActivity(intent);
            } else {
                AppMessageUtils.showAlert(mThis, "获取定位信息失败");
            }
        } else if (v == order_detail_pay_bt) {
            // The pay screen gets the bill number, the order built by initData, the passengers'
            // half flags, the total and the countdown's remaining time.
            Intent intent = new Intent(mThis, OrderPayActivity.class);
            intent.putExtra("billNo", mBusOrderListData.getBillNo());
            intent.putExtra("orderData", mOrderData);
            intent.putExtra("passengers", mPassengers);
            intent.putExtra("totalPrice", mOrderDetailData.getBillAmount());
            intent.putExtra("timeRemain", countDownPrepare.getTimeRemain());
            // With a used coupon, the screen gets isUsedCoupon 1 and the used list; otherwise it
            // gets only the available coupon list. Both casts need the lists to be ArrayList
            // instances at runtime.
            if (mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
                intent.putExtra("isUsedCoupon", 1);
                intent.putExtra("couponList", (ArrayList<CouponData>) mOrderDetailData.getHasUsedCouponList());
            } else {
                intent.putExtra("couponList", (ArrayList<CouponData>) mOrderDetailData.getCouponList());
            }
            // The insurance extra is left out entirely when no ticket had insurance.
            if (!insuranceDatas.isEmpty()) {
                InsuranceData[] d = new InsuranceData[insuranceDatas.size()];
                intent.putExtra("insurance", insuranceDatas.toArray(d));
            }
            mThis.startActivity(intent);
        } else if (v == order_detail_cancel_bt) {
            // The cancel request is sent only from the dialog's positive button.
            DialogUtil.simpleTwoButtonDialog(mThis, "提示", "是否取消订单？", "取消订单", new DialogUtil.onPositiveClickListener() {

                @Override
                public void click(DialogInterface dialog, int which) {
                    requestCancelOrder();
                }
            });

        } else if (v == order_detail_refund_bt) {
            requestRefundOrder();
        } else if (v == order_detail_customer_service_tv) {
            mThis.startActivity(new Intent(mThis, CustomerServiceCenterActivity.class));
        } else if (v == order_detail_mask_iv) {
            // Dismissing the guide sets the MainApplication flag, so later renders skip the guide
            // while that flag reports it as loaded.
            order_detail_mask_root_rl.setAnimation(AnimationUtils.loadAnimation(mThis, R.anim.fade_out));
            order_detail_mask_root_rl.setVisibility(View.GONE);
            MainApplication.getInstance().setLoadedOrderDetail();
        } else if (v == ticket_detail_barcode_tv) {
            Intent intent = new Intent(mThis, OrderScanCodeActivity.class);
            // The scan screen gets one barcode entry per ticket, plus the bill number and the
            // TICKET order type.
            intent.putExtra("data", getBarcodeDataList(mOrderDetailData.getTicketLists()));
            intent.putExtra("billNo", mOrderDetailData.getBillNo());
            intent.putExtra("orderType", OrderEnums.TICKET);
            mThis.startActivity(intent);
        } else if (v == order_detail_can_cancel_ticket_tv) {
            // Shows the ticket rules as HTML text; the confirm button dismisses it through the
            // shared dialog field.
            CustomDialogStyle style = new CustomDialogStyle(mThis.getResources().getString(R.string.ticket_role_title), mThis.getResources().getString(
                    R.string.ticket_role));
            style.setContentType(CustomDialogStyle.HTMLTEXT);
            dialog = new CustomDialog(mThis, style, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, null);
            dialog.show();
        }
    }

    /**
     * Configures the shared UmengShareUtils instance for one share: the image comes from the given
     * URL, or the launcher icon when it is empty, followed by title, content and target URL. Sina
     * gets the description followed by the URL as its text. Email, Qzone, SMS and Tencent are
     * removed from the panel. Must run before openShare.
     */
    private void initShare(String appActFace, String title, String actDsc, String url) {

        umengShareUtils = UmengShareUtils.getInstance();
        umengShareUtils.init(mThis);
        if (StringUtils.isStrNotEmpty(appActFace)) {
            umengShareUtils.shareImage(appActFace);
        } else {
            umengShareUtils.shareImage(R.drawable.ic_launcher);
        }
        umengShareUtils.shareTitle(title);
        umengShareUtils.shareContent(actDsc);
        umengShareUtils.shareTargetUrl(url);
        umengShareUtils.shareAppWebSite(url);
        umengShareUtils.shareQQ();
        umengShareUtils.shareSina(actDsc + url, appActFace, url, url, title);
        umengShareUtils.shareWeixin();
        umengShareUtils.shareWXCircle();
        umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
    }

    /**
     * setFillAfter(true) keeps the view at the animation's end position. Status goes to
     * "is_animation" at the start and "in_finished" at the end. The end listener always makes
     * order_detail_share_coupon_iv clickable again, whatever view is passed in.
     */
    public void DogAnimation_in(final View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.coupon_orderdetail_anim_in);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                status = "is_animation";
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                status = "in_finished";
                order_detail_share_coupon_iv.setClickable(true);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Mirrors DogAnimation_in but ends in "out_finished". The end listener makes
     * order_detail_share_coupon_iv unclickable, whatever view is passed in, so taps do nothing
     * until DogAnimation_in finishes.
     */
    public void DogAnimation_out(final View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.coupon_orderdetail_anim_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                status = "is_animation";
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                status = "out_finished";
                order_detail_share_coupon_iv.setClickable(false);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Builds one BarCodeData per ticket, in list order, from its id, passenger, ID code and seat;
     * an empty list gives an empty result.
     */
    private ArrayList<BarCodeData> getBarcodeDataList(ArrayList<TicketDetailData> ticketList) {
        ArrayList<BarCodeData> barcodeList = new ArrayList<BarCodeData>();
        for (int i = 0; i < ticketList.size(); i++) {
            TicketDetailData ticketdata = ticketList.get(i);
            BarCodeData barcodedata = new BarCodeData(ticketdata.getTicketId(), ticketdata.getPassenger(), ticketdata.getIdCode(), ticketdata.getTicketSeat());
            barcodeList.add(barcodedata);
        }
        return barcodeList;
    }
}
