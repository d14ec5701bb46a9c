/*
 * Confirm-payment screen for a tour bus order. It shows the order number, product name, adult and
 * child ticket subtotals, grouped insurance and a red-packet choice, then sends the pay request
 * and hands the server's payContent to Alipay or WeChat Pay. init stores the launch parameters,
 * fills the screen through initData, and starts a countdown that locks payment once the order
 * expires. bankId is shared state: the payment rows set it, and requestPayOrder sends it and uses
 * it as the HTTP constant. success then compares the response key with the same two metadata
 * values to pick the payment SDK. selectCouponData and actualPrice decide which coupon is sent and
 * which amount reaches the success screen.
 */
package com.wellebex.ticket.anhui.activity.tourbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.EventConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.event.MsgEvent;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.BusTicketInfoData;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.InsuranceData;
import com.wellebex.ticket.anhui.object.OrderData;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.pay.alipay.AliPayResult;
import com.wellebex.ticket.anhui.pay.alipay.AliPayUtils;
import com.wellebex.ticket.anhui.pay.wxpay.WxPayUtils;
import com.wellebex.ticket.anhui.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.utils.TimeCountDownUtils;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog;
import com.wellebex.ticket.anhui.view.holder.CouponSelectViewHolder;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付
 */
@InjectLayer(R.layout.activity_ticket_pay)
public class TourBusOrderPayActivity extends TicketBaseActivity {

    /**
     * Order number from the launch parameters; it is sent in the pay request and forwarded to the
     * success screen.
     */
    private String billNo = "";
    /**
     * Payment channel code read from app metadata, Alipay by default. It is sent as bankNo and
     * parsed with Integer.valueOf in requestPayOrder, so both metadata values must be numeric
     * strings.
     */
    private String bankId = "";
    @InjectView
    LinearLayout tour_bus_pay_consumption_detail_ll;// 消费明细
    @InjectView
    TextView tour_bus_pay_order_number_tv;// 订单号
    @InjectView
    TextView tour_bus_pay_name_tv;//产品名称
    @InjectView
    RelativeLayout ticket_pay_ticket_adult_price_rl;// 成人票
    @InjectView
    TextView ticket_pay_ticket_adult_price_tv;
    @InjectView
    RelativeLayout ticket_pay_ticket_child_price_rl;// 儿童票
    @InjectView
    TextView ticket_pay_ticket_child_price_tv;
    @InjectView
    RelativeLayout ticket_pay_insurance_rl;// 保险信息
    @InjectView
    LinearLayout ticket_pay_insurance_list_ll;// 保险列表
    private OrderData orderData;
    private ArrayList<Passenger> passengers;
    private String totalPrice;// 总价
    private String actualPrice;// 实际支付费用
    /**
     * Raw insurance entries, one per insured item. initData casts each non-null entry to
     * InsuranceData and groups them by amount.
     */
    private Parcelable[] insuranceDatas;

    private BottomListViewDialog couponDialog;// 选择红包弹框
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    RelativeLayout ticket_pay_coupon_select_rl;// 优惠券
    @InjectView
    TextView ticket_pay_coupon_info_tv;
    @InjectView
    TextView ticket_pay_amount_price_tv;// 总价

    @InjectView
    ImageView payment_alipay_img; // 支付宝支付选择
    @InjectView
    ImageView payment_wechat_img; // 微信支付选择
    @InjectView
    LinearLayout payment_alipay_layout; // 支付宝支付
    @InjectView
    LinearLayout payment_wechat_layout; // 微信支付

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    Button ticket_pay_pay_bt;// 确认支付按钮

    /**
     * Coupons offered for this order. initData appends a "不使用红包" entry with id -1 to this list,
     * and the selection dialog treats that id as "no coupon".
     */
    private ArrayList<CouponData> mCouponListDatas = new ArrayList<>();

    /**
     * Set only by the countdown's finish callback; afterwards back leaves without the confirm
     * dialog.
     */
    private boolean hasOverdue = false;
    private TimeCountDownUtils.TimeCountDownPrepare mCountDownPrepare;
    /**
     * Milliseconds left before the order expires; init replaces a zero or negative value with
     * 900000, which is 15 minutes.
     */
    private long mTimeRemain;// 订单剩余时间

    /**
     * True when the order already carries a coupon. The coupon row then never opens the dialog,
     * and the total is shown without subtracting again.
     */
    private boolean hasUsedCoupon = false;// 是否已经使用过优惠券
    private CouponData selectCouponData;
    private String productName;
    /**
     * Index of the first coupon whose isUse is "1", or -1 when none is applied. It is left at 0
     * when no usable coupon exists, which is why initData checks index 0 separately.
     */
    private int couponPosition = 0;
    /**
     * Order string returned by the server for the Alipay SDK; it is only filled when the response
     * key matches the Alipay metadata.
     */
    private String payInfor = "";// 支付宝支付，接口返回信息

    /**
     * One listener shared by both payment rows; paymentClick tells them apart by the view
     * identity.
     */
    private View.OnClickListener paymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            paymentClick(v);
        }
    };

    /**
     * Acts as a two-way radio group: it swaps the selected icon and replaces bankId with the
     * matching metadata code. Views other than the two layouts are ignored.
     */
    public void paymentClick(View v) {
        if (v == payment_alipay_layout) {
            payment_alipay_img.setBackgroundResource(R.drawable.new_icon_radio_button_selected);
            payment_wechat_img.setBackgroundResource(R.drawable.new_icon_radio_button_unselected);
            bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
        } else if (v == payment_wechat_layout) {
            payment_alipay_img.setBackgroundResource(R.drawable.new_icon_radio_button_unselected);
            payment_wechat_img.setBackgroundResource(R.drawable.new_icon_radio_button_selected);
            bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_WEIXIN");
        }
    }

    /**
     * Runs with the launch parameters. isUsedCoupon counts as used when it is greater than zero,
     * so 1 is used and 0 or a negative value is not.
     */
    @InjectInit
    private void init(
            @InjectParam("billNo") String billNo,
            @InjectParam("orderData") OrderData orderData,
            @InjectParam("passengers") ArrayList<Passenger> passengers,
            @InjectParam("totalPrice") String totalPrice,
            @InjectParam("timeRemain") long timeRemain,
            @InjectParam("couponList") ArrayList<CouponData> couponListDatas,
            @InjectParam("isUsedCoupon") int isUsedCoupon,
            @InjectParam("productName") String productName,
            @InjectParam("insurance") Parcelable[] datas) {
        Navigation.setTitle(mThis, "收银台");
        Navigation.setBack(mThis);
        // Registering here lets onEventMainThread receive WeChat Pay results posted while this
        // screen is open.
        EventBus.getDefault().register(mThis);

        // Alipay is the default, which matches the initially selected radio icon assumed by the
        // layout, until paymentClick changes it.
        bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
        this.billNo = billNo;
        this.productName=productName;
        this.orderData = orderData;
        this.passengers = passengers;
        this.totalPrice = totalPrice;
        this.mCouponListDatas = couponListDatas;
        this.hasUsedCoupon = isUsedCoupon > 0;
        this.insuranceDatas = datas;
        tour_bus_pay_consumption_detail_ll.setVisibility(View.VISIBLE);
        // initData runs before the countdown starts, so the price and coupon state are already set
        // if the timer fires immediately.
        initData();

        mTimeRemain = timeRemain <= 0 ? 900000L : timeRemain;
        mCountDownPrepare = TimeCountDownUtils.with(mThis);
        mCountDownPrepare.setTimeMillisInFuture(mTimeRemain)
                .setOnTimeCountDownFinishListener(new TimeCountDownUtils.OnTimeCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                        // Disabling the button stops further pay requests after expiry; the
                        // dialog's only button closes the screen.
                        hasOverdue = true;
                        ticket_pay_pay_bt.setEnabled(false);
                        ticket_pay_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
                        DialogUtil.simpleOkButtonDialog(mThis, "提示", "订单已过期", "确认", new DialogUtil.onPositiveClickListener() {
                            @Override
                            public void click(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                }).startTimeCount();

        // The payment rows get their listener here rather than through InjectBinder, so they work
        // only after init has run.
        payment_alipay_layout.setOnClickListener(paymentClickListener);
        payment_wechat_layout.setOnClickListener(paymentClickListener);
    }

    /**
     * Fills the screen from the stored launch data. Ticket rows, insurance and coupon state are
     * all set only when passengers is not null; otherwise actualPrice stays null.
     */
    private void initData() {
        tour_bus_pay_order_number_tv.setText("订单号  " + billNo);

        // 订单信息and票信息
        BusTicketInfoWrapperUtils.with(this).changeData(new BusTicketInfoWrapperUtils.Func<BusTicketInfoData>() {
            @Override
            public BusTicketInfoData call() {
                return orderData.toInfoData();
            }
        }).invokeData();

        // 产品名称
        if (passengers != null) {
            tour_bus_pay_name_tv.setText(productName);
        }


        // Counts passengers by isHalf. For example, three passengers with one half-price ticket
        // give "￥fullPrice x2" and "￥halfPrice x1"; a count of zero hides that row.
        if (passengers != null) {
            int adultTickets = 0, childTickets = 0;
            for (Passenger passenger : passengers) {
                if (passenger.isHalf()) {
                    childTickets++;
                } else {
                    adultTickets++;
                }
            }
            if (adultTickets == 0) {
                ticket_pay_ticket_adult_price_rl.setVisibility(View.GONE);
            } else {
                ticket_pay_ticket_adult_price_tv.setText("￥" + orderData.getFullPrice() + "x" + adultTickets);
            }
            if (childTickets == 0) {
                ticket_pay_ticket_child_price_rl.setVisibility(View.GONE);
            } else {
                ticket_pay_ticket_child_price_tv.setText("￥" + orderData.getHalfPrice() + "x" + childTickets);
            }

            // 保险
            if (insuranceDatas != null && insuranceDatas.length > 0 && insuranceDatas[0] != null) {
                Map<String, Integer> integerMap = new HashMap<>();
                for (Parcelable d : insuranceDatas) {
                    if (d != null) {
                        InsuranceData insuranceData = (InsuranceData) d;
                        // Groups entries by amount string. An amount of "0" is never inserted, so
                        // it is never counted either: ["20","20","0"] yields a single line "￥20 x
                        // 2". HashMap order decides the row order.
                        if (integerMap.containsKey(insuranceData.getInsuranceAmount())) {
                            int num = integerMap.get(insuranceData.getInsuranceAmount()) + 1;
                            integerMap.put(insuranceData.getInsuranceAmount(), num);
                        } else {
                            if (!insuranceData.getInsuranceAmount().equals("0"))
                                integerMap.put(insuranceData.getInsuranceAmount(), 1);
                        }
                    }
                }
                for (Map.Entry<String, Integer> stringIntegerEntry : integerMap.entrySet()) {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv.setText("￥" + stringIntegerEntry.getKey() + " x " + stringIntegerEntry.getValue());
                    ticket_pay_insurance_list_ll.addView(tv);
                }
            } else {
                ticket_pay_insurance_rl.setVisibility(View.GONE);
            }

            // Picks the first usable coupon. For isUse values ["0","1","1"], couponPosition
            // becomes 1.
            if (mCouponListDatas != null && !mCouponListDatas.isEmpty()) {
                for (int i = 0; i < mCouponListDatas.size(); i++) {
                    if ("1".equals(mCouponListDatas.get(i).getIsUse())) {
                        couponPosition = i;
                        break;
                    }
                }

                // 有可用红包或已经使用过红包
                if (couponPosition != 0 || "1".equals(mCouponListDatas.get(0).getIsUse()) || hasUsedCoupon) {
                    mCouponListDatas.get(couponPosition).setIsSelected(true);
                    selectCouponData = mCouponListDatas.get(couponPosition);
                    ticket_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");
                    if (hasUsedCoupon) {
                        actualPrice = totalPrice;
                        ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                    } else {
                        // The discount is taken off the total, for example total "50" with coupon
                        // 5.0 gives actualPrice "45" after decimalFormat.
                        actualPrice = DecimalFormatUtils.decimalFormat(DecimalFormatUtils.decimalDoubleSubtract(totalPrice, String.valueOf(selectCouponData.getActCouponDetail().getCouponAmount())));
                        ticket_pay_amount_price_tv.setText("￥" + actualPrice);
                    }
                } else {
                    couponPosition = -1;
                    setNoCouponText();
                    actualPrice = totalPrice;
                    ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                }

                // 不使用红包
                CouponData couponData = new CouponData(-1L, "不使用红包", "", "0.0");
                mCouponListDatas.add(couponData);

            } else {
                // 暂不使用红包
                couponPosition = -1;
                setNoCouponText();
                actualPrice = totalPrice;
                ticket_pay_amount_price_tv.setText("￥" + totalPrice);
            }
        }

    }

    /**
     * Target of both InjectBinder click bindings. Paying always uses the current bankId and
     * selectCouponData.
     */
    public void click(View v) {
        if (v == ticket_pay_pay_bt) {// 确认支付按钮

            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourBusOrderPayActivity_ticket_pay_pay_bt"));

            requestPayOrder(billNo);
        } else if (v == ticket_pay_coupon_select_rl) {// 优惠券
            // A coupon already used on the order cannot be changed here.
            if (!hasUsedCoupon) {
                showCouponList();
            }
        }
    }

    private void setNoCouponText() {
        // An empty or null list disables the coupon row for good; a non-empty list only changes
        // the label.
        if (mCouponListDatas == null || mCouponListDatas.isEmpty()) {
            ticket_pay_coupon_info_tv.setText("暂无可用的红包");
            ticket_pay_coupon_select_rl.setEnabled(false);
        } else {
            ticket_pay_coupon_info_tv.setText("暂不用红包");
        }
    }

    /**
     * Builds a new dialog each time. The list is single-select and cannot be cleared, so the user
     * must pick either a coupon or the id -1 entry.
     */
    private void showCouponList() {
        couponDialog = new BottomListViewDialog(mThis, "选择红包", new BottomListViewDialog.BottomListViewDialogListener() {
            @Override
            public void init(Context context, ListView lv) {
                lv.setSelector(new ColorDrawable(0));
                new ListSelectWrapperUtil(lv,
                        mCouponListDatas,
                        CouponSelectViewHolder.class,
                        ListSelectWrapperUtil.SelectedMode.SINGLE).setCanCancelable(false)
                        .setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
                            @Override
                            public void onSelected(SelectedBaseData selectedData, int position) {

                                selectCouponData = (CouponData) selectedData;
                                // Id -1 is the appended "不使用红包" entry and a null selection is
                                // treated the same way. Both restore the full total.
                                if (selectCouponData != null && selectCouponData.getUserCouponId() != -1) {
                                    if ("1".equals(selectCouponData.getIsUse())) {
                                        ticket_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");
                                        actualPrice = DecimalFormatUtils.decimalFormat(DecimalFormatUtils.decimalDoubleSubtract(totalPrice, String.valueOf(selectCouponData.getActCouponDetail().getCouponAmount())));
                                        ticket_pay_amount_price_tv.setText("￥" + actualPrice);
                                    } else {
                                        // A coupon that is not usable is unselected again and the
                                        // price reverts, so only isUse "1" coupons ever lower
                                        // actualPrice.
                                        selectedData.setIsSelected(false);
                                        setNoCouponText();
                                        actualPrice = totalPrice;
                                        ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                                    }
                                } else {
                                    setNoCouponText();
                                    actualPrice = totalPrice;
                                    ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                                }
                                // The dialog closes after any pick, and the label and price are
                                // already updated.
                                couponDialog.dismiss();
                            }
                        }).wrapper();
            }
        }, null);
        couponDialog.show();
    }

    /**
     * 请求支付订单
     */
    private void requestPayOrder(String billNo) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            // The request body goes under "content" and the shared request fields under "common".
            content.put("billNo", billNo);

            content.put("bankNo", bankId);
            content.put("userName", MainApplication.getInstance().getUserData().getUserName());

            // The coupon id is sent only for a usable coupon. Picking "不使用红包" or an unusable
            // coupon sends none.
            if (selectCouponData != null && "1".equals(selectCouponData.getIsUse())) {
                content.put("userCouponId", selectCouponData.getUserCouponId());
            }

            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/tourBusOrder/payorder.htm", json);
        // Throws NumberFormatException if bankId is not numeric. success reads the response key
        // back against the same metadata codes.
        config.setHttpConstant(Integer.valueOf(bankId));
        RequestEntity.sendRequest(config);
    }

    /**
     * Handles a completed pay request. A failed business result shows the server message and
     * changes nothing else.
     */
    @InjectHttpOk
    private void success(ResponseEntity entity) {
        if (entity != null) {
            if (entity.isSuccessResult()) {
                // After the server accepts the order, the coupon can no longer be changed, so the
                // amount sent stays consistent.
                ticket_pay_coupon_select_rl.setEnabled(false);
                int key = entity.getKey();
                // Unboxes the metadata as an Integer. The Alipay response carries payContent as a
                // string and the WeChat one as a map.
                if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_ALIPAY")) {
                    payInfor = (String) entity.getObjectFromXpath("payContent");
                    AliPayUtils aliPayUtils = new AliPayUtils();
                    aliPayUtils.pay(mThis, payInfor, new AliPayUtils.PayResultListener() {
                        @Override
                        public void onSuccess(AliPayResult aliPayResult) {
                            redirectPaySuccess();
                        }

                        @Override
                        public void onConfirming(AliPayResult aliPayResult) {
                            // Both "confirming" and failure only show the SDK memo; the user stays
                            // on this screen and may pay again.
                            MessageUtils.showMessage(mThis, aliPayResult.getMemo());
                        }

                        @Override
                        public void onFailure(AliPayResult aliPayResult) {
                            MessageUtils.showMessage(mThis, aliPayResult.getMemo());
                        }
                    });
                } else if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_WEIXIN")) {
                    // The WeChat order parameters arrive as a map, which is passed straight to
                    // WxPayUtils.
                    HashMap<String, Object> map = (HashMap<String, Object>) entity.getObjectFromXpath("payContent");
                    WxPayUtils wxPayUtils = new WxPayUtils();
                    wxPayUtils.pay(mThis, map, new WxPayUtils.PayResultListener() {
                        @Override
                        public void onSuccess(BaseResp baseResp) {
                            redirectPaySuccess();
                        }

                        @Override
                        public void onUserCancel(BaseResp baseResp) {
                            MessageUtils.showMessage(mThis, baseResp.errStr);
                        }

                        @Override
                        public void onFailure(BaseResp baseResp, String failureMsg) {
                            MessageUtils.showMessage(mThis, failureMsg);
                        }
                    });
                }
            } else {
                AppMessageUtils.showAlert(mThis, entity.getMessage());
            }
        }
    }

    /**
     * Receives WeChat Pay results through the EventBus registered in init. Empty messages fall
     * back to fixed texts, and other event types are ignored.
     */
    public void onEventMainThread(MsgEvent msg) {
        if (msg.getEventType() == EventConstant.EVENT_WXPAY_SUCCESS) {
            // Success can arrive both here and through WxPayUtils' onSuccess; each path calls
            // redirectPaySuccess.
            redirectPaySuccess();
        } else if (msg.getEventType() == EventConstant.EVENT_WXPAY_CANCEL) {
            String alertMsg;
            if (StringUtils.isStrNotEmpty(msg.getMsg())) {
                alertMsg = msg.getMsg();
            } else {
                alertMsg = "用户取消";
            }
            AppMessageUtils.showAlert(mThis, alertMsg);
        } else if (msg.getEventType() == EventConstant.EVENT_WXPAY_FAILURE) {
            String alertMsg;
            if (StringUtils.isStrNotEmpty(msg.getMsg())) {
                alertMsg = msg.getMsg();
            } else {
                alertMsg = "支付异常请重试";
            }
            AppMessageUtils.showAlert(mThis, alertMsg);
        }
    }

    /**
     * Any transport failure shows the same network error text; the response entity is not
     * inspected.
     */
    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    /**
     * Notifies order lists through an OrderStatusChangeMsg, then opens the success screen with
     * actualPrice as "totalPrice" and the current time as payTime.
     */
    private void redirectPaySuccess() {
        EventBus.getDefault().post(new OrderStatusChangeMsg().setTourBusTicketPaySuccess(true).setTourBusTicketStatusChanged(true));
        Intent intent = new Intent(mThis, TourBusOrderPaySuccessActivity.class);
        intent.putExtra("billNo", billNo);
        intent.putExtra("totalPrice", actualPrice);
        intent.putExtra("productName", productName);

        intent.putExtra("payTime", new Date());

        startActivity(intent);

        // Finishing removes this screen, so back from the success screen does not return to
        // payment.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the same expiry-aware check.
        backPressed();
    }

    private void backPressed() {
        // An expired order closes at once. Otherwise the user must confirm leaving, since the
        // order can still be paid from the orders list.
        if (hasOverdue) {
            finish();
        } else {
            DialogUtil.simpleTwoButtonDialog(mThis, "提示", "确认退出支付？(若需继续支付，请在有效时间内到【我的订单】处理。)", "退出支付", new DialogUtil.onPositiveClickListener() {
                @Override
                public void click(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

}
