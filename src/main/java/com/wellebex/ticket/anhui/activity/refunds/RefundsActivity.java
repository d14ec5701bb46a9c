/*
 * Runs the refund flow for one order. init takes billNo, the ticket-id array and the passenger
 * array from its parameters, adds one row per passenger, hides the main content and opens the
 * refund rules dialog. Accepting the rules sends the fee query to /order/returncharge.htm and
 * fills the summary from its RefundsData. The confirm button shows the amount, then submits to
 * /order/returnticket.htm. Both requests are built by requestRefundsInfor, and success and failed
 * route each response by the request code stored in its config. After a successful refund, back
 * returns to BusOrderDetailActivity with CLEAR_TOP instead of only finishing.
 */
package com.wellebex.ticket.anhui.activity.refunds;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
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
import com.wellebex.ticket.anhui.activity.order.BusOrderDetailActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.RefundsData;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_refunds)
public class RefundsActivity extends TicketBaseActivity {

	@InjectView
	TextView refunds_tip_tv, refunds_tip_tv2, refunds_tip_tv3, refunds_billNo, refunds_billNo_create,
			refunds_ticketPriceSum, refunds_cancelFeeSum, refunds_spaceTimeMsg, refunds_cancelChargeSum,
			refunds_warn_message, refunds_coupon_money_tv;
	@InjectView
	LinearLayout refunds_passenger_list, refunds_cancelChargeSum_layout, refunds_cancelChargeSum_line_break,
			refunds_warn_layout, refunds_coupon_ll, refunds_coupon_line_break;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView btn_refunds_confirm;
	@InjectView
	RelativeLayout refunds_main_layout, refunds_layout;

	/**
	 * Null until the fee query succeeds; initData and the confirm dialog read the amounts from it.
	 */
	private RefundsData mRefundsData;
	/**
	 * Set only when the rules are accepted. The dismiss listener finishes the activity while this
	 * is still false.
	 */
	private boolean isToRefunds = false;
	private String billNo;
	/**
	 * Shared by alertRefundsRole and showRefundsRole. Each call replaces the reference, and the
	 * click handlers dismiss whichever dialog the field holds when they run.
	 */
	private CustomDialog refundsRoleDialog;
	/**
	 * Decides in back() between returning to the order detail and finishing.
	 */
	private boolean isRefundsSuccess = false;
	private String billCreateDate;// 购票时间
	/** 乘客数组 */
	private JSONArray mPassengerList;
	/** 乘客对象列表 */
	private List<JSONObject> mPassengerLists;
	/** 车票id数组 */
	private JSONArray mTicketList;

	@InjectInit
	public void init(@InjectParam("billNo") String billNo, @InjectParam("ticketList") String ticketList, @InjectParam("passengerList")String passengerList,
					 @InjectParam("billCreateDate")String billCreateDate,@InjectParam("context") int context) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getResources().getString(R.string.title_refunds));
		Navigation.registerOther(mThis,"退票须知",refundsRoleListener);
		this.billNo = billNo;
		this.billCreateDate = billCreateDate;
		// Both arrays are parsed in one try, so a bad ticketList also stops the passenger rows
		// from being built, and a bad entry stops the rows after it.
		try {
			mTicketList = new JSONArray(ticketList);
			mPassengerList = new JSONArray(passengerList);

			mPassengerLists = new ArrayList<JSONObject>();
			for(int i = 0;i < mPassengerList.length();i++){
				JSONObject passenger = mPassengerList.getJSONObject(i);
				mPassengerLists.add(passenger);
				initPassagerList(i,passenger);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Hidden until the rules dialog is accepted.
		refunds_main_layout.setVisibility(View.INVISIBLE);

		// Html.fromHtml lets the tip strings carry markup.
		refunds_tip_tv.setText(Html.fromHtml(getString(R.string.refunds_tip_line1)));
		refunds_tip_tv2.setText(Html.fromHtml(getString(R.string.refunds_tip_line2)));
		refunds_tip_tv3.setText(Html.fromHtml(getString(R.string.refunds_tip_line3)));
		// Flow: the rules dialog comes first. Accepting shows the content and queries the fee
		// (type REQUEST_SUCCESS_REFUNDS_INFO); refusing finishes the activity.
		alertRefundsRole();
	}

	/**
	 * 乘客列表
	 * @param index	乘客序号
	 * @param passenger	乘客数据
	 */
	private void initPassagerList(int index,JSONObject passenger){
		View passagerView = View.inflate(mThis, R.layout.item_refunds_passager, null);
		TextView mIndexNum = (TextView) passagerView.findViewById(R.id.index_tv);
		TextView mPassagerName = (TextView) passagerView.findViewById(R.id.item_passager_name_tv);
		TextView mPriceType = (TextView) passagerView.findViewById(R.id.item_price_type_tv);

		// Rows are numbered from 1: the first passenger (i = 0) shows "1".
		mIndexNum.setText((index + 1) + "");
		mPassagerName.setText(JsonUtils.getStr(passenger,"passenger"));
		mPriceType.setText(JsonUtils.getStr(passenger,"ticketType"));
		refunds_passenger_list.addView(passagerView);
	}

	private void initData() {
		refunds_billNo.setText("订单号 " + mRefundsData.getBillNo());
		refunds_billNo_create.setText("购票时间 " + billCreateDate);
		refunds_ticketPriceSum.setText("￥" + mRefundsData.getTicketPriceSum());
		refunds_cancelFeeSum.setText("￥" + mRefundsData.getCancelFeeSum());
		// A charge such as "5" is shown as "￥5"; an empty value or exactly "0" hides the row and
		// its divider.
		if (StringUtils.isStrNotEmpty(mRefundsData.getCancelChargeSum()) && !mRefundsData.getCancelChargeSum().equals("0")) {
			refunds_cancelChargeSum.setText("￥" + mRefundsData.getCancelChargeSum());
		} else {
			refunds_cancelChargeSum_layout.setVisibility(View.GONE);
			refunds_cancelChargeSum_line_break.setVisibility(View.GONE);
		}

		// The coupon row follows the same rule: an empty value or exactly "0" hides it along with
		// its divider.
		if (StringUtils.isStrNotEmpty(mRefundsData.getCouponAmount()) && !mRefundsData.getCouponAmount().equals("0")){
			refunds_coupon_money_tv.setText("￥" + mRefundsData.getCouponAmount());
		}else {
			refunds_coupon_ll.setVisibility(View.GONE);
			refunds_coupon_line_break.setVisibility(View.GONE);
		}
	}

	public void click(View v) {
		if (v == btn_refunds_confirm) {
			// The amount comes from the REQUEST_SUCCESS_REFUNDS_INFO response stored in
			// mRefundsData.
			CustomDialog dialog = new CustomDialog(mThis, "确认退票", "应退金额为￥" + mRefundsData.getCancelFeeSum()
					+ "，请以实际退款金额为准。", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The submit request is sent only after the user confirms this dialog.
					requestRefundsInfor(HttpConstant.REQUEST_SUCCESS_REFUNDS);
				}
			});

			dialog.show();
		}
	}

	/**退票须知*/
	private void alertRefundsRole() {
		CustomDialogStyle style = new CustomDialogStyle(getResources().getString(R.string.refunds_role_title),
				getResources().getString(R.string.refunds_role));
		style.setConfirmText(getResources().getString(R.string.refunds_confirm));
		style.setCancelText(getResources().getString(R.string.refunds_cancel));
		// FULL style with both a confirm and a cancel text, unlike the read-only dialog in
		// showRefundsRole.
		style.setType(CustomDialogStyle.FULL);

		refundsRoleDialog = new CustomDialog(mThis, style, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag must be set before dismiss(), because dismissing fires the listener
				// that finishes the activity while the flag is false.
				isToRefunds = true;
				refunds_main_layout.setVisibility(View.VISIBLE);
				refundsRoleDialog.dismiss();

				requestRefundsInfor(HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refusing the rules leaves the refund screen.
				finish();
			}
		});

		refundsRoleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// This catches every dismissal that is not an accept, such as the cancel button,
				// so the screen never stays open without the rules accepted.
				if (!isToRefunds) {
					finish();
				}
			}
		});
		refundsRoleDialog.show();
	}

	/**
	 * Registered in init as the "退票须知" navigation button, so the rules can be reread later.
	 */
	private View.OnClickListener refundsRoleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showRefundsRole();
		}
	};
	
	/**
	 * Only a confirm action is given and no dismiss listener is set, so closing this copy of the
	 * rules never finishes the activity.
	 */
	private void showRefundsRole() {
		CustomDialogStyle style = new CustomDialogStyle(getResources().getString(R.string.refunds_role_title),
				getResources().getString(R.string.refunds_role));
		style.setConfirmText(getResources().getString(R.string.refunds_confirm));

		refundsRoleDialog = new CustomDialog(mThis, style, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refundsRoleDialog.dismiss();
			}
		},null);
		refundsRoleDialog.show();
	}

	private void showSuccessDialog() {
		new SweetAlertDialog(mThis, 2).setTitleText("申请退票成功").setConfirmText("确定")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// isRefundsSuccess is already true when this dialog shows, so back() goes
						// to the order detail.
						back();
					}
				}).show();
	}

	private void back() {
		if (isRefundsSuccess) {
			Intent intent = new Intent(mThis, BusOrderDetailActivity.class);
			// With CLEAR_TOP, if BusOrderDetailActivity is already in the task, the activities
			// above it, this one included, are removed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on ACTION_DOWN only. Returning true consumes the back key, so the default
		// back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back on this screen follows the same rule as the success dialog: order detail after
			// a refund, otherwise finish.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退票接口
	 * @param type 请求类型：23 查询退票手续费，24 提交退票
	 */
	private void requestRefundsInfor(int type){

		// The request body is {"content":{billNo, userId, userName, ticketIdList},
		// "common":requestData.toJson()}; the user fields are added only when user data is
		// present.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();

		try {
			content.put("billNo", billNo);
			if (MainApplication.getInstance().getUserData() != null) {
				content.put("userId", MainApplication.getInstance().getUserData().getUserId());
				content.put("userName",MainApplication.getInstance().getUserData().getUserName());
			}
			content.put("ticketIdList", mTicketList);

			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Any other type leaves the path empty.
		String path = "";

		if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO){
			path = "/order/returncharge.htm";
		}else if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS){
			path = "/order/returnticket.htm";
		}

		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, path, json);
		// success casts entity.getObject() to RefundsData for the fee query.
		config.setBeanClass(RefundsData.class);
		// The handlers below branch on getConfig().getKey() using the same two codes.
		config.setHttpConstant(type);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// A null entity shows the service error in the warning area whatever the request type.
		if (entity == null) {
			refunds_layout.setVisibility(View.INVISIBLE);
			refunds_warn_layout.setVisibility(View.VISIBLE);
			refunds_warn_message.setText(getResources().getString(R.string.service_error));
		} else {
			// The key is the code set through setHttpConstant in requestRefundsInfor.
			int type = entity.getConfig().getKey();
			if (entity.isSuccessResult()) {
				// For the fee query, the summary replaces the warning area and is filled from the
				// returned RefundsData.
				if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
					refunds_layout.setVisibility(View.VISIBLE);
					refunds_warn_layout.setVisibility(View.INVISIBLE);
					mRefundsData = (RefundsData) entity.getObject();
					initData();
				} else if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS) {
					// The flag is set before the dialog so its confirm button and the back key
					// both return to the order detail.
					isRefundsSuccess = true;
					showSuccessDialog();
				}
			} else {
				// A rejected fee query puts the server message in the warning area in place of the
				// summary.
				if (type == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
					refunds_layout.setVisibility(View.INVISIBLE);
					refunds_warn_layout.setVisibility(View.VISIBLE);
					refunds_warn_message.setText(entity.getMessage());
				} else {
					// A rejected submit shows an alert and leaves the summary on screen, so the
					// user can try again.
					AppMessageUtils.showAlert(mThis, entity.getMessage());
				}
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Network errors follow the same split: type REQUEST_SUCCESS_REFUNDS_INFO fills the warning
		// area, anything else shows an alert.
		if (entity.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
			refunds_layout.setVisibility(View.INVISIBLE);
			refunds_warn_layout.setVisibility(View.VISIBLE);
			refunds_warn_message.setText(getString(R.string.network_connect_error));
		} else {
			AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
		}
	}

}
