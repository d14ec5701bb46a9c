/*
 * Drives the order-filling screen for one bus departure. It fetches the order details for the
 * chosen bus, lets the user pick passengers, ticket types, insurance and a ticket collector, and
 * keeps a running total. It then submits the order and hands off to the payment screen. Every
 * server call goes out through RequestEntity and comes back to success or failed, which branch on
 * the NET_REQUEST_ key attached to the request. The passengers list is the shared state read by
 * the passenger rows, the price total and the create-order request, together with
 * passengerInsuranceMap and passengerTicketTypeMap, both keyed by friendId. Prices, allowed ticket
 * types and the purchase limit all come from mOrderData, which only the write-order response
 * fills.
 */
package com.wellebex.ticket.anhui.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.animation.lib.BaseAnimation;
import com.android.animation.lib.Techniques;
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
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.checkbox.AnimationCheckBox;
import com.android.ui.widget.view.checkbox.AnimationCheckBox.OnCheckedChangeListener;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.user.UserContactUpdateActivity;
import com.wellebex.ticket.anhui.adapter.OrderCreatePassengerAddAdapter;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.OrderConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.BusTicketData;
import com.wellebex.ticket.anhui.object.BusTicketInfoData;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.InsuranceData;
import com.wellebex.ticket.anhui.object.OrderCreateData;
import com.wellebex.ticket.anhui.object.OrderData;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.object.SpannableStringData;
import com.wellebex.ticket.anhui.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.anhui.utils.BusTicketInfoWrapperUtils.Func;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil.SelectedMode;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil.onMultipleItemSelectedListener;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil.onSingleItemSelectedListener;
import com.wellebex.ticket.anhui.utils.SpannableStringUtils;
import com.wellebex.ticket.anhui.utils.SpannableStringUtils.SpannableStringListener;
import com.wellebex.ticket.anhui.view.SlideDeleteView;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog.BottomListViewDialogClickListener;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog.BottomListViewDialogListener;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.holder.InsuranceListViewHolder;
import com.wellebex.ticket.anhui.view.holder.PassengerAddViewHolder;
import com.wellebex.ticket.anhui.view.holder.PassengerOrderCreateViewHolder;
import com.wellebex.ticket.anhui.view.holder.TicketerListViewHolder;
import com.nineoldandroids.animation.Animator;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写订单页面
 * 
 */
@InjectLayer(R.layout.activity_ticket_order)
public class OrderCreateActivity extends TicketBaseActivity {

	/**
	 * 带余票的车票信息
	 */
	private BusTicketData busInfo;

	/**
	 * Tapping this label opens the ticket rules dialog through click; its text is chosen later
	 * from the write-order response's canCancelTicket flag.
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	TextView ticket_order_can_online_refund_tv;
	@InjectView
	TextView ticket_order_support_barcode_tv;
	@InjectView
	TextView ticket_order_tip_tv;
	@InjectView
	TextView ticket_order_tip_tv_line2;
	@InjectView
	TextView ticket_order_tip_tv_line3;
	@InjectView
	TextView ticket_order_tip_tv_line4;

	@InjectView
	TextView ticket_order_bus_id_tv;
	@InjectView
	TextView ticket_order_is_couchette_tv;
	@InjectView
	TextView ticket_order_ticket_price_tv;
	@InjectView
	TextView ticket_order_passenger_remain_tv;
	/**
	 * Starts passenger selection: click sends the saved-passenger request, and its response in
	 * success opens the multi-select dialog.
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	TextView ticket_order_passenger_add_tv;
	@InjectView
	TextView ticket_order_passenger_limit_amount_tv;
	@InjectView
	TextView ticket_order_passenger_amount_tv;
	@InjectView
	TextView ticket_order_amount_price_tv;
	@InjectView
	ScrollView ticket_order_ticket_sv;
	@InjectView
	LinearLayout ticket_order_passenger_ll;
	@InjectView
	LinearLayout ticket_order_ticket_holder_ll;
	/**
	 * Prefilled by setTicketer but editable; its text is sent as contactName and must be non-empty
	 * before the order can be submitted.
	 */
	@InjectView
	EditText ticket_order_ticket_holder_name_et;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	TextView ticket_order_ticket_holder_add_tv;
	/**
	 * Prefilled with the collector's mobile number; the pay check rejects anything whose length is
	 * not exactly 11 characters.
	 */
	@InjectView
	ClearEditText ticket_order_ticket_holder_mobile_et;
	@InjectView
	LinearLayout ticket_order_user_role_ll;
	@InjectView
	TextView ticket_order_user_role_tv;
	@InjectView
	AnimationCheckBox ticket_order_user_role_cb;
	/**
	 * Enabled and styled only while the agreement checkbox is checked, which
	 * mOnCheckedChangeListener and init keep in step.
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	Button ticket_order_pay_bt;
	@InjectView
	RelativeLayout ticket_order_price_detail_bg_rl;
	/**
	 * Toggles the sliding price breakdown; click ignores it while an animation runs or before any
	 * passenger has been priced.
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	ImageView ticket_order_price_detail_iv;
	@InjectView
	LinearLayout ticket_order_price_detail_ll;

	/**
	 * 选择的乘车人集合
	 */
	private ArrayList<Passenger> passengers = new ArrayList<Passenger>();
	/**
	 * 所有乘车人集合
	 */
	private ArrayList<Passenger> allPassengers = new ArrayList<Passenger>();
	/**
	 * 可选取票人集合
	 */
	private ArrayList<Passenger> allTicketer = new ArrayList<Passenger>();
	/**
	 * 保险设置集合
	 */
	private ArrayList<InsuranceData> insuranceDatas = new ArrayList<InsuranceData>();
	/**
	 * 默认保险
	 */
	private InsuranceData defaultInsurance;
	/**
	 * 乘车人与保险对应关系
	 * 
	 */
	private Map<Integer, InsuranceData> passengerInsuranceMap = new HashMap<Integer, InsuranceData>();
	/**
	 * 乘车人与票类型对应关系
	 * 
	 */
	private Map<Integer, Integer> passengerTicketTypeMap = new HashMap<Integer, Integer>();

	/**
	 * 乘车人dialog
	 */
	private BottomListViewDialog passengerDialog;

	/**
	 * 取票人
	 */
	private Passenger ticketer;

	/**
	 * 取票人dialog
	 */
	private BottomListViewDialog ticketerDialog;
	/**
	 * 保险dialog
	 */
	private BottomListViewDialog insuranceDialog;
	/**
	 * 票类型dialog
	 */
	private BottomListViewDialog ticketTypeDialog;

	/**
	 * The order is a contract: index 0 is full, 1 is half and 2 is child-carrying. The type dialog
	 * uses the tapped position both as the rule selector and as the index for the button text, and
	 * initializePassengerView picks the label by the same indexes.
	 */
	private ArrayList<String> TYPES = new ArrayList<String>() {
		private static final long serialVersionUID = 3208501225918128379L;

		{
			add("全票");
			add("半票");
			add("携童票");
		}
	};

	/**
	 * 该订单已选车票信息
	 */
	private OrderData mOrderData;

	/**
	 * 总价格
	 */
	private float totalPrice;
	/**
	 * 出发城市名
	 */
	private String beginCityName;
	/**
	 * 到达城市名
	 */
	private String endCityName;

	/**
	 * Keys for the three server calls; success compares entity.getConfig().getKey() against them
	 * to decide which response arrived.
	 */
	private static final int NET_REQUEST_WRITE_ORDER = 1;
	private static final int NET_REQUEST_CREATE_ORDER = 2;
	private static final int NET_REQUEST_PASSENGER_LIST = 3;
	/**
	 * Request codes for onActivityResult; the last two are public so other screens can start
	 * activities with them and trigger a passenger list reload here.
	 */
	private static final int REQUEST_PASSENGERS = 10;
	private static final int REQUEST_INSURANCE = 11;
	private static final int REQUEST_EDIT_USER_INFO = 12;
	public static final int REQUEST_EDIT_PASSENGER_INFO = 13;
	public static final int REQUEST_ADD_PASSENGER_INFO = 14;

	/**
	 * Backing list for the insurance dialog, refilled on each opening with the order's insurance
	 * options plus a trailing no-insurance entry.
	 */
	private ArrayList<InsuranceData> insuranceDataList = new ArrayList<InsuranceData>();
	/**
	 * Insurance id of the synthetic no-insurance entry; passengers mapped to it are sent without
	 * an insuranceId field.
	 */
	public static final String NOT_BUY_INSURANCE = "-1";
	/**
	 * Purchase cap derived in the write-order branch of success and passed to the passenger dialog
	 * as its maximum selection; it stays 0 until that response arrives.
	 */
	private int userAlowBuyNumber;

	/**
	 * These three flags coordinate the price panel: whether it is open, whether a slide animation
	 * is running, and whether calculateTotalPrice has produced rows to show.
	 */
	private boolean isPriceDetailShow = false;
	private boolean isInAnimation = false;
	private boolean canShowPriceDetail = false;
	/**
	 * Holds the dialog most recently opened by CustomDialogShow so its confirm listener can
	 * dismiss it; userCheckDialog holds the pay confirmation.
	 */
	private CustomDialog dialog;
	private CustomDialog userCheckDialog;

	/**
	 * 临时乘车人记录池
	 */
	private List<Passenger> mPassengersCache = new ArrayList<Passenger>();

	/**
	 * Receives the bus, departure city and arrival city injected as parameters and stores them
	 * before requestWriteOrder reads busInfo. It then builds the agreement text with one clickable
	 * span and checks the agreement box by default.
	 */
	@InjectInit
	private void init(@InjectParam("busInfo") BusTicketData bus, @InjectParam("beginCity") String beginCityName, @InjectParam("endCity") String endCityName) {
		Navigation.setTitle(mThis, getString(R.string.title_order_fill_in));
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		this.busInfo = bus;
		this.beginCityName = beginCityName;
		this.endCityName = endCityName;
		// Fired here, but the rest of the screen fills in only once success handles the
		// NET_REQUEST_WRITE_ORDER response.
		requestWriteOrder();
		String rule = getResources().getString(R.string.ticket_order_user_role);
		// One span covering characters 8 to 16 of the rule string; tapping it opens the service
		// rules dialog, and setMovementMethod below is what makes the span receive taps.
		int[] starts = { 8 };
		int[] ends = { 16 };

		List<SpannableStringListener> listeners = new ArrayList<SpannableStringListener>();
		listeners.add(new SpannableStringListener() {

			@Override
			public void onClick(View v) {
				CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.service_role_title), v.getContext().getResources()
						.getString(R.string.service_role), v.getContext().getResources().getString(R.string.service_role_confirm), CustomDialogStyle.FULL, CustomDialogStyle.HTMLTEXT);
			}
		});

		SpannableStringData spannableStringData = new SpannableStringData(1, starts, ends, listeners);
		ticket_order_user_role_tv.setText(SpannableStringUtils.getClickableSpan(ContextCompat.getColor(mThis, R.color.light_blue_text),
				ContextCompat.getColor(mThis, R.color.transparent_bg), rule, spannableStringData));
		ticket_order_user_role_tv.setMovementMethod(LinkMovementMethod.getInstance());
		// The box is checked before the listener is attached on the next line, so this initial
		// state records no analytics event; the button is then enabled by hand.
		ticket_order_user_role_cb.setChecked(true);
		ticket_order_user_role_cb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		if (ticket_order_user_role_cb.isChecked()) {
			ticket_order_pay_bt.setEnabled(true);
			ticket_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
		}
	}

	/**
	 * Each toggle records an analytics event and enables or greys out the pay button to match the
	 * new state.
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onChange(boolean isChecked) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_ticket_order_user_role"));
			if (isChecked) {
				ticket_order_pay_bt.setEnabled(true);
				ticket_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
			} else {
				ticket_order_pay_bt.setEnabled(false);
				ticket_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
			}
		}
	};

	/**
	 * Fills the header from mOrderData and must run only after the write-order response has set
	 * it. The ticket info block is built from the order with the stored city names added.
	 */
	private void initData() {
		ticket_order_ticket_price_tv.setText("￥" + mOrderData.getFullPrice());
		BusTicketInfoWrapperUtils.with(this).changeData(new Func<BusTicketInfoData>() {

			@Override
			public BusTicketInfoData call() {
				BusTicketInfoData data = mOrderData.toInfoData();
				data.setBeginCity(beginCityName);
				data.setEndCity(endCityName);
				return data;
			}
		}).invokeData();
		// INVISIBLE rather than GONE keeps the label's space, so the layout does not shift between
		// barcode and non-barcode stations.
		ticket_order_support_barcode_tv.setVisibility(mOrderData.getIsDbarcode() ? View.VISIBLE : View.INVISIBLE);
		ticket_order_tip_tv.setText(Html.fromHtml(getString(R.string.ticket_order_tip_line1)));
		ticket_order_tip_tv_line2.setText(Html.fromHtml(getString(R.string.ticket_order_tip_line2)));
		// No passengers are chosen at this point, so this normally shows ￥0.0 and leaves the price
		// panel disabled.
		calculateTotalPrice();
	}

	/**
	 * Sends the selected bus's identifiers, stations, departure time and full price under
	 * "content", with common request data under "common". The response is parsed into OrderData.
	 */
	private void requestWriteOrder() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("depotId", busInfo.getDepotId());
			content.put("sbId", busInfo.getSbId());
			content.put("stId", busInfo.getStId());
			content.put("busId", busInfo.getBusId());
			content.put("leaveDate", busInfo.getLeaveDate());
			content.put("beginStationId", busInfo.getBeginStationId());
			content.put("beginStationName", busInfo.getBeginStation());
			content.put("endStationId", busInfo.getEndStationId());
			content.put("endStationName", busInfo.getEndStation());
			content.put("realLeaveTime", busInfo.getRealLeaveTime());
			content.put("fullPrice", busInfo.getFullPrice());

			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/order/writerorder.htm", json);
		config.setBeanClass(OrderData.class);
		config.setHttpConstant(NET_REQUEST_WRITE_ORDER);
		RequestEntity.sendRequest(config);
	}

	/**
	 * Builds the order from the current screen state. Contact name and phone come from the edit
	 * fields, while the contact ID type and code come from the ticketer object. ticketer must be
	 * non-null here; the pay path reaches this only with a non-empty passengers list, and
	 * initializePassengerView assigns the first passenger as ticketer when none is set.
	 */
	private void requestCreateOrder() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject contactMan = new JSONObject();
		JSONArray passengerList = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("userName", MainApplication.getInstance().getUserData().getUserName());
			content.put("depotId", busInfo.getDepotId());
			content.put("sbId", busInfo.getSbId());
			content.put("stId", busInfo.getStId());
			content.put("busId", busInfo.getBusId());
			content.put("leaveDate", busInfo.getLeaveDate());
			content.put("beginStationId", busInfo.getBeginStationId());
			content.put("beginStation", busInfo.getBeginStation());
			content.put("endStationId", busInfo.getEndStationId());
			content.put("endStation", busInfo.getEndStation());
			content.put("realLeaveTime", busInfo.getRealLeaveTime());
			content.put("fullPrice", busInfo.getFullPrice());
			// The name field may have been edited after setTicketer filled it, so contactName can
			// differ from ticketer's own name while the ID fields still follow ticketer.
			contactMan.put("contactName", ticket_order_ticket_holder_name_et.getText().toString());
			contactMan.put("contactIdType", ticketer.getIdType());
			contactMan.put("contactIdCode", ticketer.getIdCode());
			contactMan.put("contactPhone", ticket_order_ticket_holder_mobile_et.getText().toString());
			contactMan.put("contactEmail", "");
			content.put("contactMan", contactMan);

			for (Passenger passenger : passengers) {
				JSONObject object = new JSONObject();
				object.put("userName", passenger.getName());
				object.put("idType", passenger.getIdType());
				object.put("idCode", passenger.getIdCode());
				// A child-carrying ticket is sent as ticketType "1" with hasChild "1"; only a half
				// ticket uses ticketType "2".
				object.put("hasChild", passenger.isHasChild() ? "1" : "0");
				object.put("ticketType", passenger.isHalf() ? "2" : "1");
				// Passengers with no map entry, a null entry or the NOT_BUY_INSURANCE placeholder
				// are sent without an insuranceId.
				InsuranceData data = passengerInsuranceMap.get(passenger.getFriendId());
				if (data != null && !data.getInsuranceId().equals(NOT_BUY_INSURANCE)) {
					object.put("insuranceId", data.getInsuranceId());
				}
				String price;
				// Half tickets send the full price divided by "2", using scale 2 and
				// ROUND_HALF_UP. This value is computed separately from the halfPrice field that
				// calculateTotalPrice uses for the total.
				if (passenger.isHalf()) {
					price = "" + DecimalFormatUtils.decimalFloatDivide(mOrderData.getFullPrice(), "2", 2, BigDecimal.ROUND_HALF_UP);
				} else {
					price = mOrderData.getFullPrice();
				}

				object.put("ticketPrice", price);
				passengerList.put(object);
			}

			content.put("passengerList", passengerList);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The response is parsed as OrderCreateData; success then either opens the payment screen
		// or maps the returned error code to a dialog.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/order/createorder.htm", json);
		config.setHttpConstant(NET_REQUEST_CREATE_ORDER);
		config.setBeanClass(OrderCreateData.class);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 初始化、刷新乘车人视图
	 */
	@SuppressLint("InflateParams")
	private void initializePassengerView() {
		// Rebuilds every passenger row from scratch, so each callback below captures a row index
		// that stays valid until the next rebuild. Each row wires up insurance, collector and
		// ticket-type actions plus swipe-to-delete.
		ticket_order_passenger_ll.removeAllViews();
		if (!passengers.isEmpty()) {
			ticket_order_passenger_amount_tv.setText(String.format(getString(R.string.number_view), passengers.size()));
			ticket_order_ticket_holder_ll.setVisibility(View.VISIBLE);
			// Entries are copied into a fresh map only for passengers still in the list, so a
			// passenger removed from the selection loses its insurance choice when the old map is
			// replaced below.
			Map<Integer, InsuranceData> newPassengerInsuranceMap = new HashMap<Integer, InsuranceData>();
			for (int i = 0; i < passengers.size(); i++) {
				final int index = i;
				final Passenger p = passengers.get(i);
				SlideDeleteView root = new SlideDeleteView(mThis);
				LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				root.setLayoutParams(rootLp);
				View v = LayoutInflater.from(mThis).inflate(R.layout.item_passenger, null);

				TextView name = (TextView) v.findViewById(R.id.item_passenger_name_tv);
				TextView idCode = (TextView) v.findViewById(R.id.item_passenger_idcode_tv);
				TextView setTicketer = (TextView) v.findViewById(R.id.item_passenger_set_ticketer_tv);
				final Button type = (Button) v.findViewById(R.id.item_passenger_ticket_type_bt);
				TextView insuranceType = (TextView) v.findViewById(R.id.item_passenger_insurance_type_tv);

				ImageView insuranceInfo = (ImageView) v.findViewById(R.id.item_passenger_insurance_info_iv);
				insuranceInfo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.insurance_role_title), v.getContext().getResources()
								.getString(R.string.insurance_role), v.getContext().getResources().getString(R.string.insurance_role_confirm), CustomDialogStyle.FULL,
								CustomDialogStyle.HTMLTEXT);
					}
				});

				RelativeLayout insuranceRl = (RelativeLayout) v.findViewById(R.id.item_passenger_insurance_type_rl);
				// With no insurance offered, no entries are added, so the map ends up empty and
				// calculateTotalPrice adds no insurance.
				if (insuranceDatas == null || insuranceDatas.isEmpty()) {
					insuranceRl.setVisibility(View.GONE);
				} else {
					// An existing entry is kept, including a null one, which shows the
					// no-insurance text. This keeps a choice made in the insurance dialog across
					// rebuilds.
					if (passengerInsuranceMap.containsKey(p.getFriendId())) {
						InsuranceData insuranceData = passengerInsuranceMap.get(p.getFriendId());
						if (insuranceData == null) {
							insuranceType.setText("不购买保险");
							newPassengerInsuranceMap.put(p.getFriendId(), null);
						} else {
							insuranceType.setText(insuranceData.getInsuranceName());
							newPassengerInsuranceMap.put(p.getFriendId(), insuranceData);
						}
					} else {
						// Only passengers whose idType is "1" get the server's default insurance
						// on first appearance; everyone else gets a synthetic no-insurance entry
						// with amount "0".
						if (p.getIdType().equals("1") && defaultInsurance != null) {
							newPassengerInsuranceMap.put(p.getFriendId(), defaultInsurance);
							insuranceType.setText((newPassengerInsuranceMap.get(p.getFriendId())).getInsuranceName());
						} else {
							insuranceType.setText("不购买保险");
							InsuranceData cancelInsurance = new InsuranceData();
							cancelInsurance.setInsuranceName("不购买保险");
							cancelInsurance.setInsuranceAmount("0");
							cancelInsurance.setInsuranceId(NOT_BUY_INSURANCE);
							newPassengerInsuranceMap.put(p.getFriendId(), cancelInsurance);
						}
					}
				}
				insuranceRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_item_passenger_insurance_type"));
						showInsuranceList(p, index);
					}
				});
				name.setText(p.getName());
				idCode.setText(p.getIdTypeValue() + " " + CommonUtils.setSecureIDNumber(p.getIdCode()));
				// Passengers are matched to the collector by friendId, not by object identity,
				// because the dialogs hand back cloned Passenger objects.
				if (ticketer != null && ticketer.getFriendId() == p.getFriendId()) {
					setTicketer.setText("取票人");
					setTicketer.setTextColor(ContextCompat.getColor(mThis, R.color.gray_bg));
					setTicketer.setEnabled(false);
				} else {
					setTicketer.setText("设为取票人");
					setTicketer.setTextColor(ContextCompat.getColor(mThis, R.color.green_bg));
					setTicketer.setEnabled(true);
				}
				setTicketer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Fills the name and phone fields and rebuilds the rows so the "取票人"
						// labels follow.
						ticketer = p;
						setTicketer();
						initializePassengerView();
					}
				});
				// Half is checked before child, so the label follows the same priority as the
				// isHalf and hasChild flags set by the type dialog.
				if (p.isHalf()) {
					type.setText(TYPES.get(1));
				} else if (p.isHasChild()) {
					type.setText(TYPES.get(2));
				} else {
					type.setText(TYPES.get(0));
				}
				type.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showTicketTypeList(type, index);
					}
				});

				root.addContainerView(v);

				// Removes the passenger at the captured index together with its insurance and
				// ticket-type entries, then reprices and rebuilds so the remaining rows get fresh
				// indexes.
				root.setOnDeleteBtClickListener(new SlideDeleteView.onDeleteBtClickListener() {

					@Override
					public void onClick() {
						Passenger p = passengers.remove(index);
						passengerInsuranceMap.remove(p.getFriendId());
						passengerTicketTypeMap.remove(p.getFriendId());
						calculateTotalPrice();
						initializePassengerView();
					}
				});
				// Displayed numbering starts at 1.
				root.setIndexNumber(index + 1);

				ticket_order_passenger_ll.addView(root);
				// A one-pixel divider goes between rows only, not after the last one.
				if (i < passengers.size() - 1) {
					RelativeLayout devidingLine = new RelativeLayout(mThis);
					devidingLine.setBackgroundColor(ContextCompat.getColor(mThis, R.color.gray_bg));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
					lp.setMargins(20, 0, 20, 0);
					devidingLine.setLayoutParams(lp);
					ticket_order_passenger_ll.addView(devidingLine);
				}
			}

			// Replaces the live map with the rebuilt one, dropping entries for passengers no
			// longer listed and adding the defaults assigned above.
			passengerInsuranceMap.clear();
			passengerInsuranceMap.putAll(newPassengerInsuranceMap);
			// When the first passengers are added and no collector is chosen yet, the first
			// passenger becomes the collector and fills the name and phone fields. This runs after
			// the rows are built, so that row's label still reads as settable until the next
			// rebuild.
			if (passengers.size() > 0 && ticketer == null) {
				ticketer = passengers.get(0);
				setTicketer();
			}
		} else {
			// With no passengers, the collector block is hidden but keeps its space.
			ticket_order_passenger_amount_tv.setText("");
			ticket_order_ticket_holder_ll.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 显示保险列表
	 * 
	 * @param p
	 */
	private void showInsuranceList(final Passenger p, final int index) {
		// Offers the order's insurance options plus a trailing no-insurance entry, marked as
		// selected by matching insuranceId against the passenger's current choice.
		insuranceDataList.clear();
		insuranceDataList.addAll(mOrderData.getInsuranceList());
		InsuranceData cancelInsurance = new InsuranceData();
		cancelInsurance.setInsuranceName("不购买保险");
		cancelInsurance.setInsuranceAmount("0");
		cancelInsurance.setInsuranceId(NOT_BUY_INSURANCE);
		// This placeholder uses the same name, amount "0" and NOT_BUY_INSURANCE id as the one
		// initializePassengerView creates, so the id comparison below recognises either.
		insuranceDataList.add(cancelInsurance);
		InsuranceData selectedInsurance = null;
		if (passengerInsuranceMap.containsKey(p.getFriendId())) {
			selectedInsurance = passengerInsuranceMap.get(p.getFriendId());
		}
		// A null entry or a missing entry falls back to the server's default insurance for
		// preselection.
		if (selectedInsurance == null) {
			selectedInsurance = defaultInsurance;
		}
		for (InsuranceData insuranceData : insuranceDataList) {
			if (insuranceData.getInsuranceId().equals(selectedInsurance.getInsuranceId())) {
				insuranceData.setIsSelected(true);
			} else {
				insuranceData.setIsSelected(false);
			}
		}

		// Choosing an option stores it under the passenger's friendId, then rebuilds the rows
		// before repricing. The rebuild keeps the new entry because the key already exists.
		// setCanCancelable(false) is passed to the list wrapper.
		insuranceDialog = new BottomListViewDialog(mThis, "选择保险", new BottomListViewDialogListener() {

			@Override
			public void init(Context context, ListView insurance_lv) {
				new ListSelectWrapperUtil(insurance_lv, insuranceDataList, InsuranceListViewHolder.class, ListSelectWrapperUtil.SelectedMode.SINGLE).setCanCancelable(false)
						.setSingleItemSelectedListener(new onSingleItemSelectedListener() {

							@Override
							public void onSelected(SelectedBaseData selectedData, int position) {
								InsuranceData data = (InsuranceData) selectedData;
								passengerInsuranceMap.put(p.getFriendId(), data);
								initializePassengerView();
								calculateTotalPrice();
								insuranceDialog.dismiss();

							}
						}).wrapper();
			}
		}, null);
		insuranceDialog.show();
	}

	/**
	 * 请求乘车人列表
	 */
	private void requestPassengerList() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("friendType", "");
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/friendlist.htm", json);
		config.setBeanClass(Passenger.class);
		config.setHttpConstant(NET_REQUEST_PASSENGER_LIST);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 设置取票人
	 */
	private void setTicketer() {
		// Copies the collector's name and mobile into the two fields; with no collector the fields
		// are left as they are.
		if (ticketer != null) {
			ticket_order_ticket_holder_name_et.setText(ticketer.getName());
			ticket_order_ticket_holder_mobile_et.setText(ticketer.getMobilePhone());
		}
	}

	/**
	 * 显示票种类型列表
	 */
	private void showTicketTypeList(final Button parentBt, final int index) {
		// Opens a three-row dialog of ticket types. The row whose text matches the passenger's
		// current button label is checked, and a pick is stored both on the Passenger and in
		// passengerTicketTypeMap so it survives reselection.
		ticketTypeDialog = new BottomListViewDialog(mThis, "选择票类型", new BottomListViewDialogListener() {

			@Override
			public void init(Context context, ListView v) {
				final MyTicketTypeAdapter adapter = new MyTicketTypeAdapter(mThis, parentBt.getText().toString());
				v.setAdapter(adapter);
				v.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A disallowed choice only shows a toast and returns, leaving the dialog
						// open and the passenger unchanged.
						if (position == 1) {
							if (!mOrderData.getAllowHalfTicket().equals("1")) {
								Toast.makeText(mThis, "此车站不设半票", Toast.LENGTH_SHORT).show();
								return;
							}
							// 半票
							passengers.get(index).setIsHalf(true);
							passengers.get(index).setHasChild(false);
							// Values 1 and 2 in this map mean half and child-carrying. The confirm
							// step of showPassengerList reads them to reapply the type to freshly
							// selected passenger objects.
							passengerTicketTypeMap.put(passengers.get(index).getFriendId(), 1);
						} else if (position == 2) {
							if (!mOrderData.getAllowHasChild().equals("1")) {
								Toast.makeText(mThis, "此车站不设携童票", Toast.LENGTH_SHORT).show();
								return;
							}
							// 携童票
							passengers.get(index).setIsHalf(false);
							passengers.get(index).setHasChild(true);
							passengerTicketTypeMap.put(passengers.get(index).getFriendId(), 2);
						} else {
							// 全票
							passengers.get(index).setIsHalf(false);
							passengers.get(index).setHasChild(false);
							// Full fare is the absence of a map entry, not a third value.
							passengerTicketTypeMap.remove(passengers.get(index).getFriendId());
						}
						// The button label follows TYPES by position, so this relies on the list
						// order matching positions 0, 1 and 2.
						parentBt.setText(TYPES.get(position));
						calculateTotalPrice();
						ticketTypeDialog.dismiss();
					}
				});
			}
		}, null);
		// When the order carries a half-ticket message, it is appended in parentheses and the text
		// is coloured through ColorPhrase with an orange inner colour and a dark outer colour;
		// otherwise the plain tip is set.
		String tip = "身高在1.2~1.5米之间的儿童，可购买半票。";
		if (StringUtils.isStrNotEmpty(mOrderData.getIsAllowHalfTicketMsg())) {
			tip = tip + "(" + mOrderData.getIsAllowHalfTicketMsg() + ")";
			CharSequence s = ColorPhrase.from(tip).innerColor(ContextCompat.getColor(mThis, R.color.orange_text)).outerColor(ContextCompat.getColor(mThis, R.color.dark_text))
					.format();
			ticketTypeDialog.setTip(s);
		} else {
			ticketTypeDialog.setTip(tip);
		}
		ticketTypeDialog.show();
	}

	public void click(View v) {
		// Dispatches on view identity for every view whose injection binds its click to this
		// method.
		if (v == ticket_order_passenger_add_tv) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_ticket_order_passenger_add"));
			requestPassengerList();
		} else if (v == ticket_order_ticket_holder_add_tv) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_ticket_order_ticket_holder_add"));
			showTicketerList();
		} else if (v == ticket_order_pay_bt) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_ticket_order_pay_bt"));
			// With the agreement unchecked nothing happens. Otherwise the checks run in order: at
			// least one passenger, a non-empty collector name, then an 11-character phone. Only
			// the first failing check is reported.
			if (ticket_order_user_role_cb.isChecked()) {
				// 支付
				if (passengers.isEmpty()) {
					AppMessageUtils.showAlert(mThis, "至少选择一位旅客");
				} else if (ticket_order_ticket_holder_name_et.getText().toString().isEmpty()) {
					AppMessageUtils.showAlert(mThis, "取票人姓名必填。");
				} else if (ticket_order_ticket_holder_mobile_et.getText().toString().length() != 11) {
					AppMessageUtils.showAlert(mThis, "取票人手机号位数有误，请检查。");
				} else {
					View dialogView = View.inflate(mThis, R.layout.dialog_user_info_check, null);
					TextView userNameTv = (TextView) dialogView.findViewById(R.id.user_info_check_username_tv);
					TextView userIdTv = (TextView) dialogView.findViewById(R.id.user_info_check_userid_tv);
					TextView userIdSetTv = (TextView) dialogView.findViewById(R.id.user_info_check_setting_tv);
					TextView ticketorNameTv = (TextView) dialogView.findViewById(R.id.user_info_check_ticketor_name_tv);
					TextView ticketorPhoneTv = (TextView) dialogView.findViewById(R.id.user_info_check_ticketor_phone_tv);

					userNameTv.setText(MainApplication.getInstance().getUserData().getUserName());
					// Shows the account's ID masked by CommonUtils, or "未设置" when it is empty.
					String idCode = MainApplication.getInstance().getUserData().getIdCode();
					if (StringUtils.isStrNotEmpty(idCode)) {
						idCode = CommonUtils.setSecureIDNumber(idCode);
					} else {
						idCode = "未设置";
					}
					userIdTv.setText(idCode);
					ticketorNameTv.setText("【" + ticket_order_ticket_holder_name_et.getText().toString() + "】");
					ticketorPhoneTv.setText("【" + ticket_order_ticket_holder_mobile_et.getText().toString() + "】");
					userIdSetTv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});

					CustomDialogStyle style = new CustomDialogStyle("信息确认", dialogView);
					style.setConfirmText("确认");
					style.setCancelText("取消");
					style.setGravity(Gravity.CENTER);
					// Only the confirm button of this dialog sends the create-order request;
					// cancelling leaves the screen as it was.
					userCheckDialog = new CustomDialog(this, style, new OnClickListener() {

						@Override
						public void onClick(View v) {
							requestCreateOrder();
						}
					});
					userCheckDialog.show();
				}
			}
		} else if (v == ticket_order_price_detail_iv) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_ticket_order_price_detail"));
			// Taps during an animation, or before any passenger is priced, are ignored so the show
			// and hide animations cannot overlap.
			if (!isInAnimation && canShowPriceDetail) {
				if (isPriceDetailShow) {
					hidePriceDetailView();
				} else {
					showPriceDetailView();
				}
			}
		} else if (v == ticket_order_can_online_refund_tv) {
			CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.ticket_role_title), v.getContext().getResources().getString(R.string.ticket_role), v
					.getContext().getResources().getString(R.string.ticket_role_confirm), CustomDialogStyle.FULL, CustomDialogStyle.HTMLTEXT);
		}
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// Handles every successful HTTP response. Server-declared failures are handled only for
		// the create-order key; for other keys they are silently dropped.
		if (entity != null) {
			if (entity.isSuccessResult()) {
				int key = entity.getConfig().getKey();
				if (key == NET_REQUEST_WRITE_ORDER) {
					mOrderData = (OrderData) entity.getObject();
					// A missing order or an empty full price ends the screen through a dialog. The
					// early return matters because initData and calculateTotalPrice parse the full
					// price.
					if (mOrderData == null || !StringUtils.isStrNotEmpty(mOrderData.getFullPrice())) {
						// 车次信息已变更
						CustomDialogStyle style = new CustomDialogStyle("提示", "车次信息有变动，请尝试重新购票！");
						style.setConfirmText("确认");
						style.setGravity(Gravity.CENTER);
						new CustomDialog(this, style, new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}).show();
						return;
					}
					// 是否可退票
					if (StringUtils.isStrNotEmpty(mOrderData.getCanCancelTicket()) && mOrderData.getCanCancelTicket().equals("1")) {
						ticket_order_can_online_refund_tv.setText(getResources().getString(R.string.station_can_refunds));
					} else {
						ticket_order_can_online_refund_tv.setText(getResources().getString(R.string.station_cannot_refunds));
					}
					// The default insurance is the first option whose insuranceDefault is exactly
					// "Y"; if none is marked, defaultInsurance stays null and new passengers get
					// the no-insurance entry.
					insuranceDatas = mOrderData.getInsuranceList();
					if (insuranceDatas != null && !insuranceDatas.isEmpty()) {
						for (InsuranceData insuranceData : insuranceDatas) {
							if ("Y".equals(insuranceData.getInsuranceDefault())) {
								defaultInsurance = insuranceData;
								break;
							}
						}
					}
					// 限购张数
					String remainCount = mOrderData.getRemainCount();
					// 若该字段为空值则用列表中的数值
					if (StringUtils.isStrEmpty(remainCount)) {
						remainCount = busInfo.getRemainCount();
					}

					// If neither the order nor the bus listing gives a remaining count,
					// userAlowBuyNumber keeps its previous value, which is 0 on first load.
					if (StringUtils.isStrNotEmpty(remainCount)) {
						int count = mOrderData.getTicketMaxCount();
						// The cap is the smaller of the remaining seats and the per-user limit.
						// For example, remainCount "8" with ticketMaxCount 5 gives 5, while
						// remainCount "3" with 5 gives 3. A ticketMaxCount of 0 or less means no
						// per-user limit, so "8" gives 8 and the label shows only the remaining
						// count.
						if (count <= 0) {// 0为不进行张数限制
							userAlowBuyNumber = Integer.parseInt(remainCount);
							ticket_order_passenger_limit_amount_tv.setText(String.format(getString(R.string.ticket_order_remain_count), remainCount));
						} else {
							if (Integer.parseInt(remainCount) < count) {// 车票张数小于每人限购张数
								userAlowBuyNumber = Integer.parseInt(remainCount);
							} else {
								userAlowBuyNumber = count;
							}
							ticket_order_passenger_limit_amount_tv.setText(String.format(getString(R.string.ticket_order_tickets_remind), remainCount, count));
						}
					}

					// When buying is disallowed, a non-cancelable dialog shows the server's reason
					// and finishes the screen on confirm; initData below still runs in the
					// meantime.
					if (mOrderData.getAllowTicket().equals("0")) {
						// 提示限制买票原因
						CustomDialogStyle customDialogStyle = new CustomDialogStyle("提示", mOrderData.getNotAllowTicketsMsg());
						customDialogStyle.setConfirmText("好的");
						CustomDialog dialog = new CustomDialog(mThis, customDialogStyle, new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
						dialog.setCancelable(false);
						dialog.show();
					}
					initData();
				} else if (key == NET_REQUEST_CREATE_ORDER) {
					try {
						// Any exception while building the payment intent is caught and printed,
						// leaving the user on this screen.
						OrderCreateData createData = (OrderCreateData) entity.getObject();
						String billNo = createData.getBillNo();

						ArrayList<CouponData> couponListDatas = (ArrayList<CouponData>) createData.getCouponList();
						Intent intent = new Intent(this, OrderPayActivity.class);

						intent.putExtra("billNo", billNo);
						mOrderData.setBeginCity(beginCityName);
						mOrderData.setEndCity(endCityName);
						intent.putExtra("orderData", mOrderData);
						intent.putExtra("passengers", passengers);
						// The total is passed as a string built from the float last computed by
						// calculateTotalPrice.
						intent.putExtra("totalPrice", totalPrice + "");
						intent.putExtra("timeRemain", createData.getPayRemainTime());
						if (couponListDatas != null && !couponListDatas.isEmpty()) {
							intent.putExtra("couponList", couponListDatas);
						}
						// The insurance extra is a plain array of map values with no link back to
						// passengers, and it is added only when at least one entry exists.
						if (!passengerInsuranceMap.isEmpty()) {
							InsuranceData[] d = new InsuranceData[passengerInsuranceMap.size()];
							intent.putExtra("insurance", passengerInsuranceMap.values().toArray(d));
						}
						startActivity(intent);
						// Finishing here removes the order form from the back stack once the
						// payment screen starts.
						finish();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (key == NET_REQUEST_PASSENGER_LIST) {
					// Closes a previous selection dialog before the reload below opens a new one,
					// as happens after editing or adding a passenger.
					if (passengerDialog != null) {
						passengerDialog.dismiss();
					}
					List<Passenger> plist = (List<Passenger>) entity.getObject();
					allPassengers.clear();
					allTicketer.clear();
					if (plist != null && !plist.isEmpty()) {
						// Each list gets its own clones, so isSelected flags set in the passenger
						// dialog do not mark entries in the collector dialog and the reverse.
						allPassengers.addAll(copyList(plist));
						allTicketer.addAll(copyList(plist));
					}
					// A blank Passenger is inserted at position 0 of the passenger list only; the
					// list adapter receives two holder classes, and the selectable one is set to
					// index 1 in showPassengerList.
					allPassengers.add(0, new Passenger());
					showPassengerList();
				}
			} else {
				// For server-declared failures, only create-order responses are examined; returnNo
				// picks either a dialog with a follow-up action or a plain alert of the server
				// message.
				int key = entity.getConfig().getKey();
				if (key == NET_REQUEST_CREATE_ORDER) {
					JSONObject contentJson = entity.getContentJson();
					String returnNo = JsonUtils.getStr(contentJson, "returnNo");
					// These two codes differ only in which order-list tab the confirm button
					// opens.
					if (returnNo.equals("0057")) {
						SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
						dialog.setTitleText(entity.getMessage()).setCancelText("取消").setConfirmText("去处理").showContentText(false).showCancelButton(true)
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(SweetAlertDialog sDialog) {
										openActivity(OrderListActivity.class, OrderConstant.ORDER_TYPE_BUS);
										sDialog.dismissWithAnimation();
									}
								}).show();
					} else if (returnNo.equals("BIZ011")) {
						SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
						dialog.setTitleText(entity.getMessage()).setCancelText("取消").setConfirmText("去处理").showContentText(false).showCancelButton(true)
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(SweetAlertDialog sDialog) {
										openActivity(OrderListActivity.class, OrderConstant.ORDER_TYPE_TOUR_BUS);
										sDialog.dismissWithAnimation();
									}
								}).show();
					} else if (returnNo.equals("0059") || returnNo.equals("0060")) {
						SweetAlertDialog sDialog = new SweetAlertDialog(this, 3);
						sDialog.setTitleText(entity.getMessage()).setCancelText("取消").setConfirmText("去设置").showContentText(false).showCancelButton(true)
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(SweetAlertDialog sDialog) {
										// Opens contact editing for a result; when it returns
										// RESULT_OK, onActivityResult clicks pay again, so the
										// validation and confirmation run anew.
										openActivityForResult(REQUEST_EDIT_USER_INFO, UserContactUpdateActivity.class, null);
										sDialog.dismissWithAnimation();
									}
								}).show();
					} else {
						AppMessageUtils.showAlert(mThis, entity.getMessage());
					}
				}
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Every transport failure shows the same generic network alert, whatever request it
		// belonged to.
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}

	/**
	 * 复制一个列表
	 * 
	 * @param list
	 *            要复制的列表
	 */
	private List<Passenger> copyList(List<Passenger> list) {
		// Returns a new list with a clone of each element, so the caller can set selection flags
		// without touching the passed-in list.
		List<Passenger> pList = new ArrayList<Passenger>();

		for (Passenger passenger : list) {
			pList.add(passenger.clone());
		}

		return pList;
	}

	/**
	 * 显示乘车人列表并可编辑
	 */
	private void showPassengerList() {
		// 预先设定已选定的乘车人
		mPassengersCache.clear();
		// The cache starts as the current selection, so confirming without touching any checkbox
		// keeps the passengers already chosen.
		mPassengersCache.addAll(passengers);
		ArrayList<Integer> selectedPassengerId = new ArrayList<Integer>();
		for (Passenger passenger : passengers) {
			selectedPassengerId.add(passenger.getFriendId());
		}
		if (!passengers.isEmpty()) {
			for (Passenger allPassenger : allPassengers) {
				// Preselection matches by friendId because allPassengers holds fresh clones from
				// the server, not the objects in passengers.
				if (selectedPassengerId.contains(allPassenger.getFriendId())) {
					allPassenger.setIsSelected(true);
				}
			}
		}
		// 重载bottomDialog，传入乘车人列表
		passengerDialog = new BottomListViewDialog(this, "", new BottomListViewDialogListener() {
			@Override
			public void init(Context context, ListView v) {

				new ListSelectWrapperUtil(v, allPassengers, ListSelectWrapperUtil.SelectedMode.MULTIPLE)
						.setAdapter(new OrderCreatePassengerAddAdapter(v, allPassengers, PassengerAddViewHolder.class, PassengerOrderCreateViewHolder.class))
						.setTag(mThis)
						.setCanSelectedViewHolderIndex(1)// 有勾选项的viewholder的下标为1
						.setMaxSelected(userAlowBuyNumber) // 最多可选张数
						.setMultipleItemSelectedListener(new onMultipleItemSelectedListener() { // 注册满足最多张数时提示信息

							@Override
							public void onSelected(List<SelectedBaseData> selectedDatas) {
								// The cache is cleared on every change. When the selection exceeds
								// userAlowBuyNumber, an alert shows and the cache stays empty, so
								// confirming at that point clears all passengers.
								mPassengersCache.clear();
								if (selectedDatas != null && !selectedDatas.isEmpty()) {
									// For example, with a cap of 3, choosing a fourth passenger
									// shows "最多能购3张" and leaves nothing cached.
									if (selectedDatas.size() > userAlowBuyNumber) {// 判断购买张数选择
										AppMessageUtils.showAlert(mThis, "最多能购" + userAlowBuyNumber + "张");
									} else {
										for (SelectedBaseData selectedData : selectedDatas) {
											mPassengersCache.add((Passenger) selectedData);
										}
									}
								}
							}
						}).wrapper();
			}
		}, new BottomListViewDialogClickListener() {
			@Override
			public void confirm() {
				// Ticket types chosen earlier are reapplied by friendId from
				// passengerTicketTypeMap. Value 1 sets half and value 2 sets child-carrying on the
				// matching cached passenger.
				passengers.clear();
				for (int id : passengerTicketTypeMap.keySet())
					for (Passenger passenger : mPassengersCache) {
						if (passenger.getFriendId() == id) {
							if (passengerTicketTypeMap.get(id) == 1) {
								passenger.setIsHalf(true);
							} else if (passengerTicketTypeMap.get(id) == 2) {
								passenger.setHasChild(true);
							}
						}
					}
				// The rows are rebuilt before repricing, because the rebuild assigns default
				// insurance entries that the total must include.
				passengers.addAll(mPassengersCache);
				initializePassengerView();
				calculateTotalPrice();
				passengerDialog.dismiss();
			}
		});
		passengerDialog.show();
	}

	/**
	 * 显示将已保存乘车人信息列表
	 */
	private void showTicketerList() {
		// 预先设定ticketer
		resetAllTicketer();
		// A friendId of 0 is not matched, so a collector with that id is shown with nothing
		// preselected.
		if (ticketer != null && ticketer.getFriendId() != 0) {
			for (Passenger passenger : allTicketer) {
				if (passenger.getFriendId() == ticketer.getFriendId()) {
					passenger.setIsSelected(true);
					break;
				}
			}
		}
		// 重载bottomDialog，传入ticketerlist
		ticketerDialog = new BottomListViewDialog(mThis, "选择取票人", new BottomListViewDialogListener() {
			@Override
			public void init(Context context, ListView v) {

				// allTicketer is filled only by the passenger list response, so this dialog shows
				// whatever that request last loaded, and an empty list if it has not run yet.
				new ListSelectWrapperUtil(v, allTicketer, TicketerListViewHolder.class, SelectedMode.SINGLE).setCanCancelable(false)
						.setSingleItemSelectedListener(new onSingleItemSelectedListener() {
							@Override
							public void onSelected(SelectedBaseData selectedData, int position) {
								// The pick replaces the collector and refills the name and phone
								// fields.
								ticketer = (Passenger) selectedData;
								ticketerDialog.dismiss();
								setTicketer();
							}
						}).wrapper();

			}
		}, null);
		ticketerDialog.show();
	}

	/**
	 * 显示价格详情
	 */
	private void showPriceDetailView() {
		// Slides the breakdown up while fading in the dimmed background. The agreement row is
		// hidden for the duration the panel is open, and isPriceDetailShow turns true only when
		// the slide ends.
		BaseAnimation.with(Techniques.SlideInUp).duration(300).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				isInAnimation = true;
				ticket_order_price_detail_bg_rl.setVisibility(View.VISIBLE);
				ticket_order_user_role_ll.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				isInAnimation = false;
				isPriceDetailShow = true;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				isInAnimation = false;
				ticket_order_price_detail_bg_rl.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		}).playOn(ticket_order_price_detail_ll);
		// Both animations share the 300 ms duration, so the background and the panel finish
		// together.
		BaseAnimation.with(Techniques.FadeIn).duration(300).playOn(ticket_order_price_detail_bg_rl);
		// Any touch on the background is consumed; once the panel is fully shown and idle, it also
		// closes the panel.
		ticket_order_price_detail_bg_rl.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isInAnimation && isPriceDetailShow) {
					hidePriceDetailView();
				}
				return true;
			}
		});
	}

	/**
	 * 隐藏价格详情
	 */
	private void hidePriceDetailView() {
		// Reverses showPriceDetailView. The background stays visible until the slide ends, then
		// hides and the agreement row returns. A cancelled animation clears only the animation
		// flag and the background.
		BaseAnimation.with(Techniques.SlideOutDown).duration(300).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				isInAnimation = true;
				ticket_order_price_detail_bg_rl.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				isInAnimation = false;
				isPriceDetailShow = false;
				ticket_order_price_detail_bg_rl.setVisibility(View.GONE);
				ticket_order_user_role_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				isInAnimation = false;
				ticket_order_price_detail_bg_rl.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		}).playOn(ticket_order_price_detail_ll);
		BaseAnimation.with(Techniques.FadeOut).duration(300).playOn(ticket_order_price_detail_bg_rl);
	}

	/**
	 * 重置ticketer选择状态
	 */
	private void resetAllTicketer() {
		// Clears every collector's selected flag so that the preselection in showTicketerList is
		// the only one marked.
		if (allTicketer != null && !allTicketer.isEmpty()) {
			for (Passenger passenger : allTicketer) {
				passenger.setIsSelected(false);
			}
		}
	}

	/**
	 * Lists TYPES for the ticket-type dialog and checks the row whose label equals the passenger's
	 * current button text. Disallowed types are struck through, reading the allow flags from
	 * mOrderData.
	 */
	private class MyTicketTypeAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * 当前选择的票种类
		 */
		private String selectedType;

		public MyTicketTypeAdapter(Context context, String selectedBtStr) {
			mContext = context;
			selectedType = selectedBtStr;
		}

		@Override
		public int getCount() {
			return TYPES.size();
		}

		@Override
		public String getItem(int position) {
			return TYPES.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so nothing from convertView carries over
			// between rows.
			View v = LayoutInflater.from(mContext).inflate(R.layout.listitem_ticket_type, parent, false);
			TextView typeName = (TextView) v.findViewById(R.id.listitem_ticket_type_name_tv);
			TextView price = (TextView) v.findViewById(R.id.listitem_ticket_type_price_tv);
			CheckBox cb = (CheckBox) v.findViewById(R.id.listitem_ticket_type_cb);
			typeName.setText(getItem(position));
			// Matching is by label text, so the button text must be one of the TYPES strings for
			// any row to appear checked.
			cb.setChecked(selectedType.equals(getItem(position)));
			if (getItem(position).equals("半票")) {
				if (!mOrderData.getAllowHalfTicket().equals("1")) {
					setTextViewDisallow(typeName, false);
					setTextViewDisallow(price, false);
				} else {
					setTextViewDisallow(typeName, true);
					setTextViewDisallow(price, true);
				}
				// The half row shows the server's halfPrice, the same value calculateTotalPrice
				// charges for half tickets.
				price.setText("￥" + mOrderData.getHalfPrice());
			} else if (getItem(position).equals("携童票")) {
				if (!mOrderData.getAllowHasChild().equals("1")) {
					setTextViewDisallow(typeName, false);
					setTextViewDisallow(price, false);
				} else {
					setTextViewDisallow(typeName, true);
					setTextViewDisallow(price, true);
				}
				// A child-carrying ticket is shown and charged at the full price.
				price.setText("￥" + mOrderData.getFullPrice());
			} else {
				price.setText("￥" + mOrderData.getFullPrice());
			}
			return v;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replaces the selection with passengers returned by another screen; a missing list leaves
		// the selection unchanged and shows an alert.
		if (requestCode == REQUEST_PASSENGERS && resultCode == Activity.RESULT_OK) {
			ArrayList<Passenger> ps = (ArrayList<Passenger>) data.getSerializableExtra("passengers");
			if (ps != null) {
				passengers.clear();
				passengers.addAll(ps);
				initializePassengerView();
				calculateTotalPrice();
			} else {
				AppMessageUtils.showAlert(mThis, "旅客信息有误，请重新选择。");
			}
		} else if (requestCode == REQUEST_INSURANCE && resultCode == Activity.RESULT_OK) {
			InsuranceData d = data.getParcelableExtra("insurance");
			// A missing index defaults to 0, and a missing insurance stores null, which the rows
			// display as no insurance.
			int index = data.getIntExtra("index", 0);
			if (d == null) {
				passengerInsuranceMap.put(passengers.get(index).getFriendId(), null);
			} else {
				passengerInsuranceMap.put(passengers.get(index).getFriendId(), d);
			}
			initializePassengerView();
			calculateTotalPrice();
		} else if (requestCode == REQUEST_EDIT_USER_INFO && resultCode == Activity.RESULT_OK) {
			// Retries payment after contact details were updated, going through the same checks
			// and confirmation dialog as a real tap.
			ticket_order_pay_bt.performClick();
		} else if (requestCode == REQUEST_EDIT_PASSENGER_INFO && resultCode == Activity.RESULT_OK) {
			// After a passenger is edited or added, the list is fetched again, and the response
			// reopens the selection dialog with fresh data.
			requestPassengerList();
		} else if (requestCode == REQUEST_ADD_PASSENGER_INFO && resultCode == Activity.RESULT_OK) {
			requestPassengerList();
		}
	}

	/**
	 * 计算总价
	 */

	@SuppressLint("InflateParams")
	private void calculateTotalPrice() {
		// With no passengers, the total resets to ￥0.0 and the empty panel is disabled. totalPrice
		// itself is left as it was.
		if (passengers == null || passengers.size() == 0) {
			ticket_order_amount_price_tv.setText("￥" + "0.0");
			ticket_order_price_detail_ll.removeAllViews();
			canShowPriceDetail = false;
		} else {
			totalPrice = 0f;
			// Both prices are parsed from strings on every call. Passengers are counted as either
			// half or full, so child-carrying tickets count as full.
			float univalent = Float.parseFloat(mOrderData.getFullPrice());
			float halfUnivalent = Float.parseFloat(mOrderData.getHalfPrice());
			int fullPriceNumber = 0;
			int halfPriceNumber = 0;
			HashMap<String, Integer> insuranceDetail = new HashMap<String, Integer>();
			for (Passenger passenger : passengers) {
				if (passenger.isHalf()) {// 判断是不是半票
					totalPrice += halfUnivalent;
					halfPriceNumber++;
				} else {
					totalPrice += univalent;
					fullPriceNumber++;
				}
				// Insurance is grouped by amount string, so two options with the same amount share
				// one row. For example, full "20" and half "10" with one full passenger insured at
				// "3" and one half passenger with the "0" entry give a total of 33. The rows would
				// be ￥20.0x1, ￥10.0x1 and ￥3x1.
				if (passengerInsuranceMap.containsKey(passenger.getFriendId())) {
					String insuranceAmount = passengerInsuranceMap.get(passenger.getFriendId()).getInsuranceAmount();
					totalPrice += Float.parseFloat(insuranceAmount);
					Integer insuranceNumber = insuranceDetail.get(insuranceAmount);
					if (insuranceNumber == null) {
						insuranceNumber = 1;
					} else {
						insuranceNumber = insuranceNumber + 1;
					}
					// Zero-amount entries still add 0 to the total but get no breakdown row.
					if (!"0".equals(insuranceAmount)) {
						insuranceDetail.put(insuranceAmount, insuranceNumber);
					}

				}
			}
			// The total goes through DecimalFormatUtils, while the unit prices in the rows below
			// are shown as raw float strings such as "20.0".
			ticket_order_amount_price_tv.setText("￥" + DecimalFormatUtils.decimalFormat(totalPrice));
			ticket_order_price_detail_ll.removeAllViews();
			if (fullPriceNumber > 0) {
				View v = LayoutInflater.from(mThis).inflate(R.layout.item_ticket_order_price_detail, null);
				((TextView) v.findViewById(R.id.item_order_price_detail_name_tv)).setText("全票");
				((TextView) v.findViewById(R.id.item_order_price_detail_price_tv)).setText("￥" + univalent + "x" + fullPriceNumber);
				ticket_order_price_detail_ll.addView(v);
			}
			if (halfPriceNumber > 0) {
				View v = LayoutInflater.from(mThis).inflate(R.layout.item_ticket_order_price_detail, null);
				((TextView) v.findViewById(R.id.item_order_price_detail_name_tv)).setText("半票");
				((TextView) v.findViewById(R.id.item_order_price_detail_price_tv)).setText("￥" + halfUnivalent + "x" + halfPriceNumber);
				ticket_order_price_detail_ll.addView(v);
			}
			// Insurance rows follow HashMap iteration order, which is not the order passengers
			// were chosen in.
			for (Entry<String, Integer> entry : insuranceDetail.entrySet()) {
				View v = LayoutInflater.from(mThis).inflate(R.layout.item_ticket_order_price_detail, null);
				((TextView) v.findViewById(R.id.item_order_price_detail_name_tv)).setText("保险");
				((TextView) v.findViewById(R.id.item_order_price_detail_price_tv)).setText("￥" + entry.getKey() + "x" + entry.getValue());
				ticket_order_price_detail_ll.addView(v);
			}
			canShowPriceDetail = true;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open price panel; otherwise it asks for confirmation before leaving
		// the order.
		if (isPriceDetailShow) {
			hidePriceDetailView();
		} else {
			backPressed();
		}
	}

	private void backPressed() {
		// Only the positive button finishes the activity; dismissing the dialog keeps the order
		// form open.
		DialogUtil.simpleTwoButtonDialog(mThis, "提示", "确认退出订单？", "退出", new DialogUtil.onPositiveClickListener() {
			@Override
			public void click(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	/**
	 * 设置一个控件无效时的样式，通常用于灰化
	 * 
	 * @param tv
	 * @param isAllow
	 *            允许的状态
	 */
	private void setTextViewDisallow(TextView tv, boolean isAllow) {
		// Paint.setFlags replaces every paint flag, so passing 0 clears the strike-through along
		// with any other flag set on the view's paint.
		if (isAllow) {
			tv.getPaint().setFlags(0);
		} else {
			tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv.getPaint().setColor(ContextCompat.getColor(mThis, R.color.white_bg));
		}
	}

	private void CustomDialogShow(Context context, String title, String content, String confirmText, int type, int contentType) {

		CustomDialogStyle style = new CustomDialogStyle(title, content);
		style.setConfirmText(confirmText);
		// Values below 0 leave the style's own type and content type unchanged; the callers in
		// this class pass FULL and HTMLTEXT.
		if (type > -1)
			style.setType(type);
		if (contentType > -1)
			style.setContentType(contentType);

		// The dialog is stored in the field before show so the confirm listener can dismiss this
		// same instance.
		dialog = new CustomDialog(context, style, new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		}, null);
		dialog.show();
	}
}
