/*
 * Android screen for filling in a custom-line bus order. It reads the chosen line, shift, stowage
 * and berth from the launching intent and shows the ticket summary. The user picks passengers from
 * a fetched friend list, capped by seats left and at most 5, and may pick another ticket holder;
 * after each change the passenger rows, the total and the price-detail panel are rebuilt. A
 * confirmation dialog sends the booking request, and a successful reply opens the pay screen.
 * Shared state: selectedPassenger, ticketer and total feed the booking request, and the animation
 * flags guard the price panel.
 */
package com.wellebex.ticket.anhui.activity.customline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.animation.lib.BaseAnimation;
import com.android.animation.lib.Techniques;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.checkbox.AnimationCheckBox;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
import com.wellebex.ticket.anhui.activity.user.UserContactUpdateActivity;
import com.wellebex.ticket.anhui.adapter.OrderCreatePassengerAddAdapter;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.constant.OrderConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CusLineBusData;
import com.wellebex.ticket.anhui.object.CusLineOrderData;
import com.wellebex.ticket.anhui.object.CusLineOrderPayDate;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.object.SpannableStringData;
import com.wellebex.ticket.anhui.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.anhui.utils.SpannableStringUtils;
import com.wellebex.ticket.anhui.view.SlideDeleteView;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.holder.PassengerAddViewHolder;
import com.wellebex.ticket.anhui.view.holder.PassengerOrderCreateViewHolder;
import com.wellebex.ticket.anhui.view.holder.TicketerListViewHolder;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_custom_line_fill_order)
public class CustomLineFillOrderActivity extends TicketBaseFragmentActivity
{
	/**
	 * Request codes for child activities. Only REQUEST_ADD_PASSENGER_INFO is acted on in
	 * onActivityResult, and REQUEST_EDIT_USER_INFO is used to open the contact editor after a
	 * booking failure.
	 */
	private static final int                 REQUEST_PASSENGERS           = 10;
	private static final int                 REQUEST_INSURANCE            = 11;
	private static final int                 REQUEST_EDIT_USER_INFO       = 12;
	public static final int                  REQUEST_EDIT_PASSENGER_INFO  = 13;
	public static final int                  REQUEST_ADD_PASSENGER_INFO   = 14;
	public static final String               NOT_BUY_INSURANCE            = "-1";
	@InjectView
	TextView                                 custom_line_order_passenger_amount_tv;
	@InjectView
	TextView                                 custom_line_order_passenger_limit_amount_tv;
	@InjectView
	TextView                                 custom_line_order_passenger_remain_tv;
	@InjectView
	TextView                                 custom_line_order_ticket_price_tv;
	@InjectView
	TextView                                 custom_line_order_support_barcode_tv;
	@InjectView
	TextView                                 custom_line_order_is_couchette_tv;
	@InjectView
	TextView                                 custom_line_order_amount_price_tv;
	@InjectView
	ScrollView                               custom_line_order_ticket_sv;
	@InjectView
	LinearLayout                             custom_line_order_user_role_ll;
	@InjectView
	TextView                                 custom_line_order_tip_tv;
	@InjectView
	TextView                                 custom_line_order_tip_tv_line2;
	@InjectView
	TextView                                 custom_line_order_tip_tv_line3;
	@InjectView
	TextView                                 custom_line_order_tip_tv_line4;
	@InjectView
	TextView                                 custom_line_order_user_role_tv;
	@InjectView
	AnimationCheckBox                        custom_line_order_user_role_cb;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	Button                                   custom_line_order_pay_bt;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView                                 custom_line_order_can_online_refund_tv;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView                                 custom_line_order_passenger_add_tv;
	@InjectView
	LinearLayout                             custom_line_order_passenger_ll;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView                                 custom_line_order_ticket_holder_add_tv;
	@InjectView
	LinearLayout                             custom_line_order_ticket_holder_ll;
	@InjectView
	ClearEditText                            custom_line_order_ticket_holder_mobile_et;
	@InjectView
	EditText                                 custom_line_order_ticket_holder_name_et;
	@InjectView
	TextView                                 custom_line_order_bus_id_tv;
	@InjectView
	LinearLayout                             custom_line_order_price_detail_ll;
	@InjectView
	RelativeLayout                           custom_line_order_price_detail_bg_rl;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	ImageView                                custom_line_order_price_detail_iv;

	private CustomDialog                     userTipDialog;
	private CustomDialog                     userCheckDialog;
	/**
	 * Keys passed through setHttpConstant and read back in success via
	 * entity.getConfig().getKey(), so one callback can tell the booking reply from the
	 * passenger-list reply.
	 */
	private static final int                 NET_REQUEST_WRITE_ORDER      = 0x01;
	private static final int                 NET_REQUEST_CREATE_ORDER     = 0x02;
	private static final int                 NET_REQUEST_PASSENGER_LIST   = 0x03;

	/**
	 * Built in init's data callback and handed to the pay screen inside CusLineOrderPayDate once
	 * booking succeeds.
	 */
	private com.wellebex.ticket.anhui.object.BusTicketInfoData busTicketInfoData;
	/**
	 * Upper bound for the passenger multi-select: the lesser of seats left and 5.
	 */
	private int                              userAllowBuyNumber;
	/**
	 * Ticket holder whose id type and code go into the booking. initializePassengerView resets it
	 * to the first selected passenger after every change, and showTicketerList can replace it.
	 */
	private Passenger                        ticketer;
	/**
	 * Replaced wholesale by each selection callback. Its order gives the row numbers and the
	 * default ticket holder.
	 */
	private List<Passenger>                  selectedPassenger            = new ArrayList<>();
	/**
	 * isPriceDetailShow records whether the panel is up, isInAnimation blocks toggles while a
	 * slide runs, and canShowPriceDetail is true only while at least one passenger is selected.
	 */
	private boolean                          isPriceDetailShow            = false;
	private boolean                          isInAnimation                = false;
	private boolean                          canShowPriceDetail           = false;

	/**
	 * Total fare, recomputed by calculateTotalPrice and sent as "amount" in the booking.
	 */
	private float                            total                        = 0;
	/**
	 * Taken from the intent and sent as "memberName" in the booking request.
	 */
	private String                           partnerCode;

	private CusLineBusData                   cusLineBusData;
	private CusLineBusData.ShiftBus          shiftBus;

	/**
	 * The stowage is paired with the begin city and the berth with the end city in the booking
	 * request. The berth also supplies both prices.
	 */
	private CusLineBusData.ShiftBus.Stowage  stowage;
	private CusLineBusData.ShiftBus.Berth    berth;

	BottomListViewDialog                     passengerDialog;
	/**
	 * Two separate clone lists of the same friends, so a selected flag set in the passenger dialog
	 * does not show up in the ticket holder dialog. allPassengers also gets a blank Passenger at
	 * index 0.
	 */
	private ArrayList<Passenger>             allPassengers                = new ArrayList<Passenger>();
	private ArrayList<Passenger>             allTicketer                  = new ArrayList<Passenger>();
	private BottomListViewDialog             ticketerDialog;
	/**
	 * Ties the pay button to the terms checkbox: checked enables it with the active background,
	 * unchecked disables it with the greyed one.
	 */
	private AnimationCheckBox.OnCheckedChangeListener mOnCheckedChangeListener = new AnimationCheckBox.OnCheckedChangeListener()
	{
		@Override
		public void onChange(boolean isChecked)
		{
			if (isChecked)
			{
				custom_line_order_pay_bt.setEnabled(true);
				custom_line_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
			} else
			{
				custom_line_order_pay_bt.setEnabled(false);
				custom_line_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
			}
		}
	};

	/**
	 * Sets up the screen. The intent must carry a "cusLineBusData" extra; the three positions
	 * default to 0, and a position out of range makes the list lookup throw. These fields must be
	 * read before initViewData, which uses shiftBus and berth.
	 */
	@InjectInit
	public void init()
	{
		Navigation.setTitle(mThis, getString(R.string.title_order_fill_in));
		Navigation.setBack(mThis);

		cusLineBusData = (CusLineBusData) getIntent().getSerializableExtra("cusLineBusData");
		shiftBus = cusLineBusData.getShiftBusDtos().get(getIntent().getIntExtra("shiftBusPosition",0));
		stowage = shiftBus.getStowageDtos().get(getIntent().getIntExtra("stowagePosition",0));
		berth = shiftBus.getBerthDtos().get(getIntent().getIntExtra("berthPosition",0));
		partnerCode = getIntent().getStringExtra("partnerCode");
		initViewData();
		// The callback builds the ticket summary from the shift, cities, stowage and berth. It
		// keeps a reference in busTicketInfoData for the later pay screen.
		BusTicketInfoWrapperUtils.with(this).changeData(new BusTicketInfoWrapperUtils.Func<com.wellebex.ticket.anhui.object.BusTicketInfoData>()
		{
			@Override
			public com.wellebex.ticket.anhui.object.BusTicketInfoData call()
			{
				busTicketInfoData = new com.wellebex.ticket.anhui.object.BusTicketInfoData(shiftBus.getLeaveDate(), shiftBus.getBusTypeName(), cusLineBusData.getBeginCityName(),
						stowage.getStowageName(), cusLineBusData.getEndCityName(), berth.getBerthName(), shiftBus.getShiftBusId(),
						shiftBus.getLeaveTime());
				return busTicketInfoData;
			}
		}).invokeData();
	}

	/**
	 * 初始化界面数据
	 */
	private void initViewData()
	{
		// Example: 3 seats left gives 3, and 12 seats left gives 5.
		userAllowBuyNumber = shiftBus.getSurplusSeatCount()<=5?shiftBus.getSurplusSeatCount():5;
		custom_line_order_passenger_limit_amount_tv.setText("余票" + shiftBus.getSurplusSeatCount() + ", 每单限购5张");
		custom_line_order_ticket_price_tv.setText("￥"+berth.getFullPrice());
		custom_line_order_user_role_cb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		String rule = getResources().getString(R.string.ticket_order_user_role);
		// Offsets 8 to 16 of the rule string become the clickable part, which opens the
		// service-rule dialog. They must be changed along with that string resource.
		int[] starts =  {8} ;
		int[] ends = {16};
		List<SpannableStringUtils.SpannableStringListener> listeners = new ArrayList<>();
		listeners.add(new SpannableStringUtils.SpannableStringListener() {
			@Override
			public void onClick(View v) {
				CustomDialogShow(mThis,
						v.getContext().getResources().getString(R.string.service_role_title),
						v.getContext().getResources().getString(R.string.service_role),
						v.getContext().getResources().getString(R.string.service_role_confirm),
						CustomDialogStyle.FULL,CustomDialogStyle.HTMLTEXT);
			}
		});

		SpannableStringData spannableStringData = new SpannableStringData(1,starts,ends,listeners);
		custom_line_order_user_role_tv.setText(SpannableStringUtils.getClickableSpan(ContextCompat.getColor(mThis, R.color.light_blue_text),ContextCompat.getColor(mThis,R.color.transparent_bg),rule,spannableStringData));
		// Without LinkMovementMethod the clickable span would not receive taps.
		custom_line_order_user_role_tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 点事件
	 * 
	 * @param view
	 */
	private void click(View view)
	{
		// Single handler bound to the four clickable views by the injection annotations. Each
		// branch compares the view by identity.
		if (view == custom_line_order_passenger_add_tv)// 添加乘车人
		{
			requestPassengerList();
		} else if (view == custom_line_order_ticket_holder_add_tv) // 选择取票人
		{
			showTicketerList();
		} else if (view == custom_line_order_pay_bt) // 支付
		{
			// Pay only acts when the terms box is checked. The checks run in order (at least one
			// passenger, a non-empty holder name, a holder phone of exactly 11 characters), and
			// only the first failure is shown.
			if (custom_line_order_user_role_cb.isChecked()){
				if (selectedPassenger.isEmpty())
				{
					AppMessageUtils.showAlert(mThis, "至少选择一位旅客");
				} else if (custom_line_order_ticket_holder_name_et.getText().toString().isEmpty())
				{
					AppMessageUtils.showAlert(mThis, "取票人姓名必填。");
				} else if (custom_line_order_ticket_holder_mobile_et.getText().toString().length() != 11)
				{
					AppMessageUtils.showAlert(mThis, "取票人手机号位数有误，请检查。");
				} else
				{
					View dialogView = View.inflate(mThis,R.layout.dialog_user_info_check,null);
					TextView userNameTv = (TextView) dialogView.findViewById(R.id.user_info_check_username_tv);
					TextView userIdTv= (TextView) dialogView.findViewById(R.id.user_info_check_userid_tv);
					TextView userIdSetTv= (TextView) dialogView.findViewById(R.id.user_info_check_setting_tv);
					TextView ticketorNameTv= (TextView) dialogView.findViewById(R.id.user_info_check_ticketor_name_tv);
					TextView ticketorPhoneTv= (TextView) dialogView.findViewById(R.id.user_info_check_ticketor_phone_tv);
					userNameTv.setText(MainApplication.getInstance().getUserData().getUserName());
					String idCode = MainApplication.getInstance().getUserData().getIdCode();
					//判断用户是否设置了身份证信息
					if (StringUtils.isStrNotEmpty(idCode)){
						idCode = CommonUtils.setSecureIDNumber(idCode);
					}else{
						idCode ="未设置";
					}
					userIdTv.setText(idCode);
					ticketorNameTv.setText("【"+custom_line_order_ticket_holder_name_et.getText().toString()+"】");
					ticketorPhoneTv.setText("【"+custom_line_order_ticket_holder_mobile_et.getText().toString()+"】");
					userIdSetTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					CustomDialogStyle style = new CustomDialogStyle("信息确认",dialogView);
					style.setConfirmText("确认");
					style.setCancelText("取消");
					style.setGravity(Gravity.CENTER);
					// Confirming this dialog is the only path to requestBookTicket, so the booking
					// always follows the validation above.
					userCheckDialog = new CustomDialog(this,style,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestBookTicket();
						}
					});
					userCheckDialog.show();
				}
			}
		} else if (view == custom_line_order_can_online_refund_tv) {
			CustomDialogShow(mThis,
					getString(R.string.ticket_role_title),getString(R.string.ticket_role),
					getString(R.string.ticket_role_confirm),
					CustomDialogStyle.FULL,CustomDialogStyle.HTMLTEXT);
		} else if (view == custom_line_order_price_detail_iv) // 显示或隐藏价格明细
		{
			// Taps are ignored while a slide is running, or before any passenger has been
			// selected.
			if (!isInAnimation && canShowPriceDetail)
			{
				if (isPriceDetailShow)
					hidePriceDetailView();
				else
					showPriceDetailView();
			} else
			{
				return;
			}
		}
	}

	/**
	 * 显示价格明细
	 */
	private void showPriceDetailView()
	{
		// Slides the price panel up while fading in the backdrop over 300 ms. The terms bar is
		// hidden at start, and isPriceDetailShow becomes true only when the slide ends. A
		// cancelled slide hides the backdrop again and leaves the shown flag false.
		BaseAnimation.with(Techniques.SlideInUp).duration(300).withListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				isInAnimation = true;
				custom_line_order_price_detail_bg_rl.setVisibility(View.VISIBLE);
				custom_line_order_user_role_ll.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				isInAnimation = false;
				isPriceDetailShow = true;
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
				isInAnimation = false;
				custom_line_order_price_detail_bg_rl.setVisibility(View.GONE);
			}
		}).playOn(custom_line_order_price_detail_ll);

		BaseAnimation.with(Techniques.FadeIn).duration(300).playOn(custom_line_order_price_detail_bg_rl);

		// The touch listener is set again on every show. It stays attached while the backdrop is
		// hidden.
		custom_line_order_price_detail_bg_rl.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A touch on the backdrop closes the shown panel, unless a slide is running.
				// Returning true keeps the touch from reaching views underneath.
				if (!isInAnimation && isPriceDetailShow)
					hidePriceDetailView();
				return true;
			}
		});
	}

	/**
	 * 隐藏价格明细
	 */
	private void hidePriceDetailView()
	{
		// Reverse of the show animation. The backdrop is kept visible until the slide ends; the
		// end hides it, restores the terms bar and clears isPriceDetailShow.
		BaseAnimation.with(Techniques.SlideOutDown).duration(300).withListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animator)
			{
				isInAnimation = true;
				custom_line_order_price_detail_bg_rl.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				isInAnimation = false;
				isPriceDetailShow = false;
				custom_line_order_price_detail_bg_rl.setVisibility(View.GONE);
				custom_line_order_user_role_ll.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
				isInAnimation = false;
				custom_line_order_price_detail_bg_rl.setVisibility(View.GONE);
			}
		}).playOn(custom_line_order_price_detail_ll);

		BaseAnimation.with(Techniques.FadeOut).duration(300).playOn(custom_line_order_price_detail_bg_rl);
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 */
	private void CustomDialogShow(Context context,String title,String content,String confirm,int type, int chtype)
	{
		// Builds a one-button text dialog. A type or content type below 0 leaves that style
		// setting at its default.
		CustomDialogStyle style = new CustomDialogStyle(title,content);
		style.setConfirmText(confirm);
		if (type>-1){
			style.setType(type);
		}
		if (chtype>-1){
			style.setContentType(chtype);
		}
		// The dialog is kept in a field so its own confirm listener can dismiss it.
		userTipDialog =  new CustomDialog(context, style,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						userTipDialog.dismiss();
					}
				},null);
		userTipDialog.show();
	}

	/**
	 * 得到乘车人列表
	 */
	private void requestPassengerList()
	{
		// Sends {"content":{userId, friendType:""}, "common":...} to the friend-list endpoint. The
		// reply is mapped to Passenger beans and handled by success under
		// NET_REQUEST_PASSENGER_LIST.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject contentJson = new JSONObject();
		JSONObject allJson = new JSONObject();
		try
		{
			contentJson.put("userId",MainApplication.getInstance().getUserData().getUserId());
			contentJson.put("friendType","");
			allJson.put("content", contentJson);
			allJson.put("common", requestData.toJson());
		} catch (JSONException e)
		{
			// A JSON error is only printed, and the request is still sent with whatever was put so
			// far.
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/friendlist.htm", allJson);
		config.setBeanClass(Passenger.class);
		config.setHttpConstant(NET_REQUEST_PASSENGER_LIST);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 订票请求
	 */
	private void requestBookTicket()
	{
		// Builds the booking payload from the shift data, the holder fields and the selected
		// passengers. The reply is parsed as CusLineOrderData under NET_REQUEST_WRITE_ORDER.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject allJson = new JSONObject();
		JSONObject contentJson = new JSONObject();
		try
		{
			contentJson.put("lineId",cusLineBusData.getLineId());
			contentJson.put("shiftBusId",shiftBus.getShiftBusId());
			contentJson.put("orgId",cusLineBusData.getOrgId());
			contentJson.put("leaveDate",shiftBus.getLeaveDate());
			// Leave time comes from the stowage start time, not the shift's leave time.
			contentJson.put("leaveTime",stowage.getStartTime());
			contentJson.put("stowageId",stowage.getStowageId());
			contentJson.put("stowageName",stowage.getStowageName());
			contentJson.put("stowageCity",cusLineBusData.getBeginCityName());
			contentJson.put("berthId",berth.getBerthId());
			contentJson.put("berthName",berth.getBerthName());
			contentJson.put("berthCity",cusLineBusData.getEndCityName());
			// Holder name and phone come from the editable fields, while id type and code come
			// from the ticketer object. Here ticketer is the first passenger or the one picked
			// from the list.
			contentJson.put("takeTicketPerson",custom_line_order_ticket_holder_name_et.getText().toString());
			contentJson.put("takeTicketIdType",ticketer.getIdType());
			contentJson.put("takeTicketIdCode",ticketer.getIdCode());
			contentJson.put("takeTicketPhone",custom_line_order_ticket_holder_mobile_et.getText().toString());
			JSONArray passengerArray = new JSONArray();
			for (Passenger passenger : selectedPassenger){
				JSONObject passengerJson = new JSONObject();
				passengerJson.put("userName",passenger.getName());
				passengerJson.put("idType",passenger.getIdType());
				passengerJson.put("idCode",passenger.getIdCode());
				// Flags are sent as strings: hasChild "1"/"0", and ticketType "2" for half fare,
				// otherwise "1".
				passengerJson.put("hasChild",passenger.isHasChild()?"1":"0");
				passengerJson.put("ticketType",passenger.isHalf()?"2":"1");
				passengerJson.put("mobilephone",passenger.getMobilePhone());
				passengerArray.put(passengerJson);
			}
			contentJson.put("passengerList",passengerArray);
			contentJson.put("memberName",partnerCode);
			contentJson.put("fullPrice",berth.getFullPrice());
			contentJson.put("halfPrice",berth.getHalfPrice());
			// Going through Float.toString keeps the short decimal. For example, 0.1f widened
			// directly becomes 0.10000000149011612, but parsed from its string it becomes 0.1.
			contentJson.put("amount",Double.parseDouble(Float.toString(total)));
			contentJson.put("bizType","");
			contentJson.put("depotId",cusLineBusData.getDepotId());
			allJson.put("content",contentJson);
			allJson.put("common",requestData.toJson());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(this,RequestConstant.SECURE_SHOWPROGRESS,"/customizeBusOrder/bookingTicket.htm",allJson);
		config.setHttpConstant(NET_REQUEST_WRITE_ORDER);
		config.setBeanClass(CusLineOrderData.class);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 请求成功
	 * 
	 * @param entity
	 */
	@InjectHttpOk
	private void success(ResponseEntity entity)
	{
		// Only successful replies carry data. Among failures, only booking errors show anything; a
		// failed passenger-list request shows nothing here.
		if (entity == null)
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		else if (entity.isSuccessResult())
		{
			int key = entity.getConfig().getKey();
			if (key == NET_REQUEST_WRITE_ORDER)
			{
				CusLineOrderData cusLineOrderData = (CusLineOrderData) entity.getObject();
				Intent intent = new Intent(this, CustomLineOrderPayActivity.class);
				// The pay data carries the passenger count and the full price, along with the
				// order number, remaining time and coupon list from the reply.
				intent.putExtra("cusLineOrderPayData", new CusLineOrderPayDate(busTicketInfoData, cusLineOrderData.getRemainTime(), selectedPassenger.size(), berth.getFullPrice(), cusLineOrderData.getCustOrderNo(), cusLineOrderData.getCanUseCouponList(),true));
				startActivity(intent);
				// Finishing removes this form, so Back from the pay screen does not return to an
				// order already submitted.
				finish();
			}
			else if (key == NET_REQUEST_PASSENGER_LIST)
			{
				// A dialog from an earlier fetch is closed first, because showPassengerList
				// creates a new one.
				if (passengerDialog != null)
				{
					passengerDialog.dismiss();
				}
				// 获取乘车人列表
				List<Passenger> plist = (List<Passenger>) entity.getObject();
				// Both lists are rebuilt from fresh clones, which clears every old selected flag.
				// showPassengerList then marks the ones still chosen.
				allPassengers.clear();
				allTicketer.clear();
				if (plist != null && !plist.isEmpty())
				{
					for (Passenger passenger : plist)
					{
						allPassengers.add(passenger.clone());
						allTicketer.add(passenger.clone());
					}
				}
				// A blank Passenger is placed at index 0 of the passenger list only; the ticket
				// holder list has none.
				allPassengers.add(0, new Passenger());
				showPassengerList();
			}
		} else
		{
			if (entity.getConfig().getKey() == NET_REQUEST_WRITE_ORDER)
			{
				// Code BIZ006 offers a jump to the custom-line order list, and codes 0059 or 0060
				// offer the contact editor. Any other code shows the server message.
				String returnNo = JsonUtils.getStr(entity.getContentJson(), "returnNo");
				if (returnNo.equals("BIZ006"))
				{
					new SweetAlertDialog(this, 3).setTitleText(entity.getMessage()).setCancelText("取消").setConfirmText("去处理").showContentText(false).showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							openActivity(OrderListActivity.class,OrderConstant.ORDER_TYPE_CUS_LINE);
							sDialog.dismissWithAnimation();
						}
					}).show();
				}else if(returnNo.equals("0059")||returnNo.equals("0060")){
					new SweetAlertDialog(this, 3).setTitleText(entity.getMessage()).setCancelText("取消").setConfirmText("去设置").showContentText(false).showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							openActivityForResult(REQUEST_EDIT_USER_INFO, UserContactUpdateActivity.class, null);
							sDialog.dismissWithAnimation();
						}
					}).show();
				}else{
					AppMessageUtils.showAlert(mThis, entity.getMessage());
				}
			}
		}
	}

	/**
	 * 弹出选择乘车人对话框
	 */
	private void showPassengerList()
	{
		// Marks each chosen passenger in the new list by matching friendId, so the dialog opens
		// with the current choices checked. The inner loop stops at the first match.
		for (Passenger selectedPassenger : selectedPassenger)
		{
			for (Passenger allPassenger : allPassengers)
			{
				if (selectedPassenger.getFriendId() == allPassenger.getFriendId())
				{
					allPassenger.setIsSelected(true);
					break;
				}
			}
		}
		passengerDialog = new BottomListViewDialog(this, "", new BottomListViewDialog.BottomListViewDialogListener()
		{
			@Override
			public void init(Context c, ListView lv)
			{
				// Multi-select list capped at userAllowBuyNumber. Index 1 refers to the second
				// holder class given to the adapter. Each change replaces selectedPassenger and
				// refreshes the rows and the total at once.
				new ListSelectWrapperUtil(lv, allPassengers, ListSelectWrapperUtil.SelectedMode.MULTIPLE).setAdapter(new OrderCreatePassengerAddAdapter(lv, allPassengers, PassengerAddViewHolder.class, PassengerOrderCreateViewHolder.class)).setTag(mThis).setCanSelectedViewHolderIndex(1).setMaxSelected(userAllowBuyNumber).setMultipleItemSelectedListener(new ListSelectWrapperUtil.onMultipleItemSelectedListener()
				{
					@Override
					public void onSelected(List<SelectedBaseData> selectedDatas)
					{
						selectedPassenger.clear();
						for (SelectedBaseData data : selectedDatas)
						{
							selectedPassenger.add((Passenger) data);
						}
						initializePassengerView();
						calculateTotalPrice();
					}
				}).wrapper();
			}
		}, new BottomListViewDialog.BottomListViewDialogClickListener()
		{
			@Override
			public void confirm()
			{
				// Confirm refreshes again before closing, so the screen matches the final
				// selection.
				initializePassengerView();
				calculateTotalPrice();
				passengerDialog.dismiss();
			}
		});
		passengerDialog.show();
	}

	/**
	 * 弹出选择取票人框
	 */
	private void showTicketerList()
	{
		// allTicketer is filled only by a passenger-list reply, so the list is empty until
		// passengers have been fetched. The current holder is marked by friendId.
		for (Passenger allPassenger : allTicketer)
		{
			if (allPassenger.getFriendId() == ticketer.getFriendId())
			{
				allPassenger.setIsSelected(true);
				break;
			}
		}
		ticketerDialog = new BottomListViewDialog(this, "选择取票人", new BottomListViewDialog.BottomListViewDialogListener()
		{
			@Override
			public void init(Context c, ListView lv)
			{
				// Single-select with cancel turned off. Picking a row sets ticketer, closes the
				// dialog and copies the name and phone into the fields.
				new ListSelectWrapperUtil(lv, allTicketer, TicketerListViewHolder.class, ListSelectWrapperUtil.SelectedMode.SINGLE).setCanCancelable(false).setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener()
				{
					@Override
					public void onSelected(SelectedBaseData selectedData, int position)
					{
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
	 * 设置选择的取票人信息到界面
	 */
	private void setTicketer()
	{
		// Overwrites whatever the user typed in the holder fields.
		if (ticketer != null)
		{
			custom_line_order_ticket_holder_name_et.setText(ticketer.getName());
			custom_line_order_ticket_holder_mobile_et.setText(ticketer.getMobilePhone());
		}
	}

	/**
	 * 初始化乘车人列表
	 */
	final void initializePassengerView()
	{
		// Rebuilds all rows from selectedPassenger and sets the pay button from whether the list
		// is empty.
		custom_line_order_passenger_ll.removeAllViews();
		if (selectedPassenger.size() > 0)
		{
			custom_line_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
			custom_line_order_pay_bt.setEnabled(true);
		} else
		{
			custom_line_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
			custom_line_order_pay_bt.setEnabled(false);
		}
		// 添加乘车人
		for (int i = 0; i < selectedPassenger.size(); i++)
		{
			final int index = i;
			Passenger p = selectedPassenger.get(i);
			SlideDeleteView root = new SlideDeleteView(mThis);
			LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			root.setLayoutParams(rootLp);
			// Row numbers are 1-based.
			root.setIndexNumber(i + 1);

			// Ticket-type and insurance controls in the row layout are hidden for custom lines.
			View v = LayoutInflater.from(mThis).inflate(R.layout.item_passenger, null);
			TextView name = (TextView) v.findViewById(R.id.item_passenger_name_tv);
			TextView idCode = (TextView) v.findViewById(R.id.item_passenger_idcode_tv);
			Button type = (Button) v.findViewById(R.id.item_passenger_ticket_type_bt);
			RelativeLayout insuranceType = (RelativeLayout) v.findViewById(R.id.item_passenger_insurance_type_rl);
			name.setText(p.getName());
			idCode.setText(CommonUtils.setSecureIDNumber(p.getIdCode()));
			type.setVisibility(View.GONE);
			insuranceType.setVisibility(View.GONE);
			type.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
				}
			});

			root.addContainerView(v);

			root.setOnDeleteBtClickListener(new SlideDeleteView.onDeleteBtClickListener()
			{
				@Override
				public void onClick()
				{
					// 删除乘车人信息
					selectedPassenger.remove(index).setIsSelected(false);

					calculateTotalPrice();
					initializePassengerView();
				}
			});
			custom_line_order_passenger_ll.addView(root);

			// Dividers go only between rows; for example, 3 passengers get 2 dividers.
			if (i < selectedPassenger.size() - 1)
			{
				RelativeLayout devidingLine = new RelativeLayout(mThis);
				devidingLine.setBackgroundColor(ContextCompat.getColor(mThis, R.color.gray_bg));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				lp.setMargins(20, 0, 20, 0);
				devidingLine.setLayoutParams(lp);
				custom_line_order_passenger_ll.addView(devidingLine);
			}
		}

		// The holder is reset to the first passenger on every rebuild, replacing any holder picked
		// from the list. With no passengers the holder section is hidden.
		if (!selectedPassenger.isEmpty())
		{
			ticketer = selectedPassenger.get(0);
		} else
		{
			ticketer = null;
		}
		if (ticketer != null)
		{
			custom_line_order_ticket_holder_ll.setVisibility(View.VISIBLE);
			setTicketer();
		} else
		{
			custom_line_order_ticket_holder_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * 计算价格
	 */
	final void calculateTotalPrice()
	{
		// Only an empty selection turns the price-detail toggle off.
		canShowPriceDetail = !selectedPassenger.isEmpty();
		// Full price times the passenger count, for example 25.5 x 3 = 76.5. fullPrice must parse
		// as a decimal number, or the parse throws.
		total= DecimalFormatUtils.decimalFloatMultiply(berth.getFullPrice(), String.valueOf(selectedPassenger.size()));
		// 更新总价和价格详情
		custom_line_order_amount_price_tv.setText("￥" + total);
		// The detail panel always holds a single full-fare row, for example "￥25.5x3".
		custom_line_order_price_detail_ll.removeAllViews();
		View v = LayoutInflater.from(mThis).inflate(R.layout.item_ticket_order_price_detail, null);
		TextView name = (TextView) v.findViewById(R.id.item_order_price_detail_name_tv);
		name.setText("全票");
		TextView price = (TextView) v.findViewById(R.id.item_order_price_detail_price_tv);
		price.setText("￥" + berth.getFullPrice() + "x" + selectedPassenger.size() );
		custom_line_order_price_detail_ll.addView(v);
	}

	/**
	 * 获取返回信息
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		 // Refetches the friend list after the add-passenger screen returns, whatever the result
		 // code. All other request codes are ignored.
		 if (requestCode == REQUEST_ADD_PASSENGER_INFO)// 添加乘车人成功刷新乘车人数据
		 {
			 requestPassengerList();
		 }
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Closes an open passenger dialog when the screen is no longer visible.
		if (passengerDialog != null && passengerDialog.isShowing())
		{
			passengerDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back does not leave at once: it asks for confirmation first.
		backPressed();
	}

	/**
	 * 返回
	 */
	private void backPressed(){
		// Only the positive "退出" button finishes the activity, so dismissing the dialog keeps the
		// form.
		DialogUtil.simpleTwoButtonDialog(mThis, "提示", "确认退出订单？", "退出", new DialogUtil.onPositiveClickListener() {
			@Override
			public void click(DialogInterface dialog, int which) {
				finish();
			}
		});
	}


}
