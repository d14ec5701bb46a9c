/*
 * Shows one tour-bus order and handles the actions on it. The constructor takes prebuilt views
 * from a name-keyed map and wires their clicks to onClick. requestBillDetail and
 * requestCancelOrder send requests through the DetailViewModel given to setViewModel, and success
 * picks a branch from the response key. A detail response is stored in mOrderDetailData; initData
 * then fills the texts, visibilities, passenger rows and pay countdown, and rebuilds the order,
 * passenger and insurance data that the pay button forwards. A cancel response posts a list
 * refresh and requests the detail again, and the coupon image's two animations keep the
 * isAnimation and status flags current for callers.
 */
package com.wellebex.ticket.anhui.model.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.wellebex.ticket.anhui.activity.order.OrderScanCodeActivity;
import com.wellebex.ticket.anhui.activity.station.StationMapActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusDetailActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusOrderPayActivity;
import com.wellebex.ticket.anhui.activity.tourbus.TourBusRefundsActivity;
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
import com.wellebex.ticket.anhui.utils.DialogUtil.onPositiveClickListener;
import com.wellebex.ticket.anhui.utils.TimeCountDownUtils.TimeCountDownPrepare;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.dialog.SweetDialog;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseCustom and overrides its success callback. The instance is also the shared click
 * listener for the views wired in the constructor, so onClick tells them apart by view identity.
 */
public class TourBusOrderDetailCustom extends BaseCustom implements OnClickListener {
	
	/**
	 * Holds the CustomDialog shown most recently, so the confirm listeners can dismiss it. The
	 * ticket-notice dialog and each insurance-rule dialog all overwrite this one field.
	 */
	private CustomDialog dialog;
	
	/**
	 * The activity used as context for intents, dialogs, Picasso loads, resources and the
	 * countdown title, and the one that starts every follow-on screen.
	 */
	private Activity mThis;
	
	/**
	 * Set only by a detail response, so it is null until one arrives, and most onClick branches
	 * and initData dereference it.
	 */
	private OrderDetailData mOrderDetailData;
	/**
	 * The order-list row passed in. It supplies the bill number for the detail, cancel and pay
	 * calls, and the stations and leave date and time copied into mOrderData.
	 */
	private BusOrderListData mBusOrderListData;
	
	/**
	 * Holds one Passenger per ticket, with only the half-price flag set. initData clears and
	 * refills it, and the pay intent sends it as an extra.
	 */
	private ArrayList<Passenger> mPassengers = new ArrayList<Passenger>();
	/**
	 * The same instance is reused across reloads; initData overwrites its station, date, price and
	 * detail fields each time before the pay button sends it.
	 */
	private OrderData mOrderData = new OrderData();
	/**
	 * Holds the insurance entries of the tickets whose insurance has an ID. It is passed to the
	 * pay screen as an array when not empty.
	 */
	private ArrayList<InsuranceData> insuranceDatas = new ArrayList<InsuranceData>();
	/**
	 * Sum of the non-empty insurance amounts from the last initData run; the refund dialog
	 * subtracts it from the bill amount.
	 */
	private BigDecimal insuranceTotalAmount = BigDecimal.ZERO;

	/**
	 * Assigned only inside initShare, so it stays null until a type "1" coupon image is tapped.
	 */
	private UmengShareUtils umengShareUtils;
	private DetailViewModel detailViewModel;
	
	/**支付倒计时工具**/
	private TimeCountDownPrepare countDownPrepare;
	
	/**
	 * True between an animation's start and end callbacks; read through getIsAnimation.
	 */
	private boolean isAnimation = false;
	/**
	 * Takes the values "in_finished" (the start value), "is_animation" and "out_finished"; read
	 * through getAnimationStatus.
	 */
	private String status = "in_finished";
	
	/**
	 * Every key read here must be in viewMap. A missing key leaves that field null, and the
	 * setOnClickListener calls below then fail for any of the ten views they touch.
	 */
	public TourBusOrderDetailCustom(Activity context, Map<String, View> viewMap, BusOrderListData mBusOrderListData,TimeCountDownPrepare countDownPrepare){
		mThis = context;
		this.mBusOrderListData = mBusOrderListData;
		// The countdown helper is owned by the caller; initData either starts it with the
		// remaining pay time or hides it, and the pay button reads its remaining time.
		this.countDownPrepare = countDownPrepare;
		
		tb_order_detail_name_tv = (TextView) viewMap.get("tb_order_detail_name_tv");
		tb_order_detail_get_ticket_window_tv = (TextView) viewMap.get("tb_order_detail_get_ticket_window_tv");
		tb_order_detail_get_ticket_no_tv = (TextView) viewMap.get("tb_order_detail_get_ticket_no_tv");
		tb_order_detail_get_ticket_password_tv = (TextView) viewMap.get("tb_order_detail_get_ticket_password_tv");
		tb_order_detail_ticket_count_tv = (TextView) viewMap.get("tb_order_detail_ticket_count_tv");
		tb_order_detail_start_station_tv = (TextView) viewMap.get("tb_order_detail_start_station_tv");
		tb_order_detail_start_date_tv = (TextView) viewMap.get("tb_order_detail_start_date_tv");
		tb_order_detail_back_date_tv = (TextView) viewMap.get("tb_order_detail_back_date_tv");
		tb_order_detail_info_notice_tv = (TextView) viewMap.get("tb_order_detail_info_notice_tv");
		tb_order_detail_ticketor_name_tv = (TextView) viewMap.get("tb_order_detail_ticketor_name_tv");
		tb_order_detail_ticketor_mobile_tv = (TextView) viewMap.get("tb_order_detail_ticketor_mobile_tv");
		tb_order_detail_bill_no_tv = (TextView) viewMap.get("tb_order_detail_bill_no_tv");
		tb_order_detail_ticket_create_time_tv = (TextView) viewMap.get("tb_order_detail_ticket_create_time_tv");
		tb_order_detail_customer_service_tv = (TextView) viewMap.get("tb_order_detail_customer_service_tv");
		tb_order_detail_total_price_tv = (TextView) viewMap.get("tb_order_detail_total_price_tv");
		tb_order_detail_total_price_title = (TextView) viewMap.get("tb_order_detail_total_price_title");
		tb_order_detail_refunds_status_tv = (TextView) viewMap.get("tb_order_detail_refunds_status_tv");
		tb_order_detail_refunds_detail_tv = (TextView) viewMap.get("tb_order_detail_refunds_detail_tv");
		tb_order_detail_barcode_tv = (TextView) viewMap.get("tb_order_detail_barcode_tv");
		tb_order_detail_return_station_tv = (TextView) viewMap.get("tb_order_detail_return_station_tv");
		
		tb_order_detail_get_ticket_info_ll = (LinearLayout) viewMap.get("tb_order_detail_get_ticket_info_ll");
		tb_order_detail_date_ll = (LinearLayout) viewMap.get("tb_order_detail_date_ll");
		tb_order_detail_passenger_ll = (LinearLayout) viewMap.get("tb_order_detail_passenger_ll");
		tb_order_detail_return_station_ll = (LinearLayout) viewMap.get("tb_order_detail_return_station_ll");
		tb_order_detail_station_ll = (LinearLayout) viewMap.get("tb_order_detail_station_ll");
		tb_order_detail_barcode_ll = (LinearLayout) viewMap.get("tb_order_detail_barcode_ll");
		
		tb_order_detail_start_station_iv = (ImageView) viewMap.get("tb_order_detail_start_station_iv");
		tb_order_detail_return_station_iv = (ImageView) viewMap.get("tb_order_detail_return_station_iv");
		tb_order_detail_share_coupon_iv = (ImageView) viewMap.get("tb_order_detail_share_coupon_iv");
		tb_order_detail_mask_iv = (ImageView) viewMap.get("tb_order_detail_mask_iv");
		
		tb_order_detail_refunds_info_rl = (RelativeLayout) viewMap.get("tb_order_detail_refunds_info_rl");
		tb_order_detail_bottom_rl = (RelativeLayout) viewMap.get("tb_order_detail_bottom_rl");
		tb_order_detail_mask_root_rl = (RelativeLayout) viewMap.get("tb_order_detail_mask_root_rl");
		tb_order_detail_mask1_transparent_rl = (RelativeLayout) viewMap.get("tb_order_detail_mask1_transparent_rl");
		tb_order_detail_mask2_transparent_rl = (RelativeLayout) viewMap.get("tb_order_detail_mask2_transparent_rl");
		tb_order_detail_mask_rl = (RelativeLayout) viewMap.get("tb_order_detail_mask_rl");
		
		tb_order_detail_cancel_bt = (Button) viewMap.get("tb_order_detail_cancel_bt");
		tb_order_detail_refund_bt = (Button) viewMap.get("tb_order_detail_refund_bt");
		tb_order_detail_pay_bt = (Button) viewMap.get("tb_order_detail_pay_bt");
		
		// All ten views share this listener. The coupon image and the refund-detail text get their
		// own anonymous listeners later, in success and initData.
		tb_order_detail_info_notice_tv.setOnClickListener(this);
		tb_order_detail_pay_bt.setOnClickListener(this);
		tb_order_detail_cancel_bt.setOnClickListener(this);
		tb_order_detail_refund_bt.setOnClickListener(this);
		tb_order_detail_customer_service_tv.setOnClickListener(this);
		tb_order_detail_name_tv.setOnClickListener(this);
		tb_order_detail_start_station_iv.setOnClickListener(this);
		tb_order_detail_return_station_iv.setOnClickListener(this);
		tb_order_detail_barcode_tv.setOnClickListener(this);
		tb_order_detail_mask_iv.setOnClickListener(this);
	}
	
	/**
	 * Package-private view references, assigned once in the constructor and never replaced.
	 */
	TextView tb_order_detail_name_tv,tb_order_detail_get_ticket_window_tv,tb_order_detail_get_ticket_no_tv,
	tb_order_detail_get_ticket_password_tv,tb_order_detail_ticket_count_tv,
	tb_order_detail_start_station_tv,tb_order_detail_start_date_tv,tb_order_detail_back_date_tv,
	tb_order_detail_info_notice_tv,tb_order_detail_ticketor_name_tv,tb_order_detail_ticketor_mobile_tv,
	tb_order_detail_bill_no_tv,tb_order_detail_ticket_create_time_tv,tb_order_detail_customer_service_tv,
	tb_order_detail_total_price_tv,tb_order_detail_total_price_title,tb_order_detail_refunds_status_tv,
	tb_order_detail_refunds_detail_tv,tb_order_detail_barcode_tv,tb_order_detail_return_station_tv;
	
	LinearLayout tb_order_detail_get_ticket_info_ll,tb_order_detail_date_ll,tb_order_detail_passenger_ll,
	tb_order_detail_return_station_ll,tb_order_detail_station_ll,tb_order_detail_barcode_ll;
	
	ImageView tb_order_detail_start_station_iv,tb_order_detail_return_station_iv,tb_order_detail_share_coupon_iv,tb_order_detail_mask_iv;
	
	RelativeLayout tb_order_detail_refunds_info_rl,tb_order_detail_bottom_rl,tb_order_detail_mask_root_rl,tb_order_detail_mask1_transparent_rl,tb_order_detail_mask2_transparent_rl,tb_order_detail_mask_rl;
	
	Button tb_order_detail_cancel_bt,tb_order_detail_refund_bt,tb_order_detail_pay_bt;
	
	/**
	 * Must be called before either request method, since both pass their config straight to
	 * detailViewModel.requestDetail.
	 */
	public void setViewModel(DetailViewModel viewModel) {
		this.detailViewModel = viewModel;
	}

	//请求旅游车订单详情
	private void requestBillDetail(){
		// The constant REQUEST_SUCCESS_ORDER_DETAIL set below is the value success switches on for
		// a detail response, so the two must change together.
		JSONObject json = getRequestContent(mBusOrderListData.getBillNo());
		// The body from getRequestContent holds billNo and userId. setBeanClass makes the response
		// parse into OrderDetailData, which the detail branch of success casts back.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/tourBusOrder/tourBusOrderDetail.htm", json);
		config.setBeanClass(OrderDetailData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);
		detailViewModel.requestDetail(config);
	}
	
	/**
	 * 旅游车取消订单
	 */
	private void requestCancelOrder(){
		// The cancel body adds userName to billNo and userId. A JSONException is only printed, and
		// the request is still sent with whatever keys were put before it.
		JSONObject json = new JSONObject();
		try {
			json.put("billNo", mBusOrderListData.getBillNo());
			json.put("userId", MainApplication.getInstance().getUserData().getUserId());
			json.put("userName", MainApplication.getInstance().getUserData().getUserName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No bean class is set, and the cancel branch of success never reads the entity's object.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/tourBusOrder/cancelorder.htm", json);
		// The constant REQUEST_SUCCESS_ORDER_CANCEL set here matches the cancel branch in success.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_CANCEL);
		detailViewModel.requestDetail(config);
	
	}
	
	/**
	 * 申请退款界面
	 */
	private void requestRefundOrder(){
		// Sends no request itself: it builds a payload from the loaded detail and hands it to
		// TourBusRefundsActivity through InitializeData, so it needs mOrderDetailData to be set.
		JSONObject json = new JSONObject();
		JSONArray ticketList = new JSONArray();
		JSONArray passengerList = new JSONArray();
		
		try {
			json.put("billNo", mOrderDetailData.getBillNo());
			json.put("productName", mOrderDetailData.getTourBusTicketData().getProductName());
			
			List<TicketDetailData> datas = mOrderDetailData.getTicketLists();
			
			// Each ticket adds one entry to ticketList and one to passengerList at the same index.
			// For example, two tickets give two arrays of length 2 whose positions match.
			for(TicketDetailData data : datas){
				JSONObject ticket = new JSONObject();
				JSONObject passenger = new JSONObject();
				
				ticket.put("ticketId", data.getTicketId());
				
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
			
			// The intent is built only after every put has succeeded; a JSONException skips
			// startActivity, so the refund screen does not open.
			Intent it = new Intent(mThis, TourBusRefundsActivity.class);
			new InitializeData(it, json);
			mThis.startActivity(it);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds the detail request body from the given bill number and the current user's ID; a
	 * JSONException is printed and the partly filled object is returned.
	 */
	private JSONObject getRequestContent(String billNo) {
		JSONObject json = new JSONObject();
		try {
			json.put("billNo", billNo);
			json.put("userId", MainApplication.getInstance().getUserData().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The key from the response config picks the branch. For key REQUEST_SUCCESS_ORDER_DETAIL, a
	 * null object leaves the screen as it was. For key REQUEST_SUCCESS_ORDER_CANCEL, the order list
	 * is told to refresh and the detail is re-requested, so buttons and countdown follow the new
	 * state.
	 */
	@Override
	public void success(ResponseEntity entity) {
		int key = entity.getConfig().getKey();
		switch (key) {
		case HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL://订单查询
			// The cast relies on setBeanClass(OrderDetailData.class) in requestBillDetail. When
			// the object is null, initData is not run and the activity block is skipped.
			mOrderDetailData = (OrderDetailData) entity.getObject();
			if(mOrderDetailData != null){
				
				initData();
				
				if(mOrderDetailData.getIsActivity()){
					final ActivityDetailData activityDetail = mOrderDetailData.getActivityDetail();
					// The coupon image is shown and given a listener only when the order is an
					// activity order, the activity detail exists and its index URL is not empty.
					if(activityDetail != null&&StringUtils.isStrNotEmpty(activityDetail.getActIndexUrl())){

                        final String type = activityDetail.getType();
                        final String url = activityDetail.getActIndexUrl();
                        final String subject = activityDetail.getSubject();
                        final String actDsc = activityDetail.getActDesc();

						final String appActFace = activityDetail.getAppActFace();
						final ActShareData shareData = activityDetail.getActShare();
						
						// With no face image, type "1" and "2" each load a bundled drawable and
						// any other type loads nothing, yet the view is still made visible below.
						// Every load is resized to 500 by 300 with centerInside.
						if(StringUtils.isStrEmpty(appActFace)){//无活动图片
							if("1".equals(type)){
								Picasso.with(mThis).load(R.drawable.order_detail_share_red_imgbtn).resize(500, 300).centerInside().into(tb_order_detail_share_coupon_iv);
							}else if("2".equals(type)){
								Picasso.with(mThis).load(R.drawable.order_detail_take_red_imgbtn).resize(500, 300).centerInside().into(tb_order_detail_share_coupon_iv);
							}
						}else{
							Picasso.with(mThis).load(appActFace).resize(500, 300).centerInside().into(tb_order_detail_share_coupon_iv);
						}
						
						tb_order_detail_share_coupon_iv.setVisibility(View.VISIBLE);
						tb_order_detail_share_coupon_iv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// For type "1", each empty share field falls back: the image to
								// appActFace, the title to subject, the description to actDesc.
								// For example, an empty share title with subject "S" shares the
								// title "S". initShare must run before openShare because it
								// creates umengShareUtils.
								if("1".equals(type)){//分享
									if(shareData != null){//有分享信息
										String actShareTitle = shareData.getActShareTitle();
										String actShareContentDes = shareData.getActShareContentDes();
										String actShareAfter = shareData.getActShareAfter();
										
										if(StringUtils.isStrEmpty(actShareAfter)){
											actShareAfter = appActFace;
										}
										if(StringUtils.isStrEmpty(actShareTitle)){
											actShareTitle = subject;
										}
										if(StringUtils.isStrEmpty(actShareContentDes)){
											actShareContentDes = actDsc;
										}
										
										initShare(actShareAfter,actShareTitle,actShareContentDes,url);
									}else{//没有分享信息
										initShare(appActFace,subject,actDsc,url);
									}
									umengShareUtils.openShare();
								}else{//领券/立减
									// Any type other than "1" opens the coupon web view with the
									// URL as the "data" extra. The URL was already checked as
									// non-empty before this listener was set.
									if(StringUtils.isStrNotEmpty(url)){
										Intent intent = new Intent();
										intent.setClass(mThis, CouponWebViewActivity.class);
										intent.putExtra("data", url);
										mThis.startActivity(intent);
									}
								}
							}
						});
					}//有活动链接
				}//是活动
			}//数据不为空
			
			break;
		case HttpConstant.REQUEST_SUCCESS_ORDER_CANCEL://取消订单
			Toast.makeText(mThis, "支付取消成功", Toast.LENGTH_SHORT).show();
			
			//取消成功,通知订单列表刷新
			EventBus.getDefault().post(new OrderStatusChangeMsg().setTourBusTicketStatusChanged(true));
			
			requestBillDetail();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both station buttons parse their coordinate strings with Float.valueOf, and open the map
		// only when both are non-empty, showing an alert otherwise. The start station reads
		// busInfo; the return station below reads tourBusTicketData.
		if(v == tb_order_detail_start_station_iv){//车站定位
			Intent intent = new Intent(mThis, StationMapActivity.class);
			String longitude = mOrderDetailData.getBusInfo().getLongitude();
			String latitude = mOrderDetailData.getBusInfo().getLatitude();
			if(StringUtils.isStrNotEmpty(longitude)&&StringUtils.isStrNotEmpty(latitude)){
				intent.putExtra("longitude", Float.valueOf(longitude));
				intent.putExtra("latitude", Float.valueOf(latitude));
				mThis.startActivity(intent);
			}else{
				AppMessageUtils.showAlert(mThis, "获取定位信息失败");
			}
			
		}else if(v == tb_order_detail_return_station_iv){//站点定位
			Intent intent = new Intent(mThis, StationMapActivity.class);
			String longitude = mOrderDetailData.getTourBusTicketData().getLongitude();
			String latitude = mOrderDetailData.getTourBusTicketData().getLatitude();
			if(StringUtils.isStrNotEmpty(longitude)&&StringUtils.isStrNotEmpty(latitude)){
				intent.putExtra("longitude", Float.valueOf(longitude));
				intent.putExtra("latitude", Float.valueOf(latitude));
				mThis.startActivity(intent);
			}else{
				AppMessageUtils.showAlert(mThis, "获取定位信息失败");
			}
			
		}else if(v == tb_order_detail_pay_bt){//去支付
			// The bill number comes from the list row and the rest from the loaded detail.
			// timeRemain is read from the running countdown, so the pay screen gets the time left
			// at the moment of the tap.
			Intent it = new Intent(mThis, TourBusOrderPayActivity.class);
			it.putExtra("billNo", mBusOrderListData.getBillNo());
			it.putExtra("productName", mOrderDetailData.getTourBusTicketData().getProductName());

			it.putExtra("orderData", mOrderData);
			it.putExtra("passengers", mPassengers);
			it.putExtra("totalPrice", mOrderDetailData.getBillAmount());
			it.putExtra("timeRemain", countDownPrepare.getTimeRemain());
			
			// When a coupon has been used, isUsedCoupon is set to 1 and the used list is sent;
			// otherwise the available list goes without the isUsedCoupon extra.
			if (mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
				it.putExtra("isUsedCoupon", 1);
				it.putExtra("couponList", (ArrayList<CouponData>) mOrderDetailData.getHasUsedCouponList());
			} else {
				it.putExtra("couponList", (ArrayList<CouponData>) mOrderDetailData.getCouponList());
			}
			
			// Insurance is sent only when present, as an array filled by toArray into one sized to
			// the list.
			if(!insuranceDatas.isEmpty()){
				InsuranceData[] d = new InsuranceData[insuranceDatas.size()];
				it.putExtra("insurance", insuranceDatas.toArray(d));
			}
			
			mThis.startActivity(it);
		}else if(v == tb_order_detail_cancel_bt){//取消订单
			// The cancel request runs only from the dialog's positive button, so dismissing the
			// dialog leaves the order unchanged.
			DialogUtil.simpleTwoButtonDialog(mThis, "提示", "是否取消订单？", "取消订单", new onPositiveClickListener() {
				@Override
				public void click(DialogInterface dialog, int which) {
					requestCancelOrder();
				}
			});
		}else if(v == tb_order_detail_refund_bt){//申请退款
			requestRefundOrder();
		}else if(v == tb_order_detail_customer_service_tv){
			mThis.startActivity(new Intent(mThis,CustomerServiceCenterActivity.class));
		}else if(v == tb_order_detail_info_notice_tv){//取票须知
			// The ticket notice uses string resources shown full-size as HTML text; its confirm
			// button goes through dialogButtonOnClick.
			CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.ticket_role_title), 
					 		 v.getContext().getResources().getString(R.string.ticket_role), 
					 		 v.getContext().getResources().getString(R.string.ticket_role_confirm), 
					 		 CustomDialogStyle.FULL, CustomDialogStyle.HTMLTEXT);
		}else if (v == tb_order_detail_name_tv) {
			Intent intent = new Intent(mThis, TourBusDetailActivity.class);
			intent.putExtra("data", mOrderDetailData.getTourBusTicketData().getRouteId());
			mThis.startActivity(intent);
		}else if(v == tb_order_detail_barcode_tv){
			Intent intent = new Intent(mThis, OrderScanCodeActivity.class);
			// Sends one BarCodeData per ticket, with the bill number and OrderEnums.TICKET, to the
			// scan-code screen.
			intent.putExtra("data", getBarcodeDataList(mOrderDetailData.getTicketLists()));
			intent.putExtra("billNo", mOrderDetailData.getBillNo());
			intent.putExtra("orderType", OrderEnums.TICKET);
			mThis.startActivity(intent);
		}else if(v == tb_order_detail_mask_iv){
			// Fades out and hides the mask, then reports to MainApplication through
			// setLoadedOrderDetail.
			tb_order_detail_mask_root_rl.setAnimation(AnimationUtils.loadAnimation(mThis, R.anim.fade_out));
    		tb_order_detail_mask_root_rl.setVisibility(View.GONE);
    		MainApplication.getInstance().setLoadedOrderDetail();
		}
	}
	

	/**
	 * Dismisses whatever the dialog field holds at click time; CustomDialogShow passes it as the
	 * confirm listener.
	 */
	private OnClickListener dialogButtonOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};
	
	/**
	 * Runs on every detail response, including the reload after a cancel, so each section below
	 * either sets or resets its own visibility.
	 */
	private void initData(){
		Navigation.setTitle(mThis, mOrderDetailData.getBillStateValue());
	
		tb_order_detail_bill_no_tv.setText("订  单  号   " + mOrderDetailData.getBillNo());
		
		String dateStr1 = "";
		String dateStr2 = "";
		
		try {
			// Both dates are parsed as yyyy-MM-dd and shown as month and day with Chinese unit
			// characters. If either parse fails, both strings fall back to their raw values, even
			// when the leave date had already been converted.
			Date date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(mOrderDetailData.getBusInfo().getLeaveDate());
			dateStr1 = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date1);
			
			if(StringUtils.isStrNotEmpty(mOrderDetailData.getTourBusTicketData().getReturnDate())){
				Date date2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(mOrderDetailData.getTourBusTicketData().getReturnDate());
				dateStr2 = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date2);
			}
			
		} catch (ParseException e) {
			dateStr1 = mOrderDetailData.getBusInfo().getLeaveDate();
			dateStr2 = mOrderDetailData.getTourBusTicketData().getReturnDate();
			e.printStackTrace();
		}
		
		tb_order_detail_start_date_tv.setText("出行日期   " +dateStr1);
		
		if(StringUtils.isStrNotEmpty(mOrderDetailData.getTourBusTicketData().getReturnDate())){
			tb_order_detail_back_date_tv.setText("返程日期   " + dateStr2);
			tb_order_detail_back_date_tv.setVisibility(View.VISIBLE);
		}else{
			tb_order_detail_back_date_tv.setVisibility(View.GONE);
		}
		
		
        // These combine the formatted date with the time; the callback below uses them only when
        // the return date and the return time are both non-empty.
        final String leaveDateStr = dateStr1 +" "+ mOrderDetailData.getBusInfo().getLeaveTime();
        final String returnDateStr = dateStr2 +" "+ mOrderDetailData.getTourBusTicketData().getReturnTime();

		// The callback builds the ticket info from busInfo and sets the sale count to the order's
		// ticket count. The leave and return times are replaced only for round trips that have a
		// return date and a return time.
		BusTicketInfoWrapperUtils.with(mThis).changeData(new BusTicketInfoWrapperUtils.Func<BusTicketInfoData>(){
        	@Override
        	public BusTicketInfoData call() {
        		BusTicketInfoData data = mOrderDetailData.getBusInfo().toInfoData();
        		data.setSaleNum(mOrderDetailData.getTicketCount());
        		//旅游车车票信息,多个时间配置
        		if(StringUtils.isStrNotEmpty(mOrderDetailData.getTourBusTicketData().getReturnDate()) && StringUtils.isStrNotEmpty(mOrderDetailData.getTourBusTicketData().getReturnTime())){
        			
        			data.setLeaveTime(leaveDateStr);
        			data.setReturnTime(returnDateStr);
        		
        		}
        		return data;
        	} 
        }).invokeData();

		if(StringUtils.isStrNotEmpty(mOrderDetailData.getTourBusTicketData().getProductName())){
			tb_order_detail_name_tv.setText(mOrderDetailData.getTourBusTicketData().getProductName());
			tb_order_detail_name_tv.setVisibility(View.VISIBLE);
		}else{
			tb_order_detail_name_tv.setVisibility(View.GONE);
		}
		
		tb_order_detail_start_station_tv.setText("出行   " + mOrderDetailData.getBusInfo().getDepotAddress());
		tb_order_detail_return_station_tv.setText("返程   " + mOrderDetailData.getTourBusTicketData().getReturnAddress());
		// The phone number is shown masked through CommonUtils.setSecurePhoneNumber.
		tb_order_detail_ticketor_mobile_tv.setText(CommonUtils.setSecurePhoneNumber(mOrderDetailData.getPhone()));
		tb_order_detail_ticketor_name_tv.setText(mOrderDetailData.getTicketOwner());
		tb_order_detail_ticket_create_time_tv.setText("购票时间   " + mOrderDetailData.getBillCreateDate());
		tb_order_detail_ticket_count_tv.setText(mOrderDetailData.getTicketCount() + "张");
		tb_order_detail_total_price_tv.setText("￥" + mOrderDetailData.getBillAmount());
		
		// These blocks start hidden on every run; the pickup-info and refund branches below show
		// again only the ones that apply.
		tb_order_detail_station_ll.setVisibility(View.GONE);
		tb_order_detail_date_ll.setVisibility(View.GONE);
		
		tb_order_detail_get_ticket_info_ll.setVisibility(View.GONE);
		tb_order_detail_refunds_info_rl.setVisibility(View.GONE);
		
		// Pay and cancel both follow getCanPay, and refund follows getCanReturnTicket.
		tb_order_detail_pay_bt.setVisibility(mOrderDetailData.getCanPay()?View.VISIBLE:View.GONE);
		tb_order_detail_cancel_bt.setVisibility(mOrderDetailData.getCanPay()?View.VISIBLE:View.GONE);
		tb_order_detail_refund_bt.setVisibility(mOrderDetailData.getCanReturnTicket()?View.VISIBLE:View.GONE);
		
		if(mOrderDetailData.getCanPay()){
			tb_order_detail_get_ticket_info_ll.setVisibility(View.GONE);
			
			// payRemainTime is parsed as a long and given to the countdown, which is set to hide
			// the pay and cancel buttons. An order that cannot be paid hides the countdown
			// instead.
			long time = Long.parseLong(mOrderDetailData.getPayRemainTime());
			countDownPrepare
				.setShouldHideView(tb_order_detail_pay_bt, tb_order_detail_cancel_bt)
				.setTimeMillisInFuture(time)
				.startTimeCount();
			
			tb_order_detail_total_price_title.setText(mThis.getResources().getString(R.string.order_pay_total_price));
		}else{
			countDownPrepare.hide();
		}
		
		// Pickup info needs both the fetch number and the password. Commas in the password become
		// line breaks, so "a,b" shows as two lines.
		if(StringUtils.isStrNotEmpty(mOrderDetailData.getFetchTicketNo()) && StringUtils.isStrNotEmpty(mOrderDetailData.getBillPassword())){
			tb_order_detail_total_price_title.setText(mThis.getResources().getString(R.string.order_pay_total_price));
			tb_order_detail_get_ticket_info_ll.setVisibility(View.VISIBLE);
			tb_order_detail_get_ticket_no_tv.setText(mOrderDetailData.getFetchTicketNo());
			String billPassword = mOrderDetailData.getBillPassword();
			billPassword = billPassword.replaceAll(",", "\n");
			tb_order_detail_get_ticket_password_tv.setText(billPassword);
			tb_order_detail_station_ll.setVisibility(View.VISIBLE);
			
			// The return-station row is shown only when a return address exists; this method never
			// hides it.
			if(StringUtils.isStrNotEmpty(mOrderDetailData.getTourBusTicketData().getReturnAddress())){
				tb_order_detail_return_station_ll.setVisibility(View.VISIBLE);
			}
			
			tb_order_detail_barcode_ll.setVisibility(View.VISIBLE);
			
			if(StringUtils.isStrNotEmpty(mOrderDetailData.getCheckGate())){
				tb_order_detail_get_ticket_window_tv.setText(mOrderDetailData.getCheckGate());
				tb_order_detail_get_ticket_window_tv.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the check-gate text's space in the layout, unlike GONE.
				tb_order_detail_get_ticket_window_tv.setVisibility(View.INVISIBLE);
			}
			//是否支持二维码
			if(mOrderDetailData.getBusInfo().getIsDbarcode()){
				tb_order_detail_barcode_tv.setVisibility(View.VISIBLE);
			}else{
				tb_order_detail_barcode_tv.setVisibility(View.GONE);
			}
			
		}else{//无取票信息
			// With no pickup info, the mask and the barcode block are both hidden.
			tb_order_detail_mask_root_rl.setVisibility(View.GONE);//遮罩隐藏
			tb_order_detail_barcode_ll.setVisibility(View.GONE);//二维码隐藏
		}
		
		if(mOrderDetailData.getCanReturnTicket()){
			if(StringUtils.isStrNotEmpty(mOrderDetailData.getFetchTicketNo()) && StringUtils.isStrNotEmpty(mOrderDetailData.getBillPassword())){
				
			}
		}
		
		// The refund block and its detail listener are set only for a successful refund; the
		// dialog reads the insurance total that this run of initData computes further down.
		if(mOrderDetailData.isRefundSuccess()){//退款成功,显示退款信息
			tb_order_detail_refunds_info_rl.setVisibility(View.VISIBLE);
			tb_order_detail_refunds_status_tv.setText(mOrderDetailData.getBillStateValue());
			tb_order_detail_refunds_detail_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SweetDialog sweetDialog = new SweetDialog(mThis, R.layout.dialog_refunds_detail);
					sweetDialog.setCancelable(true);
					sweetDialog.setCanceledOnTouchOutside(true);
					sweetDialog.show();
					
					LinearLayout refundsMessageLayout = (LinearLayout) sweetDialog.findViewById(R.id.refunds_message_layout);
					TextView refundsMessage = (TextView) sweetDialog.findViewById(R.id.refunds_message);
					TextView refundsTotalPriceTv = (TextView) sweetDialog.findViewById(R.id.refunds_total_price);
					TextView refunds_charge = (TextView) sweetDialog.findViewById(R.id.refunds_charge);
					TextView refunds_coupon = (TextView) sweetDialog.findViewById(R.id.refunds_coupon);
					TextView refunds_amount = (TextView) sweetDialog.findViewById(R.id.refunds_amount);
					
					if(StringUtils.isStrNotEmpty(mOrderDetailData.getRefundMessage())){
						refundsMessage.setText(mOrderDetailData.getRefundMessage());
					}else{
						refundsMessageLayout.setVisibility(View.GONE);
					}
					// The refund total is the bill amount minus the insurance total, plus the
					// coupon amount. For example, a bill of 100 with 10 of insurance and a coupon
					// of 5 shows 95.
					String billFullAmount = mOrderDetailData.getBillAmount();
					//保险总额大于0
					if(insuranceTotalAmount.compareTo(BigDecimal.ZERO)==1){
						billFullAmount = DecimalFormatUtils.decimalStringSubtract(mOrderDetailData.getBillAmount(), insuranceTotalAmount.toString());
					}
					// Defaults to "0", and only the first used coupon counts; its amount also
					// fills the coupon row.
					String couponAmount = "0";
					
					//使用红包
					if(mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()){
						refunds_coupon.setText("- ￥"+mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount());
						couponAmount = mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount();
					}
					
					//红包金额不能为空
					if(StringUtils.isStrNotEmpty(couponAmount)){
						billFullAmount = DecimalFormatUtils.decimalStringAdd(billFullAmount, couponAmount);
					}
					
					refundsTotalPriceTv.setText("￥" + StringUtils.decimalKillZeroFormat(billFullAmount));
					
					// The charge row is filled only when a charge exists, while the refund amount
					// is always written.
					if(StringUtils.isStrNotEmpty(mOrderDetailData.getRefundCharge())){
						refunds_charge.setText("- ￥"+ StringUtils.decimalKillZeroFormat(mOrderDetailData.getRefundCharge()));
					}
					refunds_amount.setText("￥" + StringUtils.decimalKillZeroFormat(mOrderDetailData.getRefundAmount()));
					
				}
			});
		}
	
		// The passenger rows, both lists and the insurance total are cleared before rebuilding, so
		// a second call after a cancel or a reload does not duplicate entries or sums.
		tb_order_detail_passenger_ll.removeAllViews();
		
		// The stations, date and time come from the list row and not from the detail.
		mOrderData.setBeginStation(mBusOrderListData.getBeginStation());
		mOrderData.setEndStation(mBusOrderListData.getEndStation());
		mOrderData.setLeaveDate(mBusOrderListData.getLeaveDate());
		mOrderData.setLeaveTime(mBusOrderListData.getLeaveTime());
		mOrderData.setOrderDetailData(mOrderDetailData);
		
		// Each price keeps the fee of the last ticket of its kind. Type "1" sets the full price
		// and any other type sets the half price; for example, types 1, 2, 1 with fees 50, 25, 48
		// give full 48 and half 25.
		String halfPrice = "";
		String fullPrice = "";
		
		List<TicketDetailData> passengers = mOrderDetailData.getTicketLists();
		mPassengers.clear();
		insuranceDatas.clear();
		insuranceTotalAmount = BigDecimal.ZERO;
		
		for (int i = 0; i < passengers.size(); i++) {
			TicketDetailData p = passengers.get(i);
			
			Passenger pa = new Passenger();
			// Only ticket type "2" counts as half price for the Passenger sent to the pay screen.
			pa.setIsHalf(p.getTicketType().equals("2"));
			mPassengers.add(pa);
			if(p.getTicketType().equals("1"))
				fullPrice = p.getTicketFee();
			else 
				halfPrice=p.getTicketFee();
			
			// A fresh row is inflated for each ticket and added to the passenger container, which
			// was emptied above.
			View v = View.inflate(mThis, R.layout.item_order_detail_passenger, null);
			
			TextView name = (TextView) v.findViewById(R.id.item_order_detail_name_tv);
			TextView seat = (TextView) v.findViewById(R.id.item_order_detail_seat_tv);
			TextView idCard = (TextView) v.findViewById(R.id.item_order_detail_idcard_tv);
			TextView status = (TextView) v.findViewById(R.id.item_order_detail_status_tv);
			TextView price = (TextView) v.findViewById(R.id.item_order_detail_price_tv);
			TextView priceType = (TextView) v.findViewById(R.id.item_order_detail_price_type_tv);
			
			//保险
			TextView insuranceAmount = (TextView) v.findViewById(R.id.item_order_detail_insurance);
			LinearLayout insuranceLl = (LinearLayout) v.findViewById(R.id.item_order_detail_insurance_ll);
			TextView insuranceId = (TextView) v.findViewById(R.id.item_order_detail_insurance_id_tv);
			TextView insuranceStatus = (TextView) v.findViewById(R.id.item_order_detail_insurance_status_tv);
			ImageView insuranceRule = (ImageView) v.findViewById(R.id.item_order_detail_insurance_rule);
			
			
			
			TextView indexTv = (TextView) v.findViewById(R.id.index_tv);
			// Evaluates as (i+1) followed by "", so the first row shows "1" and not "01".
			indexTv.setText(i+1+"");
			// Each row's rule icon builds a new insurance-rule dialog and stores it in the shared
			// dialog field, so its confirm listener dismisses that dialog.
			insuranceRule.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
			    	CustomDialogStyle style = new CustomDialogStyle(v.getContext().getResources().getString(R.string.insurance_role_title), 
																	v.getContext().getResources().getString(R.string.insurance_role));
			    	style.setConfirmText(v.getContext().getResources().getString(R.string.insurance_role_confirm));
			    	style.setType(CustomDialogStyle.FULL);
			    	style.setContentType(CustomDialogStyle.HTMLTEXT);
			    	dialog = new CustomDialog(v.getContext(), style, new OnClickListener(){
														  @Override
														  public void onClick(View view) {
															  dialog.dismiss();
														  }
												  	},
												  	null);
			    	dialog.show();
				}
			});
			
			
			name.setText(cutNameSeat(p.getPassenger()));
			// The seat is trimmed before the emptiness check, so a seat of only spaces also hides
			// the seat text.
			if(StringUtils.isStrEmpty(p.getTicketSeat().trim())){
				seat.setVisibility(View.GONE);
			}else{
				seat.setVisibility(View.VISIBLE);
				seat.setText("座位号 " + p.getTicketSeat());
			}

			// The ID number is shown masked through CommonUtils.setSecureIDNumber, after the ID
			// type label.
			idCard.setText(p.getIdTypeValue() + " " + CommonUtils.setSecureIDNumber(p.getIdCode()));
			status.setText(p.getTicketStatusValue());
			price.setText("￥" + p.getTicketFee());
			priceType.setText(p.getTicketTypeValue());
			InsuranceData d = p.getInsurance();
			// Insurance counts only when it has a non-null ID. The policy and status rows hide
			// separately when empty, the amount adds to the total only when non-empty, and the
			// entry joins insuranceDatas either way.
			if(d!=null&&d.getInsuranceId()!=null){
				insuranceAmount.setText("￥"+d.getInsuranceAmount());
				if(StringUtils.isStrNotEmpty(d.getInsurancePolicyNo())){
					// ColorPhrase colors the part inside the braces, here the policy number.
					CharSequence c = ColorPhrase.from("保单号 {"+d.getInsurancePolicyNo()+"}").innerColor(ContextCompat.getColor(mThis, R.color.purple_blue)).format();
					insuranceId.setText(c);
				}else{
					insuranceId.setVisibility(View.GONE);
				}
				if(StringUtils.isStrNotEmpty(d.getInsuranceStateValue())){
					insuranceStatus.setText(d.getInsuranceStateValue());
				}else{
					insuranceStatus.setVisibility(View.GONE);
				}
				if(StringUtils.isStrNotEmpty(d.getInsuranceAmount())){
					insuranceTotalAmount = insuranceTotalAmount.add(new BigDecimal(d.getInsuranceAmount()));
				}
				insuranceDatas.add(d);
			}else{
				insuranceLl.setVisibility(View.GONE);
			}
			
			

			
			tb_order_detail_passenger_ll.addView(v);
			
			// Adds a one-pixel divider after every row but the last, so n tickets get n−1
			// dividers.
			if(i < passengers.size() - 1){
				RelativeLayout lineBreak = new RelativeLayout(mThis);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				lineBreak.setBackgroundColor(ContextCompat.getColor(mThis, R.color.gray_bg));
				tb_order_detail_passenger_ll.addView(lineBreak,lp);
			}
		}
		
		// With a coupon used, the total shows the coupon note in braces at 15sp in white, while
		// the rest of the text is orange.
		if(mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()){//订单使用了红包
			CharSequence c = ColorPhrase.from("￥"+mOrderDetailData.getBillAmount()+" {(红包抵扣"+mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount()+"元)}")
									    .innerSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, mThis.getResources().getDisplayMetrics()))
									    .innerColor(ContextCompat.getColor(mThis, R.color.white_bg)).outerColor(ContextCompat.getColor(mThis, R.color.orange_text)).format();
			tb_order_detail_total_price_tv.setText(c);
		}
		// Set after the loop so the last fee of each type is stored.
		mOrderData.setHalfPrice(halfPrice);
		mOrderData.setFullPrice(fullPrice);
	}
	

	/**
	 * A type or contentType of -1 or below leaves that part of the style at its default; every
	 * call shown here passes real values.
	 */
	private void CustomDialogShow(Context context, String title, 
								  String content, 
								  String confirmText,
								  int type,
								  int contentType) {
		CustomDialogStyle style = new CustomDialogStyle(title, content);
		style.setConfirmText(confirmText);
		if(type > -1){
			style.setType(type);
		}
		if(contentType > -1){
			style.setContentType(contentType);
		}
		dialog = new CustomDialog(context, 	  style,
										  	  dialogButtonOnClick,
										  	  null);
		dialog.show();
	}
	
	/**
	 * 截取姓名中括号前的部分
	 * @param name
	 * @return
	 */
	private String cutNameSeat(String name){
		// Cuts the name at the first "(" only when it is not at the start. For example, "AB(3)"
		// becomes "AB", while "(3)" and names without a bracket are returned whole.
		int i = name.indexOf("(");
		if(i>0)
			return name.substring(0, i);
		else 
			return name;	
	}
	
	/**
	 * 获取是否在动画中的标志位
	 * @return
	 */
	public boolean getIsAnimation(){
		// Lets callers skip starting a new coupon animation while one is running.
		return isAnimation;
	}
	
	/**
	 * 获取此时动画状态
	 * @return
	 */
	public String getAnimationStatus(){
		return status;
	}
	
	/**
	 * 优惠券的动画
	 */
	public void setDogAnimation_out(){
		// Both setters run the matching animation on the coupon image, so the image must have been
		// wired by the constructor.
		DogAnimation_out(tb_order_detail_share_coupon_iv);
	}
	
	public void setDogAnimation_in(){
		DogAnimation_in(tb_order_detail_share_coupon_iv);
	}
	
	//进入动画
	public void DogAnimation_in(View view){
		// fillAfter keeps the image at the animation's end position. The start callback marks the
		// animation running, and the end callback sets "in_finished" and makes the image clickable
		// again.
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.coupon_orderdetail_anim_in);
		animation.setFillAfter(true);//设置为true，动画转化结束后被应用
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				//动画开始时,表示进入动画阶段
				status = "is_animation";
				isAnimation = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画完成,表示优惠券进入完毕
				isAnimation = false;
				status = "in_finished";
				//设置优惠券为可点击
				tb_order_detail_share_coupon_iv.setClickable(true);
			}
		});
		view.startAnimation(animation);
	}
	
	//离开动画
	public void DogAnimation_out(View view){
		// Mirrors the in animation, but its end callback sets "out_finished" and marks the image
		// not clickable while it stays moved out.
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.coupon_orderdetail_anim_out);
		animation.setFillAfter(true);//设置为true，动画转化结束后被应用
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				//动画开始时,表示进入动画阶段
				status = "is_animation";
				isAnimation = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画完成,表示优惠券离开完毕
				isAnimation = false;
				status = "out_finished";
				//设置优惠券为不可点击
				tb_order_detail_share_coupon_iv.setClickable(false);
			}
		});
		view.startAnimation(animation);
	}
	
	/**
	 * 初始化分享信息
	 * @param appActFace 分享图标
	 * @param title 分享标题
	 * @param actDsc 活动描述
	 * @param url 活动连接
	 */
	private void initShare(String appActFace, String title, String actDsc,
			String url) {
		
		// Gets the shared share helper and initialises it again on every call. The image falls
		// back to the launcher icon when empty, and the Sina text is the description joined
		// directly to the URL.
		umengShareUtils = UmengShareUtils.getInstance();
		umengShareUtils.init(mThis);
		
		if(StringUtils.isStrNotEmpty(appActFace)){
			umengShareUtils.shareImage(appActFace);
		}else{
			umengShareUtils.shareImage(R.drawable.ic_launcher);
		}
		
		umengShareUtils.shareTitle(title);
		umengShareUtils.shareContent(actDsc);
		umengShareUtils.shareTargetUrl(url);
		umengShareUtils.shareAppWebSite(url);
		umengShareUtils.shareQQ();
		umengShareUtils.shareSina(actDsc+url, appActFace, url, url, title);
		umengShareUtils.shareWeixin();
		umengShareUtils.shareWXCircle();
		// Email, QZone, SMS and Tencent are removed from the share platforms after the others are
		// configured.
		umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
		
		
	}
	
	/**
     * 获取BarCodeData的列表信息
     * */
    private ArrayList<BarCodeData> getBarcodeDataList(ArrayList<TicketDetailData> ticketList) {
        // Copies ticket ID, passenger, ID code and seat into one BarCodeData per ticket, keeping
        // their order; an empty ticket list gives an empty result.
        ArrayList<BarCodeData> barcodeList = new ArrayList<>();
        for (int i = 0; i < ticketList.size(); i++) {
            TicketDetailData ticketdata = ticketList.get(i);
            BarCodeData barcodedata = new BarCodeData(ticketdata.getTicketId(),
                    ticketdata.getPassenger(), ticketdata.getIdCode(), ticketdata.getTicketSeat());
            barcodeList.add(barcodedata);
        }
        return barcodeList;
    }
    
}
