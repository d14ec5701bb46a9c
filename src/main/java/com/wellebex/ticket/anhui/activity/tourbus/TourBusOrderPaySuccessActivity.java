/*
 * Shows a paid tour order's product name, total and payment time, then asks the server for an
 * after-payment activity and, if one arrives with a link, shows its banner. init stores the
 * injected launch values before initData reads them, and only then sends the activity request.
 * success() recognises the answer by its request key, picks the banner image and attaches a click
 * handler. The handler either opens a share panel or opens the link in a web view. The share
 * helper is set up by initShare just before openShare, so it stays null until the banner is first
 * tapped for sharing.
 */
package com.wellebex.ticket.anhui.activity.tourbus;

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
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合跟团游，自由组合支付成功界面
 * @category 组合跟团游，自由组合支付成功界面
 */
@InjectLayer(R.layout.activity_tour_ticket_pay_success)
public class TourBusOrderPaySuccessActivity extends TicketBaseActivity{
	
	@InjectView
	private TextView tour_order_pay_success_ticket_name_tv;
	
	@InjectView
	private TextView tour_order_pay_success_ticket_totalprice_tv;

	@InjectView
	private TextView tour_order_pay_success_create_time_tv;
	
	/**
	 * Becomes visible only when the activity response has a non-empty link.
	 */
	@InjectView
	ImageView tour_bus_order_pay_success_activity_iv;
	
	/**
	 * The injection binder routes this button's taps to click(View).
	 */
	@InjectView(binders = @InjectBinder(method = "click", listeners = OnClick.class))
	private Button tour_order_pay_success_check_order_bt;
	
	/**
	 * Copied from the launch parameters in init; the button click passes it on to the order detail
	 * screen.
	 */
	private String tourBusOrderNo;
	
	private String productName;
	
	/**
	 * Shown through plain double concatenation, so 128.5 renders as "￥128.5" and 100 as "￥100.0".
	 */
	private double totalPrice;
	
	private Date payTime;
	
	/**
	 * success() compares this value (1) with the key of the response's config to recognise the
	 * activity response.
	 */
	private int REQUEST_SUCCESS_ACTIVITY_BY_TYPE = 1;
	
	/**
	 * Null until initShare assigns the shared instance; the banner click calls initShare before
	 * openShare.
	 */
	private UmengShareUtils umengShareUtils;
	
	@InjectInit
	private void init(@InjectParam("billNo") String tourBusOrderNo,
			@InjectParam("productName") String productName,
			@InjectParam("totalPrice") double totalPrice,
			@InjectParam("payTime") Date payTime){
		Navigation.setTitle(mThis, "支付成功");
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs an analytics event, whose id comes from configuration, before closing the
				// screen.
				MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderPaySuccessActivity_tour_order_back"));
				finish();
			}
		});
		// These fields must be set before initData, which reads all four of them.
		this.tourBusOrderNo = tourBusOrderNo;
		this.productName = productName;
		this.totalPrice = totalPrice;
		this.payTime = payTime;
		initData();
		
		// Sent after the summary is filled, so the summary shows whether or not the request
		// succeeds.
		requestActivityAfterOrderPay();
	}
	
	/**
	 * 初始化界面数据
	 */
	private void initData(){
		tour_order_pay_success_ticket_name_tv.setText(productName);
    	tour_order_pay_success_ticket_totalprice_tv.setText("￥" +totalPrice);
    	// The pattern runs year, month and day together as digits, then a space and a 24-hour
    	// hour:minute.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm");    
    	String DateString = formatter.format(payTime);
    	tour_order_pay_success_create_time_tv.setText("支付时间：" + DateString);
	}
	
	//点击事件
	public void click(View v) {
		if (v == tour_order_pay_success_check_order_bt) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourBusOrderPaySuccessActivity_tour_order_redirect"));
			// The detail screen receives an order object that carries only the bill number, under
			// the extra "orderData".
			BusOrderListData orderData = new BusOrderListData();
			orderData.setBillNo(tourBusOrderNo);
			openActivity(TourBusOrderDetailActivity.class, "orderData",orderData);
		}
	}
	
	/**
	 * 增加订单成功后的活动提示
	 */
	private void requestActivityAfterOrderPay() {
		HttpRequestData requestData = new HttpRequestData();
		// The activity request sends an empty content object; only the common fields from
		// HttpRequestData go with it.
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent without a progress indicator, so the summary stays usable while the activity is
		// fetched.
		RequestConfig config = new RequestConfig(this, RequestConstant.SECURE_UNSHOWPROGRESS, "/act/activityAfterOrderPay.htm",json);
		config.setBeanClass(ActivityDetailData.class);
		config.setObject(this);
		// This constant is the key that success() later reads back from the response config.
		config.setHttpConstant(REQUEST_SUCCESS_ACTIVITY_BY_TYPE);
		RequestEntity.sendRequest(config);
	}
	
	@InjectHttpOk
    private void success(final ResponseEntity r) {
        // 判断此次是否请求数据
        if (r != null) {
            // Responses whose key differs from REQUEST_SUCCESS_ACTIVITY_BY_TYPE are ignored, as is
            // a null response.
            int key = r.getConfig().getKey();
            if (key == REQUEST_SUCCESS_ACTIVITY_BY_TYPE) {
            	final ActivityDetailData activityDetailData = (ActivityDetailData) r.getObject();
            	// Without activity data or a link, the banner stays as the layout defines it and
            	// gets no click handler.
            	if(activityDetailData != null && StringUtils.isStrNotEmpty(activityDetailData.getActIndexUrl())){
            		//活动链接类型(1:无跳转,手动分享，2:跳转网页)
        			final String type = activityDetailData.getType();
        			//活动的链接
        			final String url = activityDetailData.getActIndexUrl();
        			//活动的名称
        			final String subject = activityDetailData.getSubject();
        			//活动的描述
        			final String actDsc = activityDetailData.getActDesc();
        			//活动的广告图片地址
        			final String appActFace = activityDetailData.getAppActFace();
        			//活动分享相关
        			final ActShareData shareData = activityDetailData.getActShare();
        			// Without a remote image, type "1" gets the share drawable and type "2" the
        			// take drawable. Any other type loads nothing but is still made visible below.
        			// Every image is resized to 500x300 and centred inside the view.
        			if (StringUtils.isStrEmpty(appActFace)) {
        				if ("1".equals(type)) {
        					Picasso.with(this).load(R.drawable.order_detail_share_red_imgbtn).resize(500,300)
        							.centerInside().into(tour_bus_order_pay_success_activity_iv);
        				} else if ("2".equals(type)) {
        					Picasso.with(this).load(R.drawable.order_detail_take_red_imgbtn).resize(500,300)
        							.centerInside().into(tour_bus_order_pay_success_activity_iv);
        				}
        			} else {
        				Picasso.with(this).load(appActFace).resize(500,300)
        						.centerInside().into(tour_bus_order_pay_success_activity_iv);
        			}
        			tour_bus_order_pay_success_activity_iv.setVisibility(View.VISIBLE);
        			
        			// The handler captures the final locals above, so later responses cannot
        			// change what an earlier banner does.
        			tour_bus_order_pay_success_activity_iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Type "1" shares the activity; any other type, including "2" or null,
							// opens the link in the coupon web view.
							if("1".equals(type)) {
								if(shareData != null) {
									String shareImageUrl = shareData.getActShareAfter();
									String shareTitle= shareData.getActShareTitle();
									String shareContent= shareData.getActShareContentDes();
									// Each empty share field falls back to the activity's own
									// value: the image to appActFace, the title to the subject,
									// the text to the description.
									shareImageUrl = StringUtils.isStrEmpty(shareImageUrl) ? appActFace : shareImageUrl;
									shareTitle = StringUtils.isStrEmpty(shareTitle) ? subject : shareTitle;
									shareContent = StringUtils.isStrEmpty(shareContent) ? actDsc : shareContent;
									
									initShare(shareImageUrl,shareTitle,shareContent,url);
								}else {
									initShare(appActFace,subject,actDsc,url);
								}
								// initShare has just assigned umengShareUtils, so openShare runs
								// on a configured instance.
								umengShareUtils.openShare();
							}else {
								if(StringUtils.isStrNotEmpty(url)) {
									Intent intent = new Intent();
								    intent.setClass(TourBusOrderPaySuccessActivity.this, CouponWebViewActivity.class);
									// The web view reads the link from the "data" extra.
									intent.putExtra("data",url);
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
	 * Configures the shared share helper: the image is the URL when one is given, otherwise the
	 * launcher icon. It then sets title, text and target link, enables QQ, Sina, WeChat and WeChat
	 * moments, and removes email, QZone, SMS and Tencent.
	 */
	private void initShare(String appActFace,String  title,String actDsc,String url){
		umengShareUtils = UmengShareUtils.getInstance();
		umengShareUtils.init(mThis);
		if (StringUtils.isStrNotEmpty(appActFace)) {
			umengShareUtils.shareImage(appActFace);
			
		}else {
			umengShareUtils.shareImage(R.drawable.ic_launcher);
			
		}
		umengShareUtils.shareTitle(title);
		
		umengShareUtils.shareContent(actDsc);
		
		umengShareUtils.shareTargetUrl(url);
		
		umengShareUtils.shareAppWebSite(url);

		umengShareUtils.shareQQ();
		
		// The Sina text is the description with the link appended directly, e.g. "desc" and "u"
		// give "descu".
		umengShareUtils.shareSina(actDsc+url, appActFace, url, url, title);

		umengShareUtils.shareWeixin();
		
		umengShareUtils.shareWXCircle();

		umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL,SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS,SHARE_MEDIA.TENCENT);
		
	}
	
}
