/*
 * Runs the checkout screen for a tour ticket order. It shows the order passed in as extras, lets
 * the user pick Alipay or WeChat, and starts a countdown after which paying is disabled. Tapping
 * pay posts the order number, channel id and user name to the pay-order endpoint. The response
 * handler then hands the returned pay content to the matching payment wrapper. Success from either
 * wrapper, or a WeChat success event from EventBus, calls redirectPaySuccess, which broadcasts a
 * status change and replaces this screen with the success page.
 */
package com.wellebex.ticket.anhui.activity.tour;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.OrderStatusChangeMsg;
import com.wellebex.ticket.anhui.pay.alipay.AliPayResult;
import com.wellebex.ticket.anhui.pay.alipay.AliPayUtils;
import com.wellebex.ticket.anhui.pay.wxpay.WxPayUtils;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.utils.TimeCountDownUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_tour_ticket_pay)
public class TourOrderPayActivity extends TicketBaseActivity {
	
	/*
	 * 订单号
	 */
	@InjectView
	TextView tour_ticket_pay_ticket_number_tv;
	/*
	 * 订单时间
	 */
	@InjectView
	TextView tour_ticket_pay_ticket_time_tv;
	
	/**
	 * Shows the order total; it is filled by calculateTotalPrice, not from an extra.
	 */
	@InjectView
	TextView tour_ticket_pay_amount_price_tv;
	/*
	 * 景区名称
	 */
	@InjectView
	TextView tour_ticket_pay_ticket_sight_name_tv;
	/*
	 * 门票价格
	 */
	@InjectView
	TextView tour_ticket_pay_ticket_ticket_price_tv;
	/*
	 * 出游时间
	 */
	@InjectView
	TextView tour_ticket_pay_outing_data_tv;
	
	/*
	 * 立即支付
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button tour_ticket_pay_pay_bt;
	
	@InjectView
	LinearLayout payment_alipay_layout;
	@InjectView
	ImageView payment_alipay_img;
	@InjectView
	LinearLayout payment_wechat_layout;
	@InjectView
	ImageView payment_wechat_img;
	
	/**
	 * Payment channel id read from app meta-data, starting as the Alipay id. It is sent as bankNo
	 * and also parsed with Integer.valueOf for the request, so it must hold a numeric string when
	 * pay is tapped.
	 */
	private String bankId = "";
	
	private String tourOrderNo;
	private String productName;
	private String price;
	private int quantity;
	private String tourDate;
	private String createTime;
	
	
	/**
	 * Price times quantity, computed in initView and forwarded to the success page.
	 */
	private double totalPrice;
	
	/**
	 * Milliseconds left before the order expires; a non-positive value passed in becomes 1000 * 60
	 * * 15 = 900000, fifteen minutes.
	 */
	private long mTimeRemain;
	private String payInfor = "";
	
	/**
	 * 是否订单过期
	 */
	private boolean hasOverdue = false;
	private TimeCountDownUtils.TimeCountDownPrepare mCountDownPrepare;
	
	@InjectInit
	private void init(
			@InjectParam("productId") long productId,
			@InjectParam("productName") String productName,
			@InjectParam("tourOrderNo") String tourOrderNo,
			@InjectParam("price") String price,
			@InjectParam("tourDate") String tourDate,
			@InjectParam("quantity") int quantity,
			@InjectParam("createTime") String createTime,
			@InjectParam("timeRemain") long timeRemain
			){
		
		Navigation.setTitle(mThis, "收银台");
		// The back arrow goes through backPressed, so it shows the same confirmation as the
		// hardware back key.
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		// Registration lets onEventMainThread receive WeChat result events; it is undone in
		// onDestroy.
		EventBus.getDefault().register(mThis);

		/**默认选中支付宝*/
		bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
		// The fields must be assigned before initView, which reads them to fill the labels and
		// compute the total.
		this.productName = productName;
		this.tourOrderNo = tourOrderNo;
		this.price = price;
		this.tourDate = tourDate;
		this.quantity = quantity;
		this.createTime = createTime;
		initView();
		
		mTimeRemain = timeRemain;
		if(mTimeRemain <= 0){
			mTimeRemain = 1000 * 60 * 15;
		}
		
		// The countdown runs from mTimeRemain. When it finishes it marks the order overdue and
		// greys out the pay button.
		mCountDownPrepare = TimeCountDownUtils.with(mThis);
		mCountDownPrepare.setTimeMillisInFuture(mTimeRemain)
		.setOnTimeCountDownFinishListener(new TimeCountDownUtils.OnTimeCountDownFinishListener() {
			
			@Override
			public void onFinish() {
				// Nothing resets this flag, so after expiry the button stays disabled and
				// backPressed stops asking for confirmation.
				hasOverdue = true;
				tour_ticket_pay_pay_bt.setEnabled(false);
    			tour_ticket_pay_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
			}
		})
		.startTimeCount();
	}

	
	private void initView() {
		tour_ticket_pay_ticket_number_tv.setText("订单号 " + tourOrderNo);
		tour_ticket_pay_ticket_time_tv.setText("" + createTime);
		tour_ticket_pay_ticket_sight_name_tv.setText("" + productName);
		// For example, price "50" and quantity 2 show as "￥50x2".
		tour_ticket_pay_ticket_ticket_price_tv.setText("￥" + price + "x" + quantity);
		tour_ticket_pay_outing_data_tv.setText(tourDate);
		//设置点击事件
		payment_alipay_layout.setOnClickListener(paymentClickListener);
		payment_wechat_layout.setOnClickListener(paymentClickListener);
		calculateTotalPrice();
	}
	
	private View.OnClickListener paymentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			paymentClick(v);
		}
	};

	/**
	 * 支付方式点击事件处理
	 */
	public void paymentClick(View v){
		// The tapped layout gets the selected radio image and its meta-data id in bankId. Any
		// other view leaves the current selection unchanged.
		if(v == payment_alipay_layout){
			payment_alipay_img.setBackgroundResource(R.drawable.new_icon_radio_button_selected);
			payment_wechat_img.setBackgroundResource(R.drawable.new_icon_radio_button_unselected);
			bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
		}else if(v == payment_wechat_layout){
			payment_alipay_img.setBackgroundResource(R.drawable.new_icon_radio_button_unselected);
			payment_wechat_img.setBackgroundResource(R.drawable.new_icon_radio_button_selected);
			bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_WEIXIN");
		}
	}
	
	/**
	 * 按钮点击事件处理
	 */
	public void click(View view){
		if(view == tour_ticket_pay_pay_bt){
			// The analytics event name comes from config; the pay request is sent after it is
			// logged.
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderPayActivity_tour_order_pay"));
			requestPayOrder(tourOrderNo);
		}
	}
	
	private void requestPayOrder(String orderNo) {
		HttpRequestData param = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		// Builds {content: {tourOrderNo, bankNo, userName}, common: ...}. A JSONException is only
		// printed, and the request is still sent with whatever was put before it.
		try {
			content.put("tourOrderNo", orderNo);
			content.put("bankNo", bankId);
			content.put("userName", MainApplication.getInstance().getUserData()
					.getUserName());
			json.put("content", content);
			json.put("common", param.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig requestConfig = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/tourPay/payorder.htm", json);
		// The numeric channel id travels with the request. success compares the response key with
		// the same meta-data ids to choose the payment branch.
		requestConfig.setHttpConstant(Integer.valueOf(bankId));
		RequestEntity.sendRequest(requestConfig);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity responseEntity){
		// A null response is ignored, and a non-success result only shows the server message. A
		// key matching neither channel id does nothing.
		if(null != responseEntity){
			if(!responseEntity.isSuccessResult()){
				AppMessageUtils.showAlert(mThis, responseEntity.getMessage());
			}else{
				int key = responseEntity.getKey();
				if(key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_ALIPAY")){//支付宝
					// On the Alipay path payContent is a string handed whole to AliPayUtils.
					// Confirming and failed results only show the memo, which leaves the user on
					// this page to try again.
					payInfor = (String) responseEntity.getObjectFromXpath("payContent");
					AliPayUtils aliPayUtils = new AliPayUtils();
					aliPayUtils.pay(mThis, payInfor, new AliPayUtils.PayResultListener() {
						@Override
						public void onSuccess(AliPayResult aliPayResult) {
							redirectPaySuccess();
						}

						@Override
						public void onConfirming(AliPayResult aliPayResult) {
							MessageUtils.showMessage(mThis, aliPayResult.getMemo());
						}

						@Override
						public void onFailure(AliPayResult aliPayResult) {
							MessageUtils.showMessage(mThis, aliPayResult.getMemo());
						}
					});
				}else if(key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_WEIXIN")){
					@SuppressWarnings("unchecked")
					HashMap<String, Object> payContent = (HashMap<String, Object>) responseEntity.getObjectFromXpath("payContent");
					WxPayUtils wxPayUtils = new WxPayUtils();
					wxPayUtils.pay(mThis, payContent, new WxPayUtils.PayResultListener() {
						@Override
						public void onSuccess(BaseResp resp) {
							redirectPaySuccess();
						}

						@Override
						public void onUserCancel(BaseResp resp) {
							MessageUtils.showMessage(mThis, resp.errStr);
						}

						@Override
						public void onFailure(BaseResp resp, String message) {
							MessageUtils.showMessage(mThis, message);
						}
					});
				}
			}
		}
	}
	
	@InjectHttpErr
    private void failed(ResponseEntity responseEntity) {
        // Any transport error shows the same generic network alert; the response entity is not
        // inspected.
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }
	
	/*
	 * 跳转支付成功页
	 */
	private void redirectPaySuccess() {
		// The broadcast lets other EventBus subscribers refresh this order's status. The four
		// extras match the @InjectParam names in TourOrderPaySuccessActivity.init, and payTime is
		// the device clock at this moment. finish() removes the cashier, so back from the success
		// page does not return here.
		EventBus.getDefault().post(new OrderStatusChangeMsg().setTourTicketPaySuccess(true).setTourTicketStatusChanged(true));
		Intent intent = new Intent(this,TourOrderPaySuccessActivity.class);  
		intent.putExtra("tourOrderNo", tourOrderNo);
		intent.putExtra("productName", productName);
		intent.putExtra("totalPrice", totalPrice);
		intent.putExtra("payTime", new Date());
	    startActivity(intent);
	    finish();
	}
	
	/*
	 * 接收微信支付的事件处理
	 */
	public void onEventMainThread(MsgEvent msgEvent) {
		// A success event leads to the same redirect as the wrapper callbacks. Cancel and failure
		// show a fixed default text unless the event carries a non-empty message.
		if (msgEvent.getEventType() == EventConstant.EVENT_WXPAY_SUCCESS){//微信支付成功
			redirectPaySuccess();
		}else if(msgEvent.getEventType() == EventConstant.EVENT_WXPAY_CANCEL){//微信支付取消
			String msg = "用户取消";
			if(StringUtils.isStrNotEmpty(msgEvent.getMsg())){
				msg = msgEvent.getMsg();
			}
			AppMessageUtils.showAlert(mThis, msg);
		}else if(msgEvent.getEventType() == EventConstant.EVENT_WXPAY_FAILURE){//微信支付失败
			String msg = "支付异常请重试";
			if(StringUtils.isStrNotEmpty(msgEvent.getMsg())){
				msg = msgEvent.getMsg();
			}
			AppMessageUtils.showAlert(mThis, msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in init, so a destroyed screen stops receiving payment
		// events.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	private void backPressed(){
		// After expiry the screen closes at once. Otherwise a dialog asks first: only its positive
		// button finishes, and dismissing it keeps the user here.
		if(hasOverdue){
			finish();
		}else {
			DialogUtil.simpleTwoButtonDialog(mThis, "提示", "确认退出支付？(若需继续支付，" +
					"请在有效时间内到【我的订单】处理。)", "退出支付", new DialogUtil.onPositiveClickListener() {
				@Override
				public void click(DialogInterface dialog, int which) {
					finish();
				}
			});
		}
	}
	
	private void calculateTotalPrice(){
		totalPrice = 0;
		// price must parse as a decimal, or Double.valueOf throws. For example, price "50.5" with
		// quantity 2 gives 101.0, which is both displayed and kept in totalPrice for the success
		// page.
		double ticket_price = Double.valueOf(price);
		totalPrice = DecimalFormatUtils.decimalDoubleMultiply(ticket_price, quantity);
		tour_ticket_pay_amount_price_tv.setText("￥"+CommonUtils.getRealMoney(totalPrice,1));
	}
	
}
