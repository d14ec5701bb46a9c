/*
 * Runs the refund flow for a tour order. init parses the ticket and passenger JSON from the launch
 * parameters and adds a row per passenger. It hides the main layout and shows the refund notice;
 * leaving that notice without accepting finishes the screen. Accepting it reveals the layout and
 * requests the fee preview, which fills the amounts. The confirm button then quotes the refund
 * amount and, once confirmed, submits the refund. Both requests go through requestRefundsInfor and
 * are told apart in success() and failed() by their key. After a successful submit, both the
 * success dialog and the back key lead to the order detail screen.
 */
package com.wellebex.ticket.anhui.activity.tourbus;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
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
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.BusOrderListData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.RefundsData;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟团游退票页面
 * 
 */
@InjectLayer(R.layout.activity_refunds)
public class TourBusRefundsActivity extends TicketBaseActivity {

	@InjectView
	TextView refunds_billNo;
	@InjectView
	TextView refunds_billNo_create;
	@InjectView
	TextView refunds_spaceTimeMsg;
	@InjectView
	TextView refunds_ticketPriceSum;
	@InjectView
	TextView refunds_cancelFeeSum;
	@InjectView
	TextView refunds_cancelChargeSum;
	@InjectView
	LinearLayout refunds_cancelChargeSum_layout;
	@InjectView
	LinearLayout refunds_cancelChargeSum_line_break;
	@InjectView
	TextView refunds_coupon_money_tv;
	@InjectView
	LinearLayout refunds_coupon_line_break;

	@InjectView
	LinearLayout refunds_coupon_ll;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView btn_refunds_confirm;
	@InjectView
	LinearLayout refunds_passenger_list;
	@InjectView
	TextView refunds_warn_message;

	@InjectView
	TextView refunds_tip_tv;
	
	@InjectView
	TextView refunds_tip_tv2;
	
	@InjectView
	TextView refunds_tip_tv3;
	
	@InjectView
	LinearLayout refunds_warn_layout;
	@InjectView
	RelativeLayout refunds_layout;
	@InjectView
	RelativeLayout refunds_main_layout;
	@InjectView
	TextView refunds_tour_bus_product_name_tv;

	/**
	 * Null until the fee preview succeeds; initData and the confirm dialog both read it.
	 */
	private RefundsData mRefundsData;
	/**
	 * Sent as "ticketIdList" in both the fee preview and the submit request.
	 */
	private JSONArray mTicketList;
	private JSONArray mPassengerList;
	private List<JSONObject> mPassengerLists;
	private String billNo;
	private String billCreateDate;
	private String productName;
	/**
	 * Both notice dialogs are stored here, so the confirm listeners dismiss whichever notice was
	 * created last.
	 */
	private CustomDialog refundsRoleDialog;

	/**
	 * Set only when the first notice is accepted; while it is false, that dialog's dismiss
	 * listener finishes the screen.
	 */
	private boolean isToRefunds = false;
	/**
	 * Set only after a successful submit (key REQUEST_SUCCESS_REFUNDS). back() then opens the order
	 * detail instead of finishing.
	 */
	private boolean isRefundsSuccess = false;

	/**
	 * Bound to the top-right "退票须知" entry; the notice it opens only closes and never finishes the
	 * screen.
	 */
	private View.OnClickListener refundsRoleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showRefundsRole(); // 点击按钮 退票说明
		}
	};

	@InjectInit
	public void init(@InjectParam("billNo") String billNo,
			@InjectParam("ticketList") String ticketList,
			@InjectParam("passengerList") String passengerList,
			@InjectParam("billCreateDate") String billCreateDate,
			@InjectParam("productName") String productName,
			@InjectParam("context") int contextConstant) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis,
				getResources().getString(R.string.title_refunds));
		Navigation.registerOther(mThis, "退票须知", refundsRoleListener);
		this.billNo = billNo;
		this.billCreateDate = billCreateDate;
		this.productName = productName;
		// A JSONException stops parsing partway: rows added before the bad entry stay, and if the
		// ticket list fails, neither list is set.
		try {
			mTicketList = new JSONArray(ticketList);
			mPassengerList = new JSONArray(passengerList);
			mPassengerLists = new ArrayList<JSONObject>();
			for (int i = 0; i < mPassengerList.length(); i++) {
				JSONObject item = mPassengerList.getJSONObject(i);
				mPassengerLists.add(item);
				initPassagerList(i, item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The main layout is hidden until the first notice is accepted.
		refunds_main_layout.setVisibility(View.INVISIBLE);
		//旅游退票提示语

		refunds_tip_tv.setText(getString(R.string.tour_bus_refunds_tips));
		// Only the first tip line is used, and it shows the tour-specific refund text.
		refunds_tip_tv2.setVisibility(View.GONE);
		refunds_tip_tv3.setVisibility(View.GONE);
		alertRefundsRole(); // 首次进入先进行退票说明的判断
	}

	/**
	 * Adds one passenger row to the list container, reading the "passenger" and "ticketType"
	 * fields.
	 */
	private void initPassagerList(int position, JSONObject item) {
		View v = View.inflate(mThis, R.layout.item_refunds_passager, null);
		TextView mIndexNum = (TextView) v.findViewById(R.id.index_tv);
		TextView mPassagerName = (TextView) v
				.findViewById(R.id.item_passager_name_tv);
		TextView mPriceType = (TextView) v
				.findViewById(R.id.item_price_type_tv);
		// Evaluated left to right as integer addition and then string conversion, so position 0
		// shows "1".
		mIndexNum.setText(position + 1 + "");
		mPassagerName.setText(JsonUtils.getStr(item, "passenger"));
		mPriceType.setText(JsonUtils.getStr(item, "ticketType"));
		refunds_passenger_list.addView(v);
	}

	/**
	 * Runs only after a successful REQUEST_SUCCESS_REFUNDS_INFO response has set mRefundsData.
	 */
	private void initData() {
		refunds_billNo.setText("订单号 " + mRefundsData.getBillNo());
		// The creation time comes from the launch parameter rather than from the fee response.
		refunds_billNo_create.setText("购票时间 " + billCreateDate);
		refunds_ticketPriceSum.setText("￥" + mRefundsData.getTicketPriceSum());
		refunds_cancelFeeSum.setText("￥" + mRefundsData.getCancelFeeSum());
		
		// An empty product name leaves the view as the layout defines it.
		if(StringUtils.isStrNotEmpty(productName)){
			refunds_tour_bus_product_name_tv.setVisibility(View.VISIBLE);
			refunds_tour_bus_product_name_tv.setText(productName);
		}

		// The charge row and its divider are hidden when the value is empty or exactly the text
		// "0". The comparison is textual, so "0.00" is still shown.
		if (StringUtils.isStrNotEmpty(mRefundsData.getCancelChargeSum())
				&& !mRefundsData.getCancelChargeSum().equals("0")) {
			refunds_cancelChargeSum.setText("￥"
					+ mRefundsData.getCancelChargeSum());
		} else {
			refunds_cancelChargeSum_layout.setVisibility(View.GONE);
			refunds_cancelChargeSum_line_break.setVisibility(View.GONE);
		}

		// Applies the same empty-or-"0" textual rule to the coupon row and its divider.
		if (StringUtils.isStrNotEmpty(mRefundsData.getCouponAmount())
				&& !mRefundsData.getCouponAmount().equals("0")) {
			refunds_coupon_money_tv.setText("￥"
					+ mRefundsData.getCouponAmount());
		} else {
			refunds_coupon_ll.setVisibility(View.GONE);
			refunds_coupon_line_break.setVisibility(View.GONE);
		}

	}

	public void click(View v) {
		if (v == btn_refunds_confirm) {
			// The dialog quotes cancelFeeSum as the refund amount; confirming submits with type
			// REQUEST_SUCCESS_REFUNDS.
			CustomDialog dialog = new CustomDialog(mThis, "确认退票", "应退金额为￥"
					+ mRefundsData.getCancelFeeSum() + "，请以实际退款金额为准。",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							requestRefundsInfor(HttpConstant.REQUEST_SUCCESS_REFUNDS);
						}
					});
			dialog.show();
		}
	}

	// 退票必须知道，首次弹出
	private void alertRefundsRole() {
		// Full-style notice with confirm and cancel buttons. Cancel finishes the screen, and
		// closing the dialog any other way finishes it through the dismiss listener.
		CustomDialogStyle dialogStyle = new CustomDialogStyle(
				getResources().getString(R.string.refunds_role_title),
				getResources().getString(R.string.refunds_role));
		dialogStyle.setConfirmText(getResources().getString(
				R.string.refunds_confirm));
		dialogStyle.setCancelText(getResources().getString(
				R.string.refunds_cancel));
		dialogStyle.setType(CustomDialogStyle.FULL);

		refundsRoleDialog = new CustomDialog(mThis, dialogStyle,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// This flag must be set before dismiss() below, because the dismiss
						// listener checks it to decide whether to finish.
						isToRefunds = true;
						refunds_main_layout.setVisibility(View.VISIBLE);
						refundsRoleDialog.dismiss();
						// The fee preview (REQUEST_SUCCESS_REFUNDS_INFO) is requested only after
						// the notice is accepted.
						requestRefundsInfor(HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO);
					}
				}, new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		refundsRoleDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// isToRefunds is still false when the notice closes without confirm.
						if (!isToRefunds) {
							finish();
						}
					}
				});
		refundsRoleDialog.show();
	}

	// 绑定右上角的【退票说明】
	private void showRefundsRole() {
		// Confirm-only notice with no dismiss listener, so closing it keeps the refund screen
		// open.
		CustomDialogStyle dialogStyle = new CustomDialogStyle(
				getResources().getString(R.string.refunds_role_title),
				getResources().getString(R.string.refunds_role));
		dialogStyle.setConfirmText(getResources().getString(
				R.string.refunds_confirm));
		refundsRoleDialog = new CustomDialog(mThis, dialogStyle,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refundsRoleDialog.dismiss();
					}
				}, null);

		refundsRoleDialog.show();
	}

	private void showSuccessDialog() {
		// 显示成功消息给用户
		SweetAlertDialog pDialog = new SweetAlertDialog(mThis, 2);
		pDialog.setTitleText("申请退票成功").setConfirmText("确定")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(
							SweetAlertDialog arg0) {
						// isRefundsSuccess is set before this dialog is shown, so back() goes to
						// the order detail.
						back();
					}
				}).show();

	}

	/**
	 * Without a successful refund, back() simply finishes this screen.
	 */
	private void back() {
		if (isRefundsSuccess) {
			Intent intent=new Intent(mThis, TourBusOrderDetailActivity.class);
			// If a detail screen is already in the task, this clears the activities above it, this
			// one included, and hands it the intent; otherwise a new detail screen opens on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			BusOrderListData orderBean = new BusOrderListData();
			orderBean.setBillNo(billNo);
			intent.putExtra("orderData", orderBean);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The type doubles as the http constant, letting success() and failed() branch on the key.
	 * REQUEST_SUCCESS_REFUNDS_INFO fetches the refund charges and REQUEST_SUCCESS_REFUNDS submits
	 * the refund; any other value leaves the path empty.
	 */
	private void requestRefundsInfor(int type) {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			content.put("billNo", billNo);
			// The user id and name are included only when user data is present; the bill number
			// and ticket list are always sent.
			if (MainApplication.getInstance().getUserData() != null) {
				content.put("userId", MainApplication.getInstance()
						.getUserData().getUserId());
				content.put("userName", MainApplication.getInstance()
						.getUserData().getUserName());
			}
			content.put("ticketIdList", mTicketList);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// For any other type the path stays empty.
		String path = "";
		if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
			path = "/tourBusOrder/returncharge.htm";
		} else if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS) {
			path = "/tourBusOrder/returnticket.htm";
		}

		// Shows a progress indicator, and both endpoints' responses are parsed as RefundsData.
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS_VIEW, path, json);
		config.setBeanClass(RefundsData.class);
		config.setHttpConstant(type);
		RequestEntity.sendRequest(config);
	}

	/**
	 * A null response shows the service error panel. For a successful result, the fee preview
	 * fills the screen and the submit opens the success dialog. For an unsuccessful result, the
	 * preview shows the server message in the warning panel and the submit shows it in an alert.
	 */
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if(r==null){
			refunds_layout.setVisibility(View.INVISIBLE);
			refunds_warn_layout.setVisibility(View.VISIBLE);
			refunds_warn_message.setText(getResources().getString(
					R.string.service_error));
		}else{
			int key = r.getConfig().getKey();
			if (r.isSuccessResult()) {
				if (key == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
					refunds_layout.setVisibility(View.VISIBLE);
					refunds_warn_layout.setVisibility(View.INVISIBLE);
					// The data must be stored before initData, which reads mRefundsData.
					mRefundsData = (RefundsData) r.getObject();
					initData();
				} else if (key == HttpConstant.REQUEST_SUCCESS_REFUNDS) {
					// Set before the dialog so that back(), whether from the dialog or the back
					// key, opens the order detail.
					isRefundsSuccess = true;
					showSuccessDialog();
				}
			} else {
				if (key == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
					refunds_layout.setVisibility(View.INVISIBLE);
					refunds_warn_layout.setVisibility(View.VISIBLE);
					refunds_warn_message.setText(r.getMessage());
				} else {
					AppMessageUtils.showAlert(mThis,
							r.getMessage());
				}
			}
		}
		
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		// Unlike success(), this assumes r is non-null. Network errors follow the same
		// REQUEST_SUCCESS_REFUNDS_INFO and REQUEST_SUCCESS_REFUNDS split.
		int key = r.getConfig().getKey();
		if (key == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
			refunds_layout.setVisibility(View.INVISIBLE);
			refunds_warn_layout.setVisibility(View.VISIBLE);
			// A failed fee preview leaves nothing to confirm, so the amounts panel is swapped for
			// the warning panel.
			refunds_warn_message.setText(getString(R.string.network_connect_error));
		} else {
			AppMessageUtils.showAlert(mThis,
					getString(R.string.network_connect_error));
		}
	}

}
