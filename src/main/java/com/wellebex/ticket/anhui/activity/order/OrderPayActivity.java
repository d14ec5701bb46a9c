/*
 * Runs the checkout screen for a bus ticket order. It receives the bill number, order, passengers,
 * total price, remaining time, coupon list and insurance entries, fills the fare, insurance and
 * coupon rows, and keeps actualPrice current as coupons are picked. Pressing pay sends a pay-order
 * request carrying the chosen channel and coupon, and the success callback hands the returned
 * payContent to the Alipay or WeChat Pay helper depending on the response key. A successful
 * payment, whether reported by an SDK callback or by a WeChat event on the EventBus, goes through
 * redirectPaySuccess. A countdown started in init can expire the order, and onDestroy cancels that
 * timer and undoes the EventBus registration made in init.
 */
package com.wellebex.ticket.anhui.activity.order;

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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_ticket_pay)
public class OrderPayActivity extends TicketBaseActivity {
    @InjectView
    ImageView payment_wechat_img;
    @InjectView
    ImageView payment_alipay_img;

    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "click")})
    RelativeLayout ticket_pay_coupon_select_rl;

    @InjectView
    RelativeLayout ticket_pay_ticket_adult_price_rl;
    @InjectView
    TextView ticket_pay_ticket_adult_price_tv;
    @InjectView
    RelativeLayout ticket_pay_ticket_child_price_rl;
    @InjectView
    TextView ticket_pay_ticket_child_price_tv;

    @InjectView
    RelativeLayout ticket_pay_insurance_rl;
    @InjectView
    LinearLayout ticket_pay_insurance_list_ll;

    @InjectView
    TextView ticket_pay_coupon_info_tv;

    @InjectView
    TextView ticket_pay_amount_price_tv;

    @InjectView
    LinearLayout payment_alipay_layout;
    @InjectView
    LinearLayout payment_wechat_layout;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "click")})
    Button ticket_pay_pay_bt;

    /**
     * billNo identifies the order in the pay request and is passed on to the success screen;
     * bankId holds the payment-channel value read from app meta data, is sent as bankNo and is
     * also parsed with Integer.valueOf, so it must be numeric text.
     */
    private String billNo = "";
    private String bankId = "";
    private static final int REQUEST_CODE_COUPON = 0x01;
    /**
     * totalPrice is the amount handed in by the caller; actualPrice is what the user pays after
     * any coupon, and it is what the success screen receives under the "totalPrice" key.
     */
    private String actualPrice;
    private String totalPrice;
    private OrderData orderData;
    private ArrayList<CouponData> mCouponListDatas = new ArrayList<>();
    /**
     * Holds InsuranceData entries, possibly with null slots, which initData skips.
     */
    private Parcelable[] insuranceDatas;
    private ArrayList<Passenger> passengers;
    private TimeCountDownUtils.TimeCountDownPrepare mCountDownPrepare;
    private long mTimeRemain;
    private String payInfor = "";
    private BottomListViewDialog couponDialog;
    /**
     * Becomes true only when the countdown finishes; after that, back leaves without a
     * confirmation dialog.
     */
    private boolean hasOverdue = false;
    private int couponPosition = 0;//红包列表中默认选择项
    private boolean hasUsedCoupon = false;//是否使用了红包
    /**
     * The coupon currently chosen; requestPayOrder sends its id only when its isUse is "1", so the
     * appended no-coupon entry or an unusable coupon is never sent.
     */
    private CouponData selectCouponData;

    /**
     * One listener serves both payment rows; paymentClick tells them apart by identity.
     */
    private View.OnClickListener paymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            paymentClick(v);
        }
    };

    /**
     * Swaps the radio images and sets bankId from meta data; a tap from any other view changes
     * nothing.
     */
    public void paymentClick(View v) {
        if (v == payment_alipay_layout) {
            payment_alipay_img
                    .setBackgroundResource(R.drawable.new_icon_radio_button_selected);
            payment_wechat_img
                    .setBackgroundResource(R.drawable.new_icon_radio_button_unselected);
            bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
        } else if (v == payment_wechat_layout){
            payment_alipay_img
                    .setBackgroundResource(R.drawable.new_icon_radio_button_unselected);
            payment_wechat_img
                    .setBackgroundResource(R.drawable.new_icon_radio_button_selected);
            bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_WEIXIN");
        }
    }

    @InjectInit
    private void init(@InjectParam("billNo") String billNo, @InjectParam("orderData") OrderData orderData,
                      @InjectParam("passengers") ArrayList<Passenger> passengers,
                      @InjectParam("totalPrice") String totalPrice, @InjectParam("timeRemain") long timeRemain,
                      @InjectParam("couponList") ArrayList<CouponData> couponListDatas,
                      @InjectParam("isUsedCoupon") int isUsedCoupon,
                      @InjectParam("insurance") Parcelable[] datas) {
        Navigation.setTitle(mThis, "收银台");
        Navigation.setBack(mThis, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        // Matched by the unregister in onDestroy; it lets onEventMainThread receive WeChat payment
        // results.
        EventBus.getDefault().register(mThis);
        // Alipay is the default channel, so paying without tapping either row sends the Alipay
        // value.
        bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
        this.billNo = billNo;
        this.orderData = orderData;
        this.passengers = passengers;
        this.totalPrice = totalPrice;
        this.mCouponListDatas = couponListDatas;
        // Any positive isUsedCoupon counts as a coupon already applied: totalPrice is then shown
        // unchanged and the coupon picker stays closed.
        this.hasUsedCoupon = isUsedCoupon > 0;
        this.insuranceDatas = datas;
        initData();

        // default to 15 minutes when no remaining time is given
        mTimeRemain = timeRemain <= 0 ? 900000L : timeRemain;
        // When the countdown ends, the pay button is disabled and greyed, hasOverdue lets back
        // exit directly, and confirming the dialog closes the screen.
        mCountDownPrepare = TimeCountDownUtils.with(mThis);
        mCountDownPrepare.setTimeMillisInFuture(mTimeRemain)
                .setOnTimeCountDownFinishListener(new TimeCountDownUtils.OnTimeCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                        hasOverdue = true;
                        ticket_pay_pay_bt.setEnabled(false);
                        ticket_pay_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
                        DialogUtil.simpleOkButtonDialog(OrderPayActivity.this, "提示", "订单已过期", "确认", new DialogUtil.onPositiveClickListener() {
                            @Override
                            public void click(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                }).startTimeCount();
        payment_alipay_layout.setOnClickListener(paymentClickListener);
        payment_wechat_layout.setOnClickListener(paymentClickListener);
    }

    /**
     * Fills the ticket summary from orderData through BusTicketInfoWrapperUtils, then fills the
     * fare, insurance and coupon rows only if passengers is non-null; with null passengers those
     * rows keep their layout defaults and actualPrice stays null.
     */
    private void initData() {
        BusTicketInfoWrapperUtils
                .with(this)
                .changeData(new BusTicketInfoWrapperUtils.Func<BusTicketInfoData>() {
                    @Override
                    public BusTicketInfoData call() {
                        return orderData.toInfoData();
                    }
                }).invokeData();
        // Half-fare passengers count as children and all others as adults; for example two adults
        // and one child at full price 30 and half price 15 show "￥30x2" and "￥15x1".
        if (passengers != null) {
            int tempAdultCount = 0;
            int tempChildCount = 0;
            for (Passenger p : passengers) {
                if (p.isHalf()) {
                    ++tempChildCount;
                } else {
                    ++tempAdultCount;
                }
            }
            // A row whose count is zero is hidden rather than showing "x0".
            if (tempAdultCount == 0) {
                ticket_pay_ticket_adult_price_rl.setVisibility(View.GONE);
            } else {
                ticket_pay_ticket_adult_price_tv.setText(
                        new StringBuilder().append("￥")
                                .append(orderData.getFullPrice())
                                .append("x").append(tempAdultCount).toString());
            }
            if (tempChildCount == 0) {
                ticket_pay_ticket_child_price_rl.setVisibility(View.GONE);
            } else {
                ticket_pay_ticket_child_price_tv.setText(
                        new StringBuilder().append("￥")
                                .append(orderData.getHalfPrice())
                                .append("x").append(tempChildCount).toString());
            }

            // Amounts are tallied by their string value; entries "2", "2", "0" give {"2"=2}, shown
            // as the single line "￥2 x 2". "0" is never inserted, so zero-cost entries add no
            // line. The section shows only when the array exists and its first slot is non-null,
            // and HashMap order means lines may appear in any order.
            if (insuranceDatas != null && insuranceDatas[0] != null) {
                Map<String, Integer> map = new HashMap<>();
                for (Parcelable d : insuranceDatas) {
                    if (d != null) {
                        InsuranceData data = (InsuranceData) d;
                        if (map.containsKey(data.getInsuranceAmount())) {
                            int count = map.get(data.getInsuranceAmount());
                            map.put(data.getInsuranceAmount(), ++count);
                        } else {
                            if (!data.getInsuranceAmount().equals("0")) {
                                map.put(data.getInsuranceAmount(), 1);
                            }
                        }
                    }
                }
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv.setText("￥"+entry.getKey()+" x "+entry.getValue());
                    ticket_pay_insurance_list_ll.addView(tv);
                }
            } else {
                ticket_pay_insurance_rl.setVisibility(View.GONE);
            }

            // With no coupons, -1 marks nothing preselected, and setNoCouponText runs while the
            // list is still empty, so it shows the no-coupon-available text and disables the row;
            // the full total is payable.
            if (mCouponListDatas == null || mCouponListDatas.isEmpty()) {
                couponPosition = -1;
                setNoCouponText();
                actualPrice = totalPrice;
                ticket_pay_amount_price_tv.setText("￥" + totalPrice);
            } else {
                // The first coupon whose isUse is "1" becomes the preselection; if none qualifies,
                // couponPosition keeps its initial 0.
                for (int i = 0; i < mCouponListDatas.size(); i++) {
                    if ("1".equals(mCouponListDatas.get(i).getIsUse())) {
                        couponPosition = i;
                        break;
                    }
                }
                // The screen falls back to no coupon only when no coupon qualifies and none was
                // already used; with hasUsedCoupon true and no usable coupon, entry 0 is still
                // marked selected.
                if (couponPosition == 0 && !"1".equals(mCouponListDatas.get(0).getIsUse()) && !hasUsedCoupon) {
                    couponPosition = -1;
                    setNoCouponText();
                    actualPrice = totalPrice;
                    ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                } else {
                    mCouponListDatas.get(couponPosition).setIsSelected(true);
                    selectCouponData = mCouponListDatas.get(couponPosition);
                    ticket_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");
                    // With hasUsedCoupon the saving is only displayed and totalPrice is shown
                    // unchanged; otherwise the amount is subtracted, e.g. a totalPrice of "50" and
                    // a coupon amount of 5 give an actualPrice of 45 in DecimalFormatUtils'
                    // format.
                    if (hasUsedCoupon) {
                        actualPrice = totalPrice;
                        ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                    } else {
                        actualPrice = DecimalFormatUtils.decimalFormat(
                                DecimalFormatUtils.decimalDoubleSubtract(totalPrice, String.valueOf(selectCouponData.getActCouponDetail().getCouponAmount())));
                        ticket_pay_amount_price_tv.setText("￥" + actualPrice);
                    }
                }
                // The sentinel with user coupon id -1 is appended after the preselection, so it is
                // listed in the picker but never preselected, and onSelected treats id -1 as not
                // using a coupon. Because it makes the list non-empty, later setNoCouponText calls
                // show the not-using text instead of disabling the row.
                CouponData data = new CouponData(-1L, "不使用红包", "", "0.0");
                mCouponListDatas.add(data);
            }
        }
    }

    /**
     * Each tap on pay sends a new request; the coupon row opens the picker only when no coupon was
     * applied before this screen.
     */
    public void click(View v) {
        if (v == ticket_pay_pay_bt) {
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderPayActivity_ticket_pay_pay_bt"));
            requestPayOrder(billNo);
        } else if (v == ticket_pay_coupon_select_rl) {
            if (!hasUsedCoupon) {
                showCouponList();
            }
        }
    }

    /**
     * Each call builds a new dialog over mCouponListDatas in single-select mode. Every selection
     * recomputes the coupon text and actualPrice from totalPrice, never from the previous
     * actualPrice, then closes the dialog.
     */
    private void showCouponList() {
        couponDialog = new BottomListViewDialog(mThis, "选择红包", new BottomListViewDialog.BottomListViewDialogListener() {
            @Override
            public void init(Context context, ListView lv) {
                lv.setSelector(new ColorDrawable(0));
                new ListSelectWrapperUtil(lv,
                        mCouponListDatas,
                        CouponSelectViewHolder.class,
                        ListSelectWrapperUtil.SelectedMode.SINGLE)
                        .setCanCancelable(false)
                        .setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
                            @Override
                            public void onSelected(SelectedBaseData selectedData, int position) {
                                selectCouponData = (CouponData) selectedData;
                                if (selectCouponData != null && selectCouponData.getUserCouponId() != -1) {//使用红包
                                    // A coupon not marked usable is deselected again and handled
                                    // the same as choosing no coupon.
                                    if ("1".equals(selectCouponData.getIsUse())) {
                                        ticket_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");
                                        actualPrice = DecimalFormatUtils.decimalFormat(DecimalFormatUtils.decimalDoubleSubtract(totalPrice, String.valueOf(selectCouponData.getActCouponDetail().getCouponAmount())));
                                        ticket_pay_amount_price_tv.setText("￥" + actualPrice);
                                    } else {
                                        selectedData.setIsSelected(false);
                                        setNoCouponText();
                                        actualPrice = totalPrice;
                                        ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                                    }
                                } else {//不使用红包
                                    setNoCouponText();
                                    actualPrice = totalPrice;
                                    ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                                }
                                couponDialog.dismiss();
                            }
                        })
                        .wrapper();
            }
        }, null);
        couponDialog.show();
    }

    /**
     * The text depends on whether the list is empty at call time; only the empty case disables the
     * coupon row, and nothing here enables it again.
     */
    private void setNoCouponText() {
        if (mCouponListDatas == null || mCouponListDatas.isEmpty()) {
            ticket_pay_coupon_info_tv.setText("暂无可用的红包");
            ticket_pay_coupon_select_rl.setEnabled(false);
        } else {
            ticket_pay_coupon_info_tv.setText("暂不用红包");
        }

    }

    private void resetSelect() {
        for (CouponData data : mCouponListDatas) {
            data.setIsSelected(false);
        }
    }

    /**
     * Builds {"content": {...}, "common": ...}. A JSONException is only printed, so the request is
     * still sent with whatever fields were added before it.
     */
    private void requestPayOrder(String billNo) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("billNo", billNo);
            content.put("bankNo", bankId);
            content.put("userName", MainApplication.getInstance().getUserData().getUserName());
            if (selectCouponData != null && "1".equals(selectCouponData.getIsUse())) {
                content.put("userCouponId", selectCouponData.getUserCouponId());
            }
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mThis,
                RequestConstant.SECURE_SHOWPROGRESS,
                "/order/payorder.htm",
                json);
        // bankId becomes the request's http constant, and success compares entity.getKey() with
        // the same meta-data channel values to choose the payment SDK. A non-numeric bankId makes
        // Integer.valueOf throw before anything is sent.
        config.setHttpConstant(Integer.valueOf(bankId));
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        // After an accepted pay-order response the coupon row is disabled, so the coupon behind
        // the issued payContent can no longer be changed; a rejected result shows the server's
        // message instead.
        if (entity != null) {
            if (entity.isSuccessResult()) {
                ticket_pay_coupon_select_rl.setEnabled(false);
                int key = entity.getKey();
                // getAppMetaDataObj's result is cast to Integer and unboxed, so keys compare by
                // value; a key that matches neither channel leads to no payment call.
                if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_ALIPAY")) {//支付宝
                    // For Alipay, payContent is read as a string for the SDK; for WeChat it is
                    // read as a map of parameters.
                    payInfor = (String) entity.getObjectFromXpath("payContent");
                    AliPayUtils aliPayUtils = new AliPayUtils();
                    aliPayUtils.pay(mThis, payInfor, new AliPayUtils.PayResultListener() {
                        @Override
                        public void onSuccess(AliPayResult aliPayResult) {
                            redirectPaySuccess();
                        }

                        // onConfirming and onFailure only show the result memo; the screen stays
                        // open, so the user can pay again while time remains.
                        @Override
                        public void onConfirming(AliPayResult aliPayResult) {
                            MessageUtils.showMessage(mThis, aliPayResult.getMemo());
                        }

                        @Override
                        public void onFailure(AliPayResult aliPayResult) {
                            MessageUtils.showMessage(mThis, aliPayResult.getMemo());
                        }
                    });
                } else if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_WEIXIN")) {//微信
                    HashMap<String, Object> stringHashMap = (HashMap<String, Object>) entity.getObjectFromXpath("payContent");
                    WxPayUtils wxPayUtils = new WxPayUtils();
                    wxPayUtils.pay(mThis, stringHashMap, new WxPayUtils.PayResultListener() {
                        @Override
                        public void onSuccess(BaseResp resp) {
                            redirectPaySuccess();
                        }

                        @Override
                        public void onUserCancel(BaseResp resp) {
                            MessageUtils.showMessage(mThis, resp.errStr);
                        }

                        @Override
                        public void onFailure(BaseResp resp, String errStr) {
                            MessageUtils.showMessage(mThis, errStr);
                        }
                    });
                }
            } else {
                AppMessageUtils.showAlert(mThis, entity.getMessage());
            }
        }
    }

    /**
     * EventBus delivers MsgEvent here on the main thread by its method-name convention. WeChat
     * success also leads to redirectPaySuccess, while cancel and failure show the event message or
     * a default text when that message is empty.
     */
    public void onEventMainThread(MsgEvent msg) {
        if (msg.getEventType() == EventConstant.EVENT_WXPAY_SUCCESS) {
            redirectPaySuccess();
        } else if (msg.getEventType() == EventConstant.EVENT_WXPAY_CANCEL) {
            String wxAlertMsg = StringUtils.isStrNotEmpty(msg.getMsg()) ? msg.getMsg() : "用户取消";
            AppMessageUtils.showAlert(mThis, wxAlertMsg);
        } else if (msg.getEventType() == EventConstant.EVENT_WXPAY_FAILURE) {
            String wxAlertMsg = StringUtils.isStrNotEmpty(msg.getMsg()) ? msg.getMsg() : "支付异常请重试";
            AppMessageUtils.showAlert(mThis, wxAlertMsg);
        }
    }

    /**
     * Transport errors show a generic network message; the coupon choice and channel are left as
     * they were, so pay can be tapped again.
     */
    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    /**
     * Broadcasts that payment succeeded and the order status changed, then opens the success
     * screen with the discounted actualPrice under "totalPrice" and finishes this screen.
     */
    private void redirectPaySuccess() {
        EventBus.getDefault().post(new OrderStatusChangeMsg().setBusTicketPaySuccess(true).setBusTicketStatusChanged(true));
        Intent intent = new Intent(OrderPayActivity.this, OrderPaySuccessActivity.class);
        intent.putExtra("orderData", orderData);
        intent.putExtra("totalPrice", actualPrice);
        intent.putExtra("billNo", billNo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its finish listener cannot open a dialog after the screen is
        // gone; the unregistration mirrors the registration in init.
        mCountDownPrepare.cancelCountTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Before expiry, leaving needs confirmation in a dialog saying the order can still be paid
     * from the order list within the time limit; after expiry the screen closes at once.
     */
    private void backPressed() {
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
