/*
 * Shows the screen after an order is paid. init receives the order, total price and bill number
 * through @InjectParam, fills the summary views, then asks the server for a post-payment
 * promotion. When the reply has a landing URL, success shows a banner image and wires its tap
 * either to a share panel set up by initShare or to a web page. The check-order button opens the
 * order detail screen with only the bill number.
 */
package com.wellebex.ticket.anhui.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.ActShareData;
import com.wellebex.ticket.anhui.object.ActivityDetailData;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.OrderData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_order_pay_success)
public class OrderPaySuccessActivity extends TicketBaseActivity {

    @InjectView
    TextView order_pay_success_station_tv;
    @InjectView
    TextView order_pay_success_start_time_tv;
    @InjectView
    TextView order_pay_success_create_time_tv;
    @InjectView
    TextView order_pay_success_price_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button order_pay_success_check_order_bt;
    @InjectView
    TextView order_pay_success_busid_tv;
    /**
     * Order passed in by the caller; initData reads the stations, departure date and time, and bus
     * id from it, so it must be set before initData runs.
     */
    private OrderData mOrderData;
    private String totalPrice;
    /**
     * Bill number, used only to build the entry handed to the detail screen when the check-order
     * button is tapped.
     */
    private String billNo;
    @InjectView
    ImageView order_pay_success_activity_iv;
    private UmengShareUtils umengShareUtils;
    /**
     * Tag for the promotion request: it is passed to the request config as its http constant, and
     * success ignores any reply whose config key differs.
     */
    private int REQUEST_SUCCESS_ACTIVITY_BY_TYPE = 1;
    /**
     * Formats the payment time as year-month-day and then a 24-hour time with seconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @InjectInit
    private void init(@InjectParam("orderData") OrderData orderData,
        @InjectParam("totalPrice") String totalPrice, @InjectParam("billNo") String billNo) {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, getString(R.string.title_pay_success));
        mOrderData = orderData;
        this.totalPrice = totalPrice;
        this.billNo = billNo;
        // The summary is filled first and then the request is sent, so the banner is the only view
        // the reply touches.
        initData();
        requestActivityAfterOrderPay();
    }

    /**
     * 初始化订单信息
     *
     */
    private void initData() {
        // The payment time is read from the device clock when this screen is shown, not taken from
        // the order.
        order_pay_success_create_time_tv.setText("支付时间：" + format.format(new Date()));
        // The price is shown as passed in plus the yuan suffix, so 25.00 becomes 25.00元.
        order_pay_success_price_tv.setText(totalPrice + "元");
        // The route is shown as begin-end, so stations A and B show as A-B.
        order_pay_success_station_tv.setText(mOrderData.getBeginStation() + "-"
            + mOrderData.getEndStation());
        order_pay_success_start_time_tv.setText(mOrderData.getLeaveDate() + " "
            + mOrderData.getLeaveTime());

        order_pay_success_busid_tv.setText(mOrderData.getBusId());
    }

    /**
     * Bound by the injection annotation on the check-order button; any other view passed in is
     * ignored.
     */
    public void click(View v) {
        if (v == order_pay_success_check_order_bt) {
            // The analytics event name is looked up in app config by this key.
            MobclickAgent.onEvent(mThis,
                ConfigUtils.getConfigValue("OrderPaySuccessActivity_order_pay_success_check_order_bt"));
            // 跳转到订单界面
            BusOrderListData data = new BusOrderListData();
            // Only the bill number is set, so the detail screen gets nothing else about the order
            // from here.
            data.setBillNo(billNo);
            Intent intent = new Intent(mThis, BusOrderDetailActivity.class);
            intent.putExtra("orderData", data);
            startActivity(intent);
        }
    }

    private void requestActivityAfterOrderPay() {
        // The body has an empty content object and the common fields from HttpRequestData, and the
        // reply is parsed as ActivityDetailData.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            // A JSON failure is only logged, and the request is still sent with whatever keys were
            // already put.
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(this, RequestConstant.SECURE_UNSHOWPROGRESS,
            "/act/activityAfterOrderPay.htm", json);
        config.setBeanClass(ActivityDetailData.class);
        // This activity is the target of the reply, which arrives in success.
        config.setObject(this);
        config.setHttpConstant(REQUEST_SUCCESS_ACTIVITY_BY_TYPE);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        if (entity != null) {
            int key = entity.getConfig().getKey();
            if (key == REQUEST_SUCCESS_ACTIVITY_BY_TYPE) {
                final ActivityDetailData data = (ActivityDetailData) entity.getObject();
                // Nothing is shown unless the reply has a landing URL, so the banner stays as the
                // layout defines it.
                if (data != null && StringUtils.isStrNotEmpty(data.getActIndexUrl())) {
                    final String type = data.getType();
                    final String url = data.getActIndexUrl();
                    final String subject = data.getSubject();
                    final String actDsc = data.getActDesc();
                    final String appActFace = data.getAppActFace();
                    final ActShareData shareData = data.getActShare();
                    // With no server image, the type picks a bundled drawable: type "1" uses
                    // order_detail_share_red_imgbtn and "2" uses order_detail_take_red_imgbtn. Any
                    // other type loads nothing, but the banner is still made visible.
                    if (StringUtils.isStrEmpty(appActFace)) {
                        if ("1".equals(type)) {
                            // resize plus centerInside scales the image to fit inside 500 by 300
                            // pixels and keeps its aspect ratio.
                            Picasso.with(this).load(R.drawable.order_detail_share_red_imgbtn)
                                .resize(500, 300).centerInside().into(order_pay_success_activity_iv);
                        } else if ("2".equals(type)) {
                            Picasso.with(this).load(R.drawable.order_detail_take_red_imgbtn)
                                .resize(500, 300).centerInside().into(order_pay_success_activity_iv);
                        }
                    } else {
                        Picasso.with(this).load(appActFace).resize(500, 300).centerInside()
                            .into(order_pay_success_activity_iv);
                    }
                    order_pay_success_activity_iv.setVisibility(View.VISIBLE);

                    order_pay_success_activity_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type "1" opens the share panel. Every other type, null included,
                            // opens the landing URL in the web view screen.
                            if ("1".equals(type)) {
                                if (shareData != null) {
                                    String actShareTitle = shareData.getActShareTitle();
                                    String actShareContentDes = shareData.getActShareContentDes();
                                    String actShareAfter = shareData.getActShareAfter();
                                    // Each share field falls back to the matching promotion field
                                    // when it is empty: image to appActFace, title to subject, and
                                    // text to actDsc.
                                    if (StringUtils.isStrEmpty(actShareAfter)) {
                                        actShareAfter = appActFace;
                                    }
                                    if (StringUtils.isStrEmpty(actShareTitle)) {
                                        actShareTitle = subject;
                                    }
                                    if (StringUtils.isStrEmpty(actShareContentDes)) {
                                        actShareContentDes = actDsc;
                                    }
                                    initShare(actShareAfter, actShareTitle, actShareContentDes, url);
                                } else {
                                    initShare(appActFace, subject, actDsc, url);
                                }

                                // initShare must run first, because it creates and configures the
                                // umengShareUtils instance that openShare uses.
                                umengShareUtils.openShare();
                            } else {
                                if (StringUtils.isStrNotEmpty(url)) {
                                    Intent intent = new Intent();
                                    intent.setClass(OrderPaySuccessActivity.this,
                                        CouponWebViewActivity.class);
                                    // The web screen receives the URL in the data extra.
                                    intent.putExtra("data", url);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets up the shared UmengShareUtils instance with the image, title, text and target URL. It
     * then adds the QQ, Sina, Weixin and WX circle targets and removes email, Qzone, SMS and
     * Tencent from the panel.
     */
    private void initShare(String appActFace, String title, String actDsc, String url) {
        umengShareUtils = UmengShareUtils.getInstance();
        umengShareUtils.init(mThis);
        // An empty image falls back to the launcher icon.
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
        // The Sina text is the description followed directly by the URL, with no separator.
        umengShareUtils.shareSina(actDsc + url, appActFace, url, url, title);
        umengShareUtils.shareWeixin();
        umengShareUtils.shareWXCircle();
        umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS,
            SHARE_MEDIA.TENCENT);
    }

}
