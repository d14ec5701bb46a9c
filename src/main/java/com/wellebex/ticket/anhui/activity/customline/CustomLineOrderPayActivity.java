/*
 * Runs the checkout screen for a custom bus line order. It reads the order passed in the launching
 * intent, shows ticket price times count as the total, preselects a coupon and subtracts it, and
 * starts a countdown that locks payment and closes the screen when the order expires. Picking
 * Alipay or WeChat sets bankId. The pay button posts the order number, bankId and any chosen
 * coupon id, and the server reply is routed back by that same numeric channel key to the matching
 * payment SDK. Payment success, whether from an SDK callback or a posted WeChat event, broadcasts
 * an order status change and opens the success screen with actualPrice, and onDestroy undoes the
 * event bus registration and countdown started in init.
 */
package com.wellebex.ticket.anhui.activity.customline;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.EventConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.event.MsgEvent;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.BusTicketInfoData;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.object.CusLineOrderPayDate;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.pay.alipay.AliPayResult;
import com.wellebex.ticket.anhui.pay.alipay.AliPayUtils;
import com.wellebex.ticket.anhui.pay.wxpay.WxPayUtils;
import com.wellebex.ticket.anhui.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.utils.TimeCountDownUtils;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog;
import com.wellebex.ticket.anhui.view.holder.CouponSelectViewHolder;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制车票订单支付
 */
@InjectLayer(R.layout.activity_custom_line_order_pay)
public class CustomLineOrderPayActivity extends TicketBaseFragmentActivity {

	@InjectView
	TextView cus_line_pay_amount_price_tv;

	@InjectView
	TextView cus_line_pay_ticket_price_tv;

	@InjectView
    RelativeLayout cus_line_pay_ticket_adult_price_rl;

	@InjectView
	LinearLayout cus_line_pay_insurance_list_ll;

	@InjectView
	RelativeLayout cus_line_pay_ticket_child_price_rl;

	@InjectView
    RelativeLayout cus_line_pay_insurance_rl;

	/**
	 * Tapping this row opens the coupon picker through click(). init and setNoCouponText disable
	 * it when the coupon is fixed or none exists, and an accepted pay request disables it for the
	 * rest of the screen's life.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    RelativeLayout cus_line_pay_coupon_select_rl;

	@InjectView
	TextView cus_line_pay_coupon_info_tv;

	/**
	 * Routed to click(), which sends the pay request. The countdown's finish callback disables
	 * this button once the order expires.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button cus_line_pay_pay_bt;

    @InjectView
    TextView cus_line_pay_order_no_tv;

    @InjectView
    ImageView payment_alipay_img;

    /**
     * The two payment layouts get paymentClickListener in init rather than an injected binder, and
     * paymentClick swaps the two radio images beside them.
     */
    @InjectView
    LinearLayout payment_alipay_layout;

    @InjectView
    ImageView payment_wechat_img;

    @InjectView
    LinearLayout payment_wechat_layout;

    /**
     * 订单支付实体
     */
	private CusLineOrderPayDate mCusLineOrderPayDate;

    /**
     * 订单过期的剩余时间
     */
    private long mTimeRemain;

    /**
     * 支付信息
     */
    private String payInfor;

    /**
     * 银行编码
     */
    private String bankId;

    /**
     * 选中的红包
     */
    private CouponData selectCouponData;

    /**
     * 倒计时控制
     */
    private TimeCountDownUtils.TimeCountDownPrepare mCountDownPrepare;
    /**
     * Set only by the countdown finish callback. Once it is true, back navigation closes the
     * screen without asking for confirmation.
     */
    private boolean hasOverdue = false; //订单过期标识

    /**
     * Kept as a field so the selection callback can dismiss the dialog it was created in. A new
     * dialog replaces it on every open.
     */
    private BottomListViewDialog couponDialog;

    /**
     * 红包List
     */
    private List<CouponData> mCouponListDatas;
    /**
     * Index of the coupon preselected in init, or -1 when none is preselected. Only init reads or
     * writes it.
     */
    private int couponPosition = 0;
    /**
     * True when the order does not allow choosing a coupon, since it holds the inverse of
     * isCouponCanSelect. In that case init applies the coupon at couponPosition and disables the
     * coupon row.
     */
    private boolean hasUsedCoupon = false;

    /**
     * Ticket price times ticket count, set once in init and used as the base for every discount.
     */
    private String totalPrice;

    /**
     * Price after the chosen coupon. It is always derived from totalPrice, so switching coupons
     * never stacks discounts, and it is the amount passed to the success screen.
     */
    private String actualPrice;

	/**
	 * Sets up the whole screen from the intent's order data: ticket info, countdown, payment
	 * listeners, prices and coupon preselection. Every branch below leaves actualPrice set, so a
	 * later success redirect always has a price to send.
	 */
	@InjectInit
	private void init() {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "收银台");
        // Registered here and unregistered in onDestroy, so onEventMainThread can receive the
        // WeChat payment events.
        EventBus.getDefault().register(mThis);
		// The extra must be present, because a null here makes the next line throw.
		mCusLineOrderPayDate = (CusLineOrderPayDate) getIntent().getSerializableExtra("cusLineOrderPayData");
        mTimeRemain = Long.valueOf(mCusLineOrderPayDate.getRemainTime());
		// Alipay is the default channel until the user taps another payment option. This value
		// later becomes the request key that success() checks.
		bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
        /**设置购票信息**/
        BusTicketInfoWrapperUtils.with(this).changeData(new BusTicketInfoWrapperUtils.Func<BusTicketInfoData>() {
            @Override
            public BusTicketInfoData call() {
                return mCusLineOrderPayDate.getBusTicketInfoData();
            }
        }).invokeData();

        // 剩余时间无效时默认15分钟
        mTimeRemain = mTimeRemain > 0 ? mTimeRemain : 900000L;
        // The finish callback marks the order overdue, disables and greys the pay button, and
        // closes the screen once the user acknowledges the dialog.
        mCountDownPrepare = TimeCountDownUtils.with(mThis);
        mCountDownPrepare
                .setTimeMillisInFuture(mTimeRemain)
                .setOnTimeCountDownFinishListener(new TimeCountDownUtils.OnTimeCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                        hasOverdue = true;
                        cus_line_pay_pay_bt.setEnabled(false);
                        cus_line_pay_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
                        DialogUtil.simpleOkButtonDialog(CustomLineOrderPayActivity.this, "提示", "订单已过期", "确认", new DialogUtil.onPositiveClickListener() {

                            @Override
                            public void click(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }

                }).startTimeCount();
        // The listener is a field initialised during construction, so it is already non-null when
        // init runs.
        payment_alipay_layout.setOnClickListener(paymentClickListener);
        payment_wechat_layout.setOnClickListener(paymentClickListener);
        cus_line_pay_ticket_price_tv.setText("￥" + mCusLineOrderPayDate.getTicketPrice() + "x" + mCusLineOrderPayDate.getNumOfTicket());

        // Decimal price times count, turned into a string. For example, "12.5" x 3 gives "37.5",
        // and "20" x 2 gives "40.0".
        totalPrice = DecimalFormatUtils.decimalFloatMultiply(mCusLineOrderPayDate.getTicketPrice(), String.valueOf(mCusLineOrderPayDate.getNumOfTicket())) + "";
        cus_line_pay_amount_price_tv.setText("￥" + totalPrice);

        cus_line_pay_order_no_tv.setText("订单号 " + mCusLineOrderPayDate.getOrderNo());

        mCouponListDatas = mCusLineOrderPayDate.getCouponDatas();
        hasUsedCoupon = !mCusLineOrderPayDate.isCouponCanSelect();
        // With a non-empty coupon list, preselect the first usable coupon. With no list, show the
        // no-coupon state and charge the full total.
        if (mCouponListDatas != null && !mCouponListDatas.isEmpty()) {

            // Finds the first coupon whose isUse is "1". For flags [0,1,1] the loop stops at index
            // 1. For [0,0] it never matches and couponPosition stays 0.
            for (int i = 0; i < mCouponListDatas.size(); i++) {
                if ("1".equals(mCouponListDatas.get(i).getIsUse())) {
                    couponPosition = i;
                    break;
                }
            }

            // couponPosition is 0 both when index 0 is usable and when nothing matched, so the
            // second test tells these apart. Reaching the block below means no coupon is usable.
            if (couponPosition == 0 && !"1".equals(mCouponListDatas.get(0).getIsUse())) {
                // A coupon could be chosen but none is usable, so nothing is selected and
                // totalPrice is charged.
                if (!hasUsedCoupon) {
                    couponPosition = -1;
                    setNoCouponText();
                    actualPrice = totalPrice;
                    cus_line_pay_amount_price_tv.setText("￥" + totalPrice);
                } else {
                    // The coupon is fixed by the order, so the first coupon is applied even though
                    // its isUse is not "1". The row is disabled so the coupon cannot be changed.
                    mCouponListDatas.get(couponPosition).setIsSelected(true);
                    selectCouponData = mCouponListDatas.get(couponPosition);
                    cus_line_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");

                    actualPrice = DecimalFormatUtils.decimalStringSubtract(totalPrice, selectCouponData.getActCouponDetail().getCouponAmount());

                    cus_line_pay_amount_price_tv.setText("￥" + actualPrice);

                    cus_line_pay_coupon_select_rl.setEnabled(false);
                }
            } else {
                // A usable coupon was found at couponPosition. Marking it selected lets the picker
                // list show it checked.
                mCouponListDatas.get(couponPosition).setIsSelected(true);
                selectCouponData = mCouponListDatas.get(couponPosition);

                cus_line_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");

                // A fixed coupon is deducted and the row is locked. Otherwise the coupon is
                // deducted but the row stays enabled so the user can switch coupons.
                if (hasUsedCoupon) {
                    actualPrice = DecimalFormatUtils.decimalStringSubtract(totalPrice, selectCouponData.getActCouponDetail().getCouponAmount());
                    cus_line_pay_amount_price_tv.setText("￥" + actualPrice);

                    cus_line_pay_coupon_select_rl.setEnabled(false);
                } else {
                    actualPrice = DecimalFormatUtils.decimalFormat(DecimalFormatUtils.decimalDoubleSubtract(totalPrice, selectCouponData.getActCouponDetail().getCouponAmount()));
                    cus_line_pay_amount_price_tv.setText("￥" + actualPrice);
                    cus_line_pay_coupon_select_rl.setEnabled(true);
                }
            }

            // Appended after preselection, so it never wins the search above. Its id of -1 is how
            // the picker callback recognises the no-coupon choice.
            CouponData couponData = new CouponData(-1L, "不使用红包", "", "0.0");
            mCouponListDatas.add(couponData);
        } else {
            // With no coupons at all, setNoCouponText also disables the coupon row.
            couponPosition = -1;
            setNoCouponText();
            actualPrice = totalPrice;
            cus_line_pay_amount_price_tv.setText("￥" + totalPrice);
        }

	}

    /**
     * Chooses the label by whether the list has entries. Only an empty or null list also disables
     * the coupon row, so a list with no usable coupon can still be opened.
     */
    private void setNoCouponText() {
        if (mCouponListDatas != null && !mCouponListDatas.isEmpty()) {
            cus_line_pay_coupon_info_tv.setText("暂不用红包");
        } else {
            cus_line_pay_coupon_info_tv.setText("暂无可用的红包");
            cus_line_pay_coupon_select_rl.setEnabled(false);
        }
    }

    // 弹出选择红包列表
    private void showCouponList() {
        // A fresh dialog and list wrapper are built on every open, over the shared
        // mCouponListDatas, which includes the appended no-coupon entry.
        couponDialog = new BottomListViewDialog(mThis, "选择红包", new BottomListViewDialog.BottomListViewDialogListener() {

            @Override
            public void init(final Context context, final ListView lv) {
                lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // 设置选择器
                new ListSelectWrapperUtil(lv, mCouponListDatas, CouponSelectViewHolder.class,
                        ListSelectWrapperUtil.SelectedMode.SINGLE).setCanCancelable(false)// 单选
                        .setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {// 单选回调
                            @Override
                            public void onSelected(SelectedBaseData selectedData, int position) {
                                // Every branch recomputes actualPrice from totalPrice. For
                                // example, a total of 40 with a 5 coupon picked gives 35, whatever
                                // coupon was picked earlier.
                                selectCouponData = (CouponData) selectedData;
                                if (selectCouponData != null && selectCouponData.getUserCouponId() != -1) {
                                    if ("1".equals(selectCouponData.getIsUse())) {
                                        cus_line_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");
                                        actualPrice = DecimalFormatUtils.decimalFormat(DecimalFormatUtils.decimalDoubleSubtract(totalPrice,  String.valueOf(selectCouponData.getActCouponDetail().getCouponAmount())));
                                        cus_line_pay_amount_price_tv.setText("￥" + actualPrice);
                                    } else {
                                        // An unusable coupon is refused: its selected flag is
                                        // cleared, and with selectCouponData null no coupon id is
                                        // sent with the payment.
                                        selectedData.setIsSelected(false);
                                        selectCouponData = null;

                                        setNoCouponText();

                                        actualPrice = totalPrice;
                                        cus_line_pay_amount_price_tv.setText("￥" + totalPrice);
                                    }

                                } else {
                                    // Picking the no-coupon entry (id -1), or a null pick, charges
                                    // the full total.
                                    setNoCouponText();

                                    actualPrice = totalPrice;
                                    cus_line_pay_amount_price_tv.setText("￥" + totalPrice);
                                }

                                // Any pick closes the dialog, so each open allows one selection.
                                couponDialog.dismiss();
                            }

                        }).wrapper();
            }

        }, null);

        couponDialog.show();
    }

    // 支付方式点击
    public void paymentClick(View v)
    {
        // Updates the radio images and bankId. A tap on any other view changes nothing.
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
     * Builds a JSON body of {content: {custOrderNo, bankNo, userCouponId}, common} and sends it.
     * userCouponId is left out when no coupon is selected.
     */
    private void requestPayOrder() {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("custOrderNo", mCusLineOrderPayDate.getOrderNo());
            content.put("bankNo", bankId);
            if (selectCouponData != null) {
                content.put("userCouponId", selectCouponData.getUserCouponId());
            }
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/customizeBusOrder/payOrder.htm", json);

        // bankId doubles as the request key that success() reads back through entity.getKey() to
        // pick the payment SDK. It must be numeric text, or Integer.valueOf throws.
        config.setHttpConstant(Integer.valueOf(bankId));

        RequestEntity.sendRequest(config);
    }

    // 网络请求成功回调
    @InjectHttpOk
    private void success(ResponseEntity entity) {
        // A null entity is ignored. A failed result shows the server message in an alert.
        if (entity != null) {
            if (entity.isSuccessResult()) {
                // Once the server accepts a pay request, the coupon can no longer be changed on
                // this screen.
                cus_line_pay_coupon_select_rl.setEnabled(false);
                int key = entity.getKey();
                // The meta-data values must be stored as integers for these casts to work. A key
                // that matches neither channel only disables the coupon row.
                if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_ALIPAY")) {
                    // For Alipay, payContent is a string handed straight to the SDK. For WeChat,
                    // it is a map.
                    payInfor = (String) entity.getObjectFromXpath("payContent");
                    // 使用支付宝进行支付
                    AliPayUtils aliPayUtils = new AliPayUtils();
                    aliPayUtils.pay(mThis, payInfor, new AliPayUtils.PayResultListener() {
                        @Override
                        public void onSuccess(AliPayResult aliPayResult) {
                            // 支付成功，反馈成功状态
                            redirectPaySuccess();
                        }

                        @Override
                        public void onConfirming(AliPayResult aliPayResult) {
                            // Pending and failed Alipay results only show the SDK memo. The screen
                            // stays open so the user can try again.
                            MessageUtils.showMessage(mThis, aliPayResult.getMemo());
                        }

                        @Override
                        public void onFailure(AliPayResult aliPayResult) {
                            MessageUtils.showMessage(mThis, aliPayResult.getMemo());
                        }
                    });
                } else if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_WEIXIN")) {
                    HashMap<String, Object> map = (HashMap<String, Object>) entity.getObjectFromXpath("payContent");
                    // 使用微信支付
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
                        public void onFailure(BaseResp baseResp, String message) {
                            MessageUtils.showMessage(mThis, message);
                        }

                    });
                }
            } else {
                AppMessageUtils.showAlert(mThis, entity.getMessage());
            }
        }
    }

    /**
     * 接收到通知并进行处理。
     */
    public void onEventMainThread(MsgEvent event) {
        // WeChat results also arrive here as bus events. Success redirects, while cancel and
        // failure show the event message, or a fixed fallback when that message is empty.
        if (event.getEventType() == EventConstant.EVENT_WXPAY_SUCCESS) {
            redirectPaySuccess();
        } else if (event.getEventType() == EventConstant.EVENT_WXPAY_CANCEL) {
            String message;
            if (StringUtils.isStrNotEmpty(event.getMsg())) {
                message = event.getMsg();
            } else {
                message = "用户取消";
            }
            AppMessageUtils.showAlert(mThis, message);
        } else if (event.getEventType() == EventConstant.EVENT_WXPAY_FAILURE) {
            String message;
            if (StringUtils.isStrNotEmpty(event.getMsg())) {
                message = event.getMsg();
            } else {
                message = "支付异常请重试";
            }
            AppMessageUtils.showAlert(mThis, message);
        }
    }

    private void click(View view) {
        // Bound to the pay button and the coupon row by the injected binders on their fields.
        if (view == cus_line_pay_pay_bt) {
            // 支付点击
            requestPayOrder();
        } else if (view == cus_line_pay_coupon_select_rl) {
            showCouponList();
        }
    }

    private View.OnClickListener paymentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            paymentClick(v);
        }
    };

    private void redirectPaySuccess() {
        // Posted before the success screen starts, so listeners for order status changes learn of
        // the payment.
        EventBus.getDefault().post(new OrderStatusChangeMsg().setCusLineTicketPaySuccess(true));
        Intent intent = new Intent(CustomLineOrderPayActivity.this, CustomLineOrderPaySuccessActivity.class);
        intent.putExtra("busTicketInfoData", mCusLineOrderPayDate.getBusTicketInfoData());
        // The success screen receives the discounted actualPrice under the key totalPrice.
        intent.putExtra("totalPrice", actualPrice);
        intent.putExtra("billNo", mCusLineOrderPayDate.getOrderNo());
        startActivity(intent);
        // finish() takes the checkout screen off the back stack, so going back from the success
        // screen does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    private void backPressed() {
        // An expired order closes at once. Otherwise the user must confirm leaving, since the
        // dialog says the order can still be paid from the orders screen within its time limit.
        if (hasOverdue) {
            finish();
        } else {
            DialogUtil.simpleTwoButtonDialog(mThis, "提示",
                    "确认退出支付？(若需继续支付，请在有效时间内到【我的订单】处理。)", "退出支付",
                    new DialogUtil.onPositiveClickListener() {

                        @Override
                        public void click(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown keeps its finish callback from disabling views and showing a
        // dialog after the activity is gone.
        mCountDownPrepare.cancelCountTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
