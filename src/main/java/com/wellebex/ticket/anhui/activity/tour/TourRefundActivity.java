/*
 * Lets the user request a refund on a tour ticket order whose number arrives as the "data"
 * parameter. init sends an info request, and its reply fills the screen and sets the bounds of the
 * ticket-count chooser. The confirm button then opens a dialog, and confirming it sends the submit
 * request with the chosen count. Both requests are built in requestRefundsInfor and come back to
 * success or failed, which tell them apart by the constant stored on the request config. The count
 * starts at 0 and only takes the chooser's value once the info reply has arrived; after a
 * successful submit, back leads to the order detail screen instead of just closing.
 */
package com.wellebex.ticket.anhui.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.pc.utilsplus.WindowSoftInputUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TourRefundInforData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.numberchooser.NumberChooser;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退票界面
 */
@InjectLayer(R.layout.activity_tour_refunds)
public class TourRefundActivity extends TicketBaseActivity {

	@InjectView
	TextView tour_refunds_ticket_id_tv, tour_refunds_sum_money_tv,
			tour_refunds_ticket_name_tv, tour_refunds_actual_return_money_tv,
			tour_refunds_tip_tv, tour_refunds_handing_fee_tv,tour_refunds_tip_tv2,tour_refunds_cancelFeeSum;
	@InjectView
	LinearLayout tour_refunds_handing_fee_layout;

	@InjectView
	NumberChooser tour_refunds_ticket_numberchooser;

	/**
	 * Both clickable views are bound to click, which compares the clicked view against each field
	 * to decide the action.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView btn_tour_refunds_confirm;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	RelativeLayout call_service_btn;
	/**
	 * Set only by a successful info reply, and read by initView, so initView can only run after
	 * that reply.
	 */
	private TourRefundInforData tourRefundInforData;

	private String tourOrderNo;

	/**
	 * Ticket count sent with the submit request. It starts at 0 and afterwards mirrors the
	 * chooser: once in initView and again after each add, reduce or editor action.
	 */
	private int refundTicketSum = 0;

	/**
	 * Set once a submit reply succeeds; back uses it to choose between opening the order detail
	 * screen and simply finishing.
	 */
	private boolean isRefundsSuccess = false;
	
	@InjectInit
	private void init(@InjectParam("data") String tourOrderNo) {
		this.tourOrderNo = tourOrderNo;
		Navigation.setTitle(mThis, "申请退票");
		
		// The title-bar back button finishes directly, while the hardware back key goes through
		// back().
		Navigation.setBack(mThis, null, new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				finish();
			}
			
		});

        // The info reply arrives later in success, which calls initView; until then the chooser
        // has no range taken from the order.
        requestRefundsInfor(HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO);
        
        
        tour_refunds_ticket_numberchooser.setEditable(true);
        tour_refunds_ticket_numberchooser.setMsg("不能超过可退票数", "张");
		
        // Each of these chooser events copies the current number into refundTicketSum, so the
        // submit sends the last value seen by one of them or by initView.
        tour_refunds_ticket_numberchooser.setListener(new NumberChooser.NumberChooserListener() {
			
			@Override
			public void onReduceClick() {
				refundTicketSum = tour_refunds_ticket_numberchooser.getNumber();
			}
			
			@Override
			public void onEditorAction(TextView v, int actionId, KeyEvent event) {
				refundTicketSum = tour_refunds_ticket_numberchooser.getNumber();
			}
			
			@Override
			public void onAddClick() {
				refundTicketSum = tour_refunds_ticket_numberchooser.getNumber();
			}
		});
	}

	public void click(View view) {
		if (view == btn_tour_refunds_confirm) {
			//门票退票确认
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourRefundActivity_refund"));
			// Confirming this dialog is the only path to the submit request
			// (REQUEST_SUCCESS_REFUNDS).
			CustomDialog dialog = new CustomDialog(mThis, "确认退票", "以景区实际退款金额为准",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//门票_确认退票
							MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourRefundActivity_refund_confirm"));
							requestRefundsInfor(HttpConstant.REQUEST_SUCCESS_REFUNDS);
						}
					});
			dialog.show();
		}
		if (view == call_service_btn) {
			
			//门票退票_拨打客服
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourRefundActivity_customer_service"));
			openActivity(CustomerServiceCenterActivity.class, null);
		}
	}

	private void initView() {
		tour_refunds_ticket_id_tv.setText("订单号:"
				+ tourRefundInforData.getTourOrderNo());
		tour_refunds_ticket_name_tv.setText(tourRefundInforData
				.getProductName());
		// Example: a price of 50 and a returnableSum of 3 give "￥50x3张".
		tour_refunds_sum_money_tv.setText("￥"
				+ tourRefundInforData.getPrice() + "x"
				+ tourRefundInforData.getReturnableSum() + "张");
		tour_refunds_actual_return_money_tv.setText("￥"
				+ tourRefundInforData.getAmonut());
		tour_refunds_tip_tv.setText(tourRefundInforData.getNotice());

		// The chooser's upper bound is the returnable count from the reply, which is the limit the
		// "不能超过可退票数" message refers to.
		tour_refunds_ticket_numberchooser.setRange(tourRefundInforData
				.getReturnableSum());
		// The fee row shows only for a non-empty charge other than the exact string "0". For
		// example, "5" shows it, "" or "0" hide it, and "0.0" would still show it.
		if( StringUtils.isStrNotEmpty(tourRefundInforData.getTicketCharge()) 
				&& !tourRefundInforData.getTicketCharge().equals("0"))
		{	
			tour_refunds_handing_fee_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			tour_refunds_handing_fee_layout.setVisibility(View.GONE);
		}
        
		tour_refunds_cancelFeeSum.setText("以景区实际退款金额为准");
		
		// Seeds the count from the chooser's starting value, so confirming without touching the
		// chooser sends that value rather than 0.
		refundTicketSum = tour_refunds_ticket_numberchooser.getNumber();
	}

	/**
	 * Builds {content:{tourOrderNo, userId, refundTicketSum}, common:...} and sends it; userId is
	 * left out when there is no user data. If building the JSON throws, the exception is only
	 * printed and the possibly partial JSON is still sent.
	 */
	private void requestRefundsInfor(int type) {
		HttpRequestData data = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			content.put("tourOrderNo", tourOrderNo);
			if (MainApplication.getInstance().getUserData() != null)
				content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			// Only the submit call (REQUEST_SUCCESS_REFUNDS) carries the ticket count; the info
			// call (REQUEST_SUCCESS_REFUNDS_INFO) sends just the order number and user.
			if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS)
				content.put("refundTicketSum", refundTicketSum);
			json.put("content", content);
			json.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String page = "";
		// REQUEST_SUCCESS_REFUNDS_INFO loads refund info and REQUEST_SUCCESS_REFUNDS submits the
		// refund. Any other type leaves page empty and requestType at SECURE_SHOWPROGRESS.
		if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO)
			page = "/tourOrder/returncharge.htm";
		else if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS)
			page = "/tourOrder/returnticket.htm";
		int requestType = RequestConstant.SECURE_SHOWPROGRESS;
		if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO)
			requestType = RequestConstant.SECURE_SHOWPROGRESS_VIEW;
		RequestConfig config = new RequestConfig(mThis, requestType, page, json);
		// Only the info request gets a bean class, so its reply is read through getObject as a
		// TourRefundInforData; the submit reply is read as raw content JSON in success.
		if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO)
			config.setBeanClass(TourRefundInforData.class);
		config.setHttpConstant(type);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity response) {
		// A null response is ignored without any message.
		if (response == null)
			return;
		// The key is the constant set with setHttpConstant, REQUEST_SUCCESS_REFUNDS_INFO or
		// REQUEST_SUCCESS_REFUNDS.
		int type = response.getConfig().getKey();
		// A reply that arrives but is not a success shows the server's message in an alert for
		// either request type.
		if (response.isSuccessResult()) {
			// 初始化退票状态
			if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
				tourRefundInforData = (TourRefundInforData) response
						.getObject();
				initView();
			//退票结果查询
			} else if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS) {
				// Set before the dialog opens, so that the dialog's confirm button, through
				// back(), opens the order detail screen.
				isRefundsSuccess = true;
				JSONObject contentJson = response.getContentJson();
				// The returnMsg field of the reply content becomes the success dialog's body text.
				String msg = JsonUtils.getStr(contentJson, "returnMsg");
				showSuccessDialog(msg);
			}
		} else {
			new SweetAlertDialog(this, 3)
					.setTitleText(response.getMessage()).setConfirmText("确定")
					.showContentText(false).showCancelButton(false)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismissWithAnimation();
						}
					}).show();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity response) {
		int type = response.getConfig().getKey();
		// A failed info load (REQUEST_SUCCESS_REFUNDS_INFO) is silent. Only a failed submit shows
		// the network error.
		if (type != HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO)
			AppMessageUtils.showAlert(mThis,
					getString(R.string.network_connect_error));
	}

	private void showSuccessDialog(String mag) {
		new SweetAlertDialog(mThis, 2).setTitleText("申请退票成功")
				.setContentText(mag)
				.setConfirmText("确定")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						back();
					}
				}).show();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch-down that WindowSoftInputUtils judges should hide the input, the chooser's
		// installNumber runs and the keyboard is hidden; the event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (WindowSoftInputUtils.isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					tour_refunds_ticket_numberchooser.installNumber();
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Used by the success dialog and the hardware back key. After a successful refund it starts
	 * TourOrderDetailActivity with FLAG_ACTIVITY_CLEAR_TOP: if an instance of that screen is
	 * already in the task, the activities above it, this one included, are closed. Otherwise this
	 * screen just finishes.
	 */
	private void back() {
		if (isRefundsSuccess) {
			Intent intent = new Intent(mThis, TourOrderDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
