/*
 * Shows a confirmation screen after a custom-line order is paid, filling text views from the
 * ticket data, price and bill number passed in as extras, then asks the server whether a
 * post-payment activity exists. init must store those three values before initData and the request
 * run, because both read them. The reply arrives in success, which loads a banner image when the
 * activity has an index URL. The banner's click either opens a share panel built by initShare or
 * opens the activity page in a web view. The check-order button opens the order detail screen
 * keyed by the bill number.
 */
package com.wellebex.ticket.anhui.activity.customline;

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
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.ActShareData;
import com.wellebex.ticket.anhui.object.ActivityDetailData;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.BusTicketInfoData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制客运支付成功页面
 */
@InjectLayer(R.layout.activity_order_pay_success)
public class CustomLineOrderPaySuccessActivity extends TicketBaseFragmentActivity {

    @InjectView
    TextView order_pay_success_create_time_tv;
    @InjectView
    TextView order_pay_success_price_tv;
    @InjectView
    TextView order_pay_success_station_tv;
    @InjectView
    TextView order_pay_success_start_time_tv;
    @InjectView
    TextView order_pay_success_busid_tv;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button order_pay_success_check_order_bt;

    @InjectView
    ImageView order_pay_success_activity_iv;
    private BusTicketInfoData busTicketInfoData;
    private String totalPrice;

    private UmengShareUtils umengShareUtils;
    /**
     * success compares this value with the config key of each reply, so only this request's
     * response is handled.
     */
    private int REQUEST_SUCCESS_ACTIVITY_BY_TYPE = 1;
    /**
     * Gives a 24-hour year-month-day hour:minute:second stamp for the payment time line.
     */
    private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String billNo;

    @InjectInit
    private void init(
            @InjectParam("busTicketInfoData") BusTicketInfoData data,
            @InjectParam("totalPrice") String totalPrice,
            @InjectParam("billNo") String billNo) {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis,getString(R.string.title_pay_success));
        this.busTicketInfoData = data;
        this.totalPrice = totalPrice;
        this.billNo = billNo;
        // Order matters: initData reads the fields assigned just above. busTicketInfoData must be
        // non-null, or reading its stations throws.
        initData();
        requestActivityAfterOrderPay();
    }

    private void initData() {
        // The time shown is when this screen is built, taken from the device clock.
        order_pay_success_create_time_tv.setText("支付时间：" + format.format(new Date()));
        order_pay_success_price_tv.setText(totalPrice + "元");
        order_pay_success_station_tv.setText(busTicketInfoData.getBeginStation() + "-" + busTicketInfoData.getEndStation());
        order_pay_success_start_time_tv.setText(busTicketInfoData.getDate() + " " + busTicketInfoData.getDepartTime());
        // Bus id is followed by "次" and two spaces, then the bus type; for example id K12 and type
        // 大巴 give "K12次  大巴".
        order_pay_success_busid_tv.setText(busTicketInfoData.getBusId()+"次  "+busTicketInfoData.getBusType());
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    public void click(View v) {
        // The identity check keeps any other view bound to this method from opening the detail
        // screen.
        if (v == order_pay_success_check_order_bt) {
            //跳转到订单详情
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderPaySuccessActivity_order_pay_success_check_order_bt"));
            BusOrderListData orderListData = new BusOrderListData();
            orderListData.setBillNo(billNo);
            Intent intent = new Intent(mThis, CustomLineOrderDetailActivity.class);
            // The detail screen reads the bill number under the key "cusOrderNo".
            intent.putExtra("cusOrderNo",billNo);
            startActivity(intent);
        }
    }

    /**
     * 订单支付完成后拉取是否有活动接口
     */
    private void requestActivityAfterOrderPay() {
        HttpRequestData data = new HttpRequestData();

        // The content object is sent empty, so the body carries only the common block built by
        // HttpRequestData.
        JSONObject root = new JSONObject();
        JSONObject content = new JSONObject();

        try {
            root.put("content", content);
            root.put("common", data.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is parsed into ActivityDetailData, and the constant set below is the key
        // that success expects back from getKey.
        RequestConfig config = new RequestConfig(this, RequestConstant.SECURE_UNSHOWPROGRESS, "/act/activityAfterOrderPay.htm", root);
        config.setBeanClass(ActivityDetailData.class);
        config.setObject(this);
        config.setHttpConstant(REQUEST_SUCCESS_ACTIVITY_BY_TYPE);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        // A null entity, null data or empty index URL ends here without showing the banner, so the
        // image view keeps its layout visibility.
        if (entity == null) {
            return;
        }
        int key = entity.getConfig().getKey();
        if (key == REQUEST_SUCCESS_ACTIVITY_BY_TYPE) {
            final ActivityDetailData activityDetailData = (ActivityDetailData) entity.getObject();
            if (activityDetailData==null||StringUtils.isStrEmpty(activityDetailData.getActIndexUrl())) {
                return;
            }
            // Copied into finals so the click listener below can still read them after this method
            // returns.
            final String type = activityDetailData.getType();
            final String url = activityDetailData.getActIndexUrl();
            final String subject = activityDetailData.getSubject();
            final String actDsc = activityDetailData.getActDesc();
            final String appActFace = activityDetailData.getAppActFace();
            final ActShareData shareData = activityDetailData.getActShare();
            // With no face image, type "1" loads the share drawable and "2" the take drawable. Any
            // other type loads nothing, but the view is still made visible below.
            if (StringUtils.isStrEmpty(appActFace)) {
                if("1".equals(type)){
                    Picasso.with(this).load(R.drawable.order_detail_share_red_imgbtn).resize(500, 300).centerInside().into(order_pay_success_activity_iv);
                } else if("2".equals(type)){
                    Picasso.with(this).load(R.drawable.order_detail_take_red_imgbtn).resize(500, 300).centerInside().into(order_pay_success_activity_iv);
                }
            }else{
                // Every branch fits the image inside a 500 by 300 pixel box and keeps its aspect
                // ratio.
                Picasso.with(this).load(appActFace).resize(500, 300).centerInside().into(order_pay_success_activity_iv);
            }
            order_pay_success_activity_iv.setVisibility(View.VISIBLE);
            order_pay_success_activity_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type "1", each non-empty share field replaces its default; for example,
                    // an empty share title falls back to subject. Other types open url in
                    // CouponWebViewActivity under the extra "data".
                    if("1".equals(type)) {
                        if (shareData != null) {
                            String actShareTitle = shareData.getActShareTitle();
                            String actShareContentDes = shareData.getActShareContentDes();
                            String actShareAfter = shareData.getActShareAfter();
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
                        // initShare must run first, because it is what assigns umengShareUtils.
                        umengShareUtils.openShare();
                    }else if(StringUtils.isStrNotEmpty(url)){
                        Intent intent = new Intent();
                        intent.setClass(CustomLineOrderPaySuccessActivity.this, CouponWebViewActivity.class);
                        intent.putExtra("data", url);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Sets the share image to appActFace, or to the launcher icon when that is empty. Then sets
     * title, text and url, enables QQ, Sina, Weixin and Weixin circle, and removes email, QZone,
     * SMS and Tencent.
     */
    private void initShare(String appActFace, String title, String actDsc, String url) {
        umengShareUtils = UmengShareUtils.getInstance();
        // Runs on every banner tap, so each tap reconfigures the shared instance with the current
        // values.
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
        // The Sina text is the description followed directly by the url.
        umengShareUtils.shareSina(actDsc + url, appActFace, url, url, title);
        umengShareUtils.shareWeixin();
        umengShareUtils.shareWXCircle();
        umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
    }
}
