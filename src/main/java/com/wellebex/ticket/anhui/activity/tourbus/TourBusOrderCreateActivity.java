/*
 * Drives the order-filling screen for one tour-bus product, from loading the trip details to
 * handing a created order to the payment screen. On start it posts a write-order request for the
 * chosen departure date, which defaults to tomorrow. The reply sets mOrderData, the insurance
 * options and the per-order ticket limit. The user then picks passengers, per-passenger ticket
 * types and insurance, and a ticket holder, and each change redraws the passenger rows and
 * recomputes the total. The pay button validates the holder fields and shows a confirmation
 * dialog, then posts create-order. The injected success handler dispatches all three network
 * replies by request key, and a created order opens TourBusOrderPayActivity and finishes this
 * screen.
 */
package com.wellebex.ticket.anhui.activity.tourbus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.CalendarActivity;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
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
import com.wellebex.ticket.anhui.object.BusTicketInfoData;
import com.wellebex.ticket.anhui.object.CalendarData;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.InsuranceData;
import com.wellebex.ticket.anhui.object.OrderCreateData;
import com.wellebex.ticket.anhui.object.OrderData;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.object.SpannableStringData;
import com.wellebex.ticket.anhui.object.TourBusTicketData;
import com.wellebex.ticket.anhui.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.anhui.utils.SpannableStringUtils;
import com.wellebex.ticket.anhui.view.SlideDeleteView;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.holder.InsuranceListViewHolder;
import com.wellebex.ticket.anhui.view.holder.PassengerAddViewHolder;
import com.wellebex.ticket.anhui.view.holder.PassengerOrderCreateViewHolder;
import com.wellebex.ticket.anhui.view.holder.TicketerListViewHolder;
import com.nineoldandroids.animation.Animator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose layout and annotated views are bound by the injection framework. Every annotated
 * clickable view routes to click(View), and network replies arrive at success or failed. Most
 * state is kept in fields shared between dialogs, list callbacks and the view rebuild methods, so
 * those methods must be called in the order the existing callbacks use.
 */
@InjectLayer(R.layout.activity_tour_bus_ticket_order)
public class TourBusOrderCreateActivity extends TicketBaseActivity {
    /**
     * Request codes for activities started for a result; onActivityResult matches on them together
     * with RESULT_OK.
     */
    private static final int REQUEST_ADD_PASSENGER_INFO = 14;
    private static final int REQUEST_EDIT_PASSENGER_INFO = 13;
    private static final int REQUEST_EDIT_USER_INFO = 12;
    private static final int REQUEST_DATE = 4;
    /**
     * Keys tagged on each outgoing request through setHttpConstant; success(ResponseEntity)
     * compares r.getConfig().getKey() against them to decide how to parse a reply.
     */
    private static final int NET_REQUEST_CREATE_ORDER = 2;
    private static final int NET_REQUEST_PASSENGER_LIST = 3;
    private static final int NET_REQUEST_WRITE_ORDER = 1;
    /**
     * Sentinel insurance id for the synthetic no-insurance choice; requestCreateOrder omits
     * insuranceId for a passenger whose entry carries this id.
     */
    public static final String NOT_BUY_INSURANCE = "-1";
    
    /**
     * Passengers currently on the order, in display order; row indexes in initializePassengerView
     * are indexes into this list, and it is what gets priced and submitted.
     */
    private ArrayList<Passenger> passengers = new ArrayList<Passenger>();
    /**
     * Selectable passenger list for the add-passenger dialog, rebuilt from each friend-list reply
     * with a blank Passenger inserted at position 0.
     */
    private ArrayList<Passenger> allPassengers = new ArrayList<Passenger>();
    /**
     * Candidate ticket holders, filled from the same friend-list reply as allPassengers but from
     * separate clone() copies, so selection flags set here do not mark entries in the passenger
     * dialog.
     */
    private ArrayList<Passenger> allTicketer = new ArrayList<Passenger>();
    /**
     * First insurance in the write-order reply whose insuranceDefault is "Y"; stays null when none
     * is flagged.
     */
    private InsuranceData defaultInsurance;
    /**
     * Maximum passengers the multi-select dialog allows; starts at 5 and is replaced by the
     * remaining-count and ticketMaxCount rule in success.
     */
    private int userAlowBuyNumber = 5;

    private BottomListViewDialog passengerDialog;
    private BottomListViewDialog ticketerDialog;
    private BottomListViewDialog insuranceDialog;
    private BottomListViewDialog ticketTypeDialog;
    private CustomDialog dialog;
    private CustomDialog userCheckDialog;

    /**
     * Working selection of the passenger dialog; seeded from passengers when the dialog opens and
     * copied back into passengers only when the dialog is confirmed.
     */
    private List<Passenger> mPassengersCache = new ArrayList<Passenger>();
    /**
     * Trip, price and insurance data from the last accepted write-order reply; requestCreateOrder,
     * calculateTotalPrice and the ticket type adapter all read from it, so it must be set before
     * any of them run.
     */
    private OrderData mOrderData;
    /**
     * True only after calculateTotalPrice has built at least one detail row, so the price detail
     * panel cannot be opened while it is empty.
     */
    private boolean canShowPriceDetail = false;

    /**
     * Chosen insurance per passenger, keyed by friendId; initializePassengerView rebuilds it so
     * that only current passengers keep entries.
     */
    private Map<Integer, InsuranceData> passengerInsuranceMap = new HashMap<Integer, InsuranceData>();
    /**
     * Ticket type per passenger friendId, with 1 meaning half ticket and 2 meaning the
     * child-accompanied ticket; a full ticket has no entry. It lets the chosen type survive
     * reselection in the passenger dialog.
     */
    private Map<Integer, Integer> passengerTicketTypeMap = new HashMap<Integer, Integer>();
    
    /**
     * Options shown by the insurance dialog: the order's insurance list plus a trailing
     * no-insurance entry, rebuilt each time the dialog opens.
     */
    private ArrayList<InsuranceData> insuranceDataList = new ArrayList<InsuranceData>();
    /**
     * Insurance list as returned by the server; when null or empty, the insurance row on each
     * passenger is hidden.
     */
    private ArrayList<InsuranceData> insuranceDatas = new ArrayList<InsuranceData>();
    
    /**
     * Passenger whose name and phone prefill the ticket holder fields; its id type and id code are
     * what requestCreateOrder sends for the contact.
     */
    private Passenger ticketer;
    private String tourBusDateStr;
    /**
     * Departure date sent with the write-order request; the China locale only affects calendar
     * field rules here, since display formatting uses Locale.getDefault().
     */
    private Calendar leaveDate = Calendar.getInstance(Locale.CHINA);
    /**
     * Date that was in effect before the calendar opened, restored if a newly chosen date yields
     * no tickets.
     */
    private Date oldLeaveDate = new Date();
    private String beginCity, endCity;
    @InjectView
    TextView tour_bus_order_name_tv;
    @InjectView
    LinearLayout tour_bus_order_date_ll;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView tour_bus_order_choose_date_btn;
    @InjectView
    TextView tour_bus_order_start_date_tv;

    private TourBusTicketData tourBusTicketData;

    @InjectView
    EditText tour_bus_order_ticket_holder_name_et;
    @InjectView
    ClearEditText tour_bus_order_ticket_holder_mobile_et;
    
    @InjectView
    LinearLayout tour_bus_order_ticket_holder_ll;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView tour_bus_order_ticket_holder_add_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView tour_bus_order_passenger_add_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView tour_bus_order_price_detail_iv;
    @InjectView
    LinearLayout tour_bus_order_price_detail_ll;
    @InjectView
    RelativeLayout tour_bus_order_price_detail_bg_rl;
    @InjectView
    TextView tour_bus_order_amount_price_tv;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button tour_bus_order_pay_bt;
    
    @InjectView
    LinearLayout tour_bus_order_passenger_ll;
    @InjectView
    TextView tour_bus_order_passenger_limit_amount_tv;
    @InjectView
    TextView tour_bus_order_passenger_amount_tv;
    @InjectView
    TextView tour_bus_order_price_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView tour_bus_order_notice_tv;
    @InjectView
    LinearLayout tour_bus_order_user_role_ll;
    @InjectView
    TextView tour_bus_order_user_role_tv;
    @InjectView
    AnimationCheckBox tour_bus_order_user_role_cb;

    @InjectView
    TextView tour_bus_order_no_ticket_notice_tv;
    @InjectView
    ScrollView tour_bus_order_ticket_sv;
    @InjectView
    LinearLayout tour_bus_order_passenger_all_ll;

    /**
     * Sum of ticket prices and insurance amounts, computed by calculateTotalPrice and forwarded as
     * a string to the pay screen.
     */
    private float totalPrice;
    private boolean isPriceDetailShow = false;
    /**
     * Set while either price detail animation runs, so taps on the toggle and the overlay cannot
     * start a second animation mid-way.
     */
    private boolean isInAnimation = false;
    /**
     * Stays true until a write-order reply first allows tickets. A no-ticket reply before then
     * shows the no-ticket notice, while a no-ticket reply after it reverts to the earlier date and
     * its data.
     */
    private boolean isFirstWriteNoTicket = true;
    /**
     * Ticket type labels in the fixed order full, half, child-accompanied; the ticket type dialog
     * positions 0, 1 and 2 and the adapter depend on this order.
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
     * Entry point run by the injection framework with the selected product and the city names. It
     * sets the title and a back button that asks before leaving, moves the date to tomorrow, and
     * then starts the write-order request. No order data exists until that reply arrives.
     */
    @InjectInit
    private void init(@InjectParam("tourBusTicketData") TourBusTicketData tourBusTicketData, @InjectParam("beginCity") String beginCity, @InjectParam("endCity") String endCity) {
        Navigation.setTitle(mThis, "订单填写");
        Navigation.setBack(mThis, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        
        this.beginCity = beginCity;
        this.endCity = endCity;
        this.tourBusTicketData = tourBusTicketData;
        // The default departure is the day after today; for example, an activity opened on the
        // 10th requests the 11th.
        leaveDate.add(Calendar.DAY_OF_YEAR, 1);
        tour_bus_order_name_tv.setText(tourBusTicketData.getProductName());
        
        // Fills mOrderData asynchronously; success then calls initData, which is the first point
        // where prices are shown.
        requestWriteOrder();
        
        initUserRoleView();
    }
    
    /**
     * Turns part of the agreement text into a link that opens the service rules dialog, and ties
     * the pay button's enabled state to the agreement checkbox.
     */
    private void initUserRoleView() {
        String rule = getResources().getString(R.string.ticket_order_user_role);
        // Character offsets into the ticket_order_user_role string that mark the clickable span;
        // they must be updated if that text is reworded.
        int[] starts = { 8 };
        int[] ends = { 16 };
        List<SpannableStringUtils.SpannableStringListener> listeners = new ArrayList<SpannableStringUtils.SpannableStringListener>();
        listeners.add(new SpannableStringUtils.SpannableStringListener() {
            @Override
            public void onClick(View v) {
                CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.service_role_title), v.getContext().getResources().getString(R.string.service_role), v.getContext().getResources().getString(R.string.service_role_confirm), CustomDialogStyle.FULL,
                        CustomDialogStyle.HTMLTEXT);
            }
        });
        SpannableStringData spannableStringData = new SpannableStringData(1, starts, ends, listeners);
        tour_bus_order_user_role_tv.setText(SpannableStringUtils.getClickableSpan(ContextCompat.getColor(mThis, R.color.light_blue_text), ContextCompat.getColor(mThis, R.color.transparent_bg), rule, spannableStringData));
        // LinkMovementMethod is what makes the clickable span respond to taps inside the TextView.
        tour_bus_order_user_role_tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The box starts checked and the listener is attached after that, so the initial check
        // records no analytics event; the following block enables the pay button to match.
        tour_bus_order_user_role_cb.setChecked(true);
        tour_bus_order_user_role_cb.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if(tour_bus_order_user_role_cb.isChecked()){
        	tour_bus_order_pay_bt.setEnabled(true);
        	tour_bus_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
        }
    }
    
    /**
     * Records an analytics event on each toggle and enables or greys out the pay button, so an
     * order can only be submitted while the agreement is accepted.
     */
    private AnimationCheckBox.OnCheckedChangeListener mOnCheckedChangeListener = new AnimationCheckBox.OnCheckedChangeListener() {
        
        @Override
        public void onChange(boolean isChecked) {
        	MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_ticket_order_user_role"));
            if(isChecked){
                tour_bus_order_pay_bt.setEnabled(true);
                tour_bus_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
            }else{
                tour_bus_order_pay_bt.setEnabled(false);
                tour_bus_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
            }
        }
    };

	/**
	 * Asks for confirmation before leaving; only the positive button finishes the activity, so the
	 * entered order data is not lost by accident.
	 */
	private void backPressed() {
		DialogUtil.simpleTwoButtonDialog(mThis, "提示", "确认退出订单？", "退出",
				new DialogUtil.onPositiveClickListener() {
					@Override
					public void click(DialogInterface dialog, int which) {
						finish();
					}
				});
	}
    

    /**
     * Shows a one-button information dialog stored in the dialog field, so the confirm listener
     * can dismiss that same instance.
     */
    private void CustomDialogShow(final Context context, String title, String content, String confirm, int style, int contentType) {
        final CustomDialogStyle dialogStyle = new CustomDialogStyle(title, content);
        dialogStyle.setConfirmText(confirm);
        // Passing -1 for style or contentType keeps whatever CustomDialogStyle uses by default;
        // all callers in this class pass FULL and HTMLTEXT.
        if (style > -1) {
            dialogStyle.setType(style);
        }
        if (contentType > -1) {
            dialogStyle.setContentType(contentType);
        }
        dialog = new CustomDialog(context, dialogStyle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, null);
        dialog.show();
    }

    /**
     * Single click handler for every view bound with method "click", dispatched by comparing the
     * view against the injected fields.
     */
    public void click(View v) {
        if (v == tour_bus_order_passenger_add_tv) {
        	MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourBusOrderCreateActivity_ticket_order_passenger_add"));
            requestPassengerList();
        } else if (v == tour_bus_order_ticket_holder_add_tv) {
        	MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourBusOrderCreateActivity_ticket_order_ticket_holder_add"));
            showTicketerList();
        } else if (v == tour_bus_order_choose_date_btn) {
        	// Remembers the current date before the calendar opens, so a later no-ticket reply for
        	// the new date can fall back to it.
        	oldLeaveDate = leaveDate.getTime();
            CalendarData calendarData = new CalendarData(leaveDate.getTime());
            openActivityForResult(REQUEST_DATE, CalendarActivity.class, calendarData);
        } else if (v == tour_bus_order_notice_tv) {
            CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.ticket_role_title), v.getContext().getResources().getString(R.string.ticket_role),
                    v.getContext().getResources().getString(R.string.ticket_role_confirm), CustomDialogStyle.FULL, CustomDialogStyle.HTMLTEXT);
        } else if (v == tour_bus_order_price_detail_iv) {
        	MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_ticket_order_price_detail"));
            // Ignores taps while an animation runs or when there are no detail rows, then toggles
            // the panel according to isPriceDetailShow.
            if (isInAnimation || !canShowPriceDetail) {
                return;
            }
            if (isPriceDetailShow) {
                hidePriceDetailView();
            } else {
                showPriceDetailView();
            }
        } else if (v == tour_bus_order_pay_bt) {
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourBusOrderCreateActivity_ticket_order_pay_bt"));
            // Nothing happens unless the agreement is accepted; the checks then run in order: at
            // least one passenger, a holder name, and a phone of exactly 11 characters.
            if(tour_bus_order_user_role_cb.isChecked()) {
            	if (passengers.isEmpty()) {
            	    AppMessageUtils.showAlert(mThis, "至少选择一位旅客");
            	} else {
            		String ticketerName = tour_bus_order_ticket_holder_name_et.getText().toString();
            	    if (ticketerName.isEmpty()) {
            	        AppMessageUtils.showAlert(mThis, "取票人姓名必填。");
            	        return;
            	    }
            	    // Only the length is checked, so "13800000000" passes while a 10-digit entry
            	    // shows the alert and stops.
            	    if (tour_bus_order_ticket_holder_mobile_et.getText().toString().length() != 11) {
            	        AppMessageUtils.showAlert(mThis, "取票人手机号位数有误，请检查。");
            	        return;
            	    }
            	    // Builds the confirmation content from the logged-in user's name and id plus
            	    // the holder name and phone wrapped in brackets.
            	    View dialogView = View.inflate(mThis, R.layout.dialog_user_info_check, null);
            	    TextView userNameTv = (TextView) dialogView.findViewById(R.id.user_info_check_username_tv);
                    TextView userIdTv = (TextView) dialogView.findViewById(R.id.user_info_check_userid_tv);
                    TextView ticketorNameTv = (TextView) dialogView.findViewById(R.id.user_info_check_ticketor_name_tv);
                    TextView ticketorPhoneTv = (TextView) dialogView.findViewById(R.id.user_info_check_ticketor_phone_tv);
                    
                    userNameTv.setText(MainApplication.getInstance().getUserData().getUserName());
                    String userid = MainApplication.getInstance().getUserData().getIdCode();
                    // A stored id code is shown through CommonUtils.setSecureIDNumber, and an
                    // empty one is shown as the "not set" text.
                    if(StringUtils.isStrNotEmpty(userid)){
                        userid = CommonUtils.setSecureIDNumber(userid);
        	        }else{
        	            userid = "未设置";
        	        }
        	        userIdTv.setText(userid);
        	        ticketorNameTv.setText("【"+ticketerName+"】");
        	        ticketorPhoneTv.setText("【"+tour_bus_order_ticket_holder_mobile_et.getText().toString()+"】");
        	        CustomDialogStyle dialogStyle = new CustomDialogStyle("信息确认", dialogView);
        	        dialogStyle.setConfirmText("确认");
        	        dialogStyle.setCancelText("取消");
        	        dialogStyle.setGravity(Gravity.CENTER);
        	        // Only the confirm button submits the order; the view passed to the listener
        	        // is not used.
        	        userCheckDialog = new CustomDialog(this, dialogStyle, new View.OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					requestCreateOrder();
        				}
        			});
        	        userCheckDialog.show();
            	}
            }
        }
    }
    
    
   
    /**
     * Loads the user's saved contacts with an empty friendType filter; the reply is parsed into
     * Passenger objects and handled under NET_REQUEST_PASSENGER_LIST, which opens the passenger
     * dialog.
     */
    private void requestPassengerList() {
    	HttpRequestData requestData = new HttpRequestData();
    	
        JSONObject content = new JSONObject();
        JSONObject json = new JSONObject();

        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            // The body is split into a "content" object for the call and a "common" object from
            // HttpRequestData, the same envelope used by every request here.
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
     * Asks the server to prepare an order for the product, stations, bus and leaveDate. The reply
     * is parsed as OrderData and handled under NET_REQUEST_WRITE_ORDER; a JSONException is only
     * printed and the request is still sent.
     */
    private void requestWriteOrder() {
    	HttpRequestData requestData = new HttpRequestData();
        
        JSONObject content = new JSONObject();
        JSONObject json = new JSONObject();

        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            content.put("productId", tourBusTicketData.getTourBusProductId());
            content.put("depotId", tourBusTicketData.getDepotId());
            content.put("busId", tourBusTicketData.getBusId());
            // The server receives the date as yyyy-MM-dd, for example 2 March of a year as that
            // year followed by -03-02, while the screen shows MM月dd日.
            content.put("leaveDate", new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(leaveDate.getTime()));
            content.put("beginStationId", tourBusTicketData.getBeginStationId());
            content.put("beginStationName", tourBusTicketData.getBeginStationName());
            content.put("endStationId", tourBusTicketData.getEndStationId());
            content.put("endStationName", tourBusTicketData.getEndStationName());
            content.put("realLeaveTime", tourBusTicketData.getBusLeaveTime());
            content.put("fullPrice", tourBusTicketData.getPrice());

            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/tourBusOrder/writerorder.htm", json);
        config.setBeanClass(OrderData.class);
        config.setHttpConstant(NET_REQUEST_WRITE_ORDER);
        RequestEntity.sendRequest(config);
    }

    /**
     * Submits the order from mOrderData, the holder fields and the passenger list. It relies on
     * mOrderData and ticketer having been set, which the write-order reply and the default-holder
     * step in initializePassengerView provide.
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
            content.put("depotId", mOrderData.getDepotId());
            content.put("sbId", mOrderData.getSbId());
            content.put("stId", mOrderData.getStId());
            content.put("busId", mOrderData.getBusId());
            content.put("leaveDate", mOrderData.getLeaveDate());
            content.put("beginStationId", mOrderData.getBeginStationId());
            content.put("beginStation", mOrderData.getBeginStation());
            content.put("endStationId", mOrderData.getEndStationId());
            content.put("endStation", mOrderData.getEndStation());
            content.put("realLeaveTime", mOrderData.getLeaveTime());
            content.put("fullPrice", mOrderData.getFullPrice());
            
            // Name and phone come from the editable fields, so user edits are sent, while the id
            // type and code always come from the selected ticketer object.
            contactMan.put("contactName", tour_bus_order_ticket_holder_name_et.getText().toString());
            contactMan.put("contactIdType", ticketer.getIdType());
            contactMan.put("contactIdCode", ticketer.getIdCode());
            contactMan.put("contactPhone", tour_bus_order_ticket_holder_mobile_et.getText().toString());
            contactMan.put("contactEmail", "");
            content.put("contactMan", contactMan);

            // Each passenger becomes one JSON object with flags encoded as strings: hasChild "1"
            // or "0", and ticketType "2" for half or "1" otherwise.
            for (Passenger p : passengers) {
                JSONObject passenger = new JSONObject();
                passenger.put("userName", p.getName());
                passenger.put("idType", p.getIdType());
                passenger.put("idCode", p.getIdCode());
                passenger.put("hasChild", p.isHasChild() ? "1" : "0");
                passenger.put("ticketType", p.isHalf() ? "2" : "1");
                // Insurance is included only when an entry exists and is not the no-insurance
                // sentinel, so a declined passenger carries no insuranceId key.
                InsuranceData ins = passengerInsuranceMap.get(p.getFriendId());
                if (ins != null&&!ins.getInsuranceId().equals(NOT_BUY_INSURANCE)) {
                	passenger.put("insuranceId", ins.getInsuranceId());
                }
                String price;
                // The half price is derived here by dividing the full price string by 2 through
                // DecimalFormatUtils, for example "30" becomes 15, rather than read from the
                // order's halfPrice field.
                if (p.isHalf()) {
                    price = "" + DecimalFormatUtils.decimalFloatDivide(mOrderData.getFullPrice(), "2", 2, 4);
                } else {
                    price = mOrderData.getFullPrice();
                }

                passenger.put("ticketPrice", price);
                passengerList.put(passenger);
            }
            content.put("passengerList", passengerList);

            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/tourBusOrder/createorder.htm", json);
        config.setHttpConstant(NET_REQUEST_CREATE_ORDER);
        config.setBeanClass(OrderCreateData.class);
        RequestEntity.sendRequest(config);
    }

    /**
     * Handles every successful transport reply. A result the server marks successful is dispatched
     * by request key, while a business failure is only handled for create-order.
     */
    @InjectHttpOk
    private void success(ResponseEntity r) {
        if (r != null) {
            if (r.isSuccessResult()) {
                int requestKey = r.getConfig().getKey();
                // The write-order data is checked before it is accepted. Without a full price it
                // is treated as changed trip data, with allowTicket "0" it is treated as sold out,
                // and otherwise it becomes mOrderData.
                if (requestKey == NET_REQUEST_WRITE_ORDER) {
                    OrderData tempOrderData = (OrderData) r.getObject();
                    if(tempOrderData != null && StringUtils.isStrNotEmpty(tempOrderData.getFullPrice())){
                        // The warning dialog cannot be dismissed by back or by touching outside,
                        // so the user must press the button that runs the recovery below.
                        if (tempOrderData.getAllowTicket().equals("0")) {
                        	CustomDialogStyle dialogStyle = new CustomDialogStyle("提示", tempOrderData.getNotAllowTicketsMsg());
							dialogStyle.setConfirmText("好的");
                            final CustomDialog warningDialog = new CustomDialog(mThis, dialogStyle, new View.OnClickListener() {
                            	@Override
                            	public void onClick(View v) {
                            	    // A no-ticket result before any successful load leaves the
                            	    // screen in the no-ticket state. Otherwise the previous date
                            	    // is restored and initData redraws with the mOrderData that is
                            	    // still held.
                            	    if (isFirstWriteNoTicket) {
                            	        showNoTicketNotice(true);
                            	    } else {
                            	        leaveDate.setTime(oldLeaveDate);
                            	        initData();
                            	    }
                            	}
                            });
                            warningDialog.setCancelable(false);
                            warningDialog.show();
                        } else {
                            // From here on, later no-ticket replies revert to the previous date
                            // instead of blanking the screen.
                            isFirstWriteNoTicket = false;
                            showNoTicketNotice(false);
                            mOrderData = tempOrderData;
                            insuranceDatas = mOrderData.getInsuranceList();
                            // Only the first insurance flagged "Y" becomes the default, and
                            // defaultInsurance keeps its previous value when no entry is flagged.
                            if (insuranceDatas != null && !insuranceDatas.isEmpty()) {
                                for (InsuranceData ins : insuranceDatas)
                                    if ("Y".equals(ins.getInsuranceDefault())) {
                                        defaultInsurance = ins;
                                        break;
                                    }
                            }
                            // An empty remaining count falls back to "5". With ticketMaxCount > 0
                            // the limit is the smaller of the two, for example remaining "3" and
                            // max 5 gives 3, and remaining "8" and max 5 gives 5. With no positive
                            // max, the remaining count alone is the limit.
                            String remainTime = mOrderData.getRemainCount();
                            if(StringUtils.isStrEmpty(remainTime)){
                            	remainTime = "5";
                            }
                            if(StringUtils.isStrNotEmpty(remainTime)){
                            	int ticketMaxCount = mOrderData.getTicketMaxCount();
								if (ticketMaxCount > 0) {
									if (Integer.parseInt(remainTime) < ticketMaxCount) {
										userAlowBuyNumber = Integer.parseInt(remainTime);
									} else {
										userAlowBuyNumber = ticketMaxCount;
									}
									// The hint shows both the remaining count and the per-order
									// maximum; the branch below shows only the remaining count.
									tour_bus_order_passenger_limit_amount_tv.setText(String.format(getString(R.string.ticket_order_tickets_remind), remainTime, ticketMaxCount));
								}else {
									userAlowBuyNumber = Integer.parseInt(remainTime);
									tour_bus_order_passenger_limit_amount_tv.setText(String.format(getString(R.string.ticket_order_remain_count), remainTime));
								}
                            }
                            // Redraws price, date and trip info and reprices any passengers
                            // already chosen, using the new order data.
                            initData();
                        }
                    }else{
                        // A null reply or one without a full price gets the same recovery as a
                        // sold-out date, but the dialog here can still be cancelled.
                        CustomDialogStyle dialogStyle = new CustomDialogStyle("提示", "该日车次信息有变动，请重新选择日期购票！");
                        dialogStyle.setConfirmText("确认");
                        dialogStyle.setGravity(Gravity.CENTER);
                        CustomDialog customDialog = new CustomDialog(this, dialogStyle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFirstWriteNoTicket) {
                                    showNoTicketNotice(true);
                                } else {
                                    leaveDate.setTime(oldLeaveDate);
                                    initData();
                                }
                            }
                        }, null);
                        customDialog.show();
                    }
                } else if (requestKey == NET_REQUEST_PASSENGER_LIST) {

                    // Any dialog left open from an earlier load is dismissed before a new one is
                    // built from fresh data.
                    if (passengerDialog != null) {
                        passengerDialog.dismiss();
                    }

                    List<Passenger> plist = null;
                    plist = (List<Passenger>) r.getObject();
                    allPassengers.clear();
                    allTicketer.clear();
                    // Both lists are cleared even for an empty reply, so the dialog then shows
                    // only the blank first entry.
                    if (plist != null && !plist.isEmpty()) {
                        allPassengers.addAll(copyList(plist));
                        allTicketer.addAll(copyList(plist));
                    }
                    // Add an empty item as the first entry.
                    allPassengers.add(0, new Passenger());
                    
                    showPassengerList();
                } else if (requestKey == NET_REQUEST_CREATE_ORDER) {
                    // The bill number, coupons and remaining pay time come from the reply. The
                    // order data, passengers, total and chosen insurance come from this screen's
                    // state and are passed to the pay screen.
                    OrderCreateData orderCreateData = (OrderCreateData) r.getObject();
                    String billNo = orderCreateData.getBillNo();
                    ArrayList<CouponData> couponListDatas = (ArrayList<CouponData>) orderCreateData.getCouponList();
                    Intent intent = new Intent(mThis, TourBusOrderPayActivity.class);
                    intent.putExtra("billNo", billNo);
                    intent.putExtra("productName", tourBusTicketData.getProductName());
                    intent.putExtra("orderData", mOrderData);
                    intent.putExtra("passengers", passengers);
                    intent.putExtra("totalPrice", totalPrice + "");
                    intent.putExtra("timeRemain", orderCreateData.getPayRemainTime());
                    
                    if (couponListDatas != null && !couponListDatas.isEmpty()) {
                        intent.putExtra("couponList", couponListDatas);
                    }
                    // Insurance is passed as an array of the map's values in hash order, not per
                    // passenger, and the extra is left out when no passenger has an entry.
                    if (!passengerInsuranceMap.isEmpty()) {
                        InsuranceData[] infs = new InsuranceData[passengerInsuranceMap.size()];
                        intent.putExtra("insurance", passengerInsuranceMap.values().toArray(infs));
                    }
                    startActivity(intent);
                    // This screen is finished so that going back from payment does not return to
                    // an already submitted order.
                    finish();
                }
            } else {
            	// Business errors are only handled for create-order, and each handled returnNo
            	// offers a shortcut; errors for the other two requests show nothing.
            	int requestKey = r.getConfig().getKey();
            	if (requestKey == NET_REQUEST_CREATE_ORDER) {
            		JSONObject content = r.getContentJson();
    				String returnNo = JsonUtils.getStr(content, "returnNo");
                	// Two of the codes open the order list, filtered to bus orders for the first
                	// and tour-bus orders for the second, so the user can deal with existing
                	// orders.
                	if (returnNo.equals("0057")) { 
            			new SweetAlertDialog(this, 3).setTitleText(r.getMessage()).setCancelText("取消").setConfirmText("去处理").showContentText(false).showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                openActivity(OrderListActivity.class, OrderConstant.ORDER_TYPE_BUS);
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
                    } else if(returnNo.equals("BIZ011")) {
            			new SweetAlertDialog(this, 3).setTitleText(r.getMessage()).setCancelText("取消").setConfirmText("去处理").showContentText(false).showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                openActivity(OrderListActivity.class, OrderConstant.ORDER_TYPE_TOUR_BUS);
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            		}else if(returnNo.equals("0059") || returnNo.equals("0060")){
            			new SweetAlertDialog(this, 3).setTitleText(r.getMessage()).setCancelText("取消").setConfirmText("去设置").showContentText(false).showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // These codes lead to the contact edit screen; a RESULT_OK from it
                                // makes onActivityResult press pay again.
                                openActivityForResult(REQUEST_EDIT_USER_INFO, UserContactUpdateActivity.class, null);
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            		} else {
            			// Any other returnNo only shows the server message.
            			AppMessageUtils.showAlert(mThis, r.getMessage());
            		}
            	}
            }
        }
    }

    /**
     * Transport-level failures for any of the three requests show the same generic network error.
     */
    @InjectHttpErr
    private void failed(ResponseEntity r) {
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    /**
     * Builds a new list of clone() results, so changing selection flags on the returned items
     * leaves the input list's objects unchanged.
     */
    private List<Passenger> copyList(List<Passenger> list) {
        List<Passenger> pList = new ArrayList<Passenger>();
        for (Passenger p : list) {
            pList.add(p.clone());
        }
        return pList;
    }

    /**
     * Opens a bottom multi-select dialog over allPassengers with the current passengers
     * preselected by friendId, and keeps selections in mPassengersCache until the user confirms.
     */
    private void showPassengerList() {
        // Confirming without a change keeps the current passengers.
        mPassengersCache.clear();
        mPassengersCache.addAll(passengers);
        // Matching is done by friendId because allPassengers holds clones, which are different
        // objects from those in passengers.
        ArrayList<Integer> selectedPassengerId = new ArrayList<Integer>();
        for (Passenger p : passengers) {
            selectedPassengerId.add(p.getFriendId());
        }
        if (!passengers.isEmpty()) {
            for (Passenger p : allPassengers) {
                if (selectedPassengerId.contains(p.getFriendId())) {
                    p.setIsSelected(true);
                }
            }
        }

        // The selection limit is userAlowBuyNumber from the last write-order reply, and the
        // adapter is given separate holder classes for the add row and for the passenger rows.
        passengerDialog = new BottomListViewDialog(this, "", new BottomListViewDialog.BottomListViewDialogListener() {
            @Override
            public void init(Context context, ListView v) {
                new ListSelectWrapperUtil(v, allPassengers, ListSelectWrapperUtil.SelectedMode.MULTIPLE)
                        .setAdapter(new OrderCreatePassengerAddAdapter(v, allPassengers, PassengerAddViewHolder.class, PassengerOrderCreateViewHolder.class))
                        .setTag(mThis).setCanSelectedViewHolderIndex(1).setMaxSelected(userAlowBuyNumber).setMultipleItemSelectedListener(new ListSelectWrapperUtil.onMultipleItemSelectedListener() {

                            @Override
                            public void onSelected(List<SelectedBaseData> selectedDatas) {
                                // Each selection change replaces the cache. Going over the limit
                                // shows an alert and leaves the cache empty, so confirming at that
                                // point clears the order's passengers.
                                mPassengersCache.clear();
                                if (selectedDatas != null && !selectedDatas.isEmpty()) {
                                    if (selectedDatas.size() > userAlowBuyNumber) {
                                        AppMessageUtils.showAlert(mThis, "最多能购" + userAlowBuyNumber + "张");
                                    } else {
                                        for (SelectedBaseData p : selectedDatas) {
                                            mPassengersCache.add((Passenger) p);
                                        }
                                    }
                                }
                            }
                        }).wrapper();
            }
        }, new BottomListViewDialog.BottomListViewDialogClickListener() {
            @Override
            public void confirm() {
                passengers.clear();
                // Restores remembered ticket types onto the newly chosen objects, since they are
                // fresh clones whose isHalf and hasChild flags may not match the earlier choice;
                // for example, a friendId mapped to 1 becomes a half ticket again.
                for (Integer passengerId: passengerTicketTypeMap.keySet()) {
                    for (Passenger passenger: mPassengersCache) {
                        if (passenger.getFriendId() == passengerId) {
                            if (passengerTicketTypeMap.get(passengerId) == 1) {
                                passenger.setIsHalf(true);
                            } else if (passengerTicketTypeMap.get(passengerId) == 2) {
                                passenger.setHasChild(true);
                            }
                        }
                    }
                }
                passengers.addAll(mPassengersCache);

                initializePassengerView();
                calculateTotalPrice();
                passengerDialog.dismiss();
            }
        });
        passengerDialog.show();
    }

    /**
     * Routes results from the calendar, contact editing and passenger screens; results not equal
     * to RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_EDIT_USER_INFO && resultCode == RESULT_OK) {
            // Pressing pay again re-runs validation and shows the confirmation dialog with the
            // updated user info.
            tour_bus_order_pay_bt.performClick();
        }
        
        if (requestCode == REQUEST_DATE && resultCode==RESULT_OK) {
            // A returned date triggers a new write-order request for that day, while a result
            // without data only redraws the current date text.
            if(data!=null){
                Date date = (Date) data.getSerializableExtra("date");
                leaveDate.setTime(date);
                requestWriteOrder();
            }else{
                tourBusDateStr = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(leaveDate.getTime());
                tour_bus_order_start_date_tv.setText(tourBusDateStr);
            }
        } else if (requestCode == REQUEST_ADD_PASSENGER_INFO && resultCode == RESULT_OK) {
            requestPassengerList();
        } else if(requestCode == REQUEST_EDIT_PASSENGER_INFO && resultCode == RESULT_OK){
            requestPassengerList();
        }
    }

    /**
     * Recomputes totalPrice and rebuilds the detail panel rows from passengers, their ticket type
     * and their chosen insurance.
     */
    @SuppressLint("InflateParams")
    private void calculateTotalPrice() {
        // With no passengers the total shows ¥0.0 and the panel is emptied and locked, and
        // totalPrice keeps its previous value.
        if (passengers == null || passengers.size() == 0) {
            tour_bus_order_amount_price_tv.setText("￥0.0");
            tour_bus_order_price_detail_ll.removeAllViews();
            canShowPriceDetail = false;
            return;
        }

        // Example with full price "50", half price "25", two full and one half passenger, and two
        // of them with insurance "2": the total is 50+50+25+2+2 = 129, giving rows for full
        // ¥50.0x2, half ¥25.0x1 and insurance ¥2x2.
        totalPrice = 0;
        float univalent = Float.parseFloat(mOrderData.getFullPrice());
        float halfUnivalent = Float.parseFloat(mOrderData.getHalfPrice());
        int fullPriceNumber = 0;
        int halfPriceNumber = 0;
        HashMap<String, Integer> insuranceDetail = new HashMap<String, Integer>();
        for (Passenger p : passengers) {
            if (p.isHalf()) {
                totalPrice += halfUnivalent;
                halfPriceNumber++;
            } else {
                totalPrice += univalent;
                fullPriceNumber++;
            }
            // Insurance amounts are added to the total and grouped by their amount string, so two
            // different products that cost the same share one detail row.
            if (passengerInsuranceMap.containsKey(p.getFriendId())) {
                String insuranceAmount = passengerInsuranceMap.get(p.getFriendId()).getInsuranceAmount();
                totalPrice += Float.parseFloat(insuranceAmount);
                Integer i = insuranceDetail.get(insuranceAmount);
                if (i == null) {
                    i = 1;
                } else {
                    i++;
                }
                // A no-insurance entry has amount "0", which adds nothing to the total and is left
                // out of the detail rows.
                if (!"0".equals(insuranceAmount)) {
                    insuranceDetail.put(insuranceAmount, i);
                }
            }
        }

        tour_bus_order_amount_price_tv.setText("￥" + DecimalFormatUtils.decimalFormat(Float.valueOf(totalPrice)));
        // Rows are rebuilt from scratch on each call; full and half fares show the parsed float,
        // for example "50" appears as 50.0, while insurance shows the raw amount string.
        tour_bus_order_price_detail_ll.removeAllViews();
        View v = null;
        if (fullPriceNumber > 0) {
            v = LayoutInflater.from(mThis).inflate(R.layout.item_ticket_order_price_detail, null);
            ((TextView) v.findViewById(R.id.item_order_price_detail_name_tv)).setText("全票");
            ((TextView) v.findViewById(R.id.item_order_price_detail_price_tv)).setText("￥" + univalent + "x" + fullPriceNumber);
            tour_bus_order_price_detail_ll.addView(v);
        }
        if (halfPriceNumber > 0) {
            v = LayoutInflater.from(mThis).inflate(R.layout.item_ticket_order_price_detail, null);
            ((TextView) v.findViewById(R.id.item_order_price_detail_name_tv)).setText("半票");
            ((TextView) v.findViewById(R.id.item_order_price_detail_price_tv)).setText("￥" + halfUnivalent + "x" + halfPriceNumber);
            tour_bus_order_price_detail_ll.addView(v);
        }
        Iterator<Map.Entry<String, Integer>> it = insuranceDetail.entrySet().iterator();
        Map.Entry<String, Integer> e = null;
        while (it.hasNext()) {
            e = it.next();
            v = LayoutInflater.from(mThis).inflate(R.layout.item_ticket_order_price_detail, null);
            ((TextView) v.findViewById(R.id.item_order_price_detail_name_tv)).setText("保险");
            ((TextView) v.findViewById(R.id.item_order_price_detail_price_tv)).setText("￥" + e.getKey() + "x" + e.getValue());
            tour_bus_order_price_detail_ll.addView(v);
        }
        canShowPriceDetail = true;
    }

    /**
     * Rebuilds every passenger row from passengers: name, masked id, ticket type, insurance,
     * holder marker and swipe-to-delete. It also rebuilds passengerInsuranceMap and picks a
     * default holder. Callers redraw through this method after any change to passengers, the
     * holder or insurance.
     */
    @SuppressLint("InflateParams")
    private void initializePassengerView() {
        tour_bus_order_passenger_ll.removeAllViews();
        if (!passengers.isEmpty()) {
            tour_bus_order_passenger_amount_tv.setText(String.format(getString(R.string.number_view), passengers.size()));
            tour_bus_order_ticket_holder_ll.setVisibility(View.VISIBLE);
            
            // Collects entries for the current passengers only, so insurance for removed
            // passengers is dropped when it replaces the map below.
            Map<Integer, InsuranceData> newInsuranceMap = new HashMap<Integer, InsuranceData>();
            for (int i = 0; i < passengers.size(); i++) {
                final int index = i;
                final Passenger p = passengers.get(i);
                final Button type;
                TextView name, idCode, setTicketer;
                final TextView insuranceType;
                SlideDeleteView root = new SlideDeleteView(mThis);
                LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                root.setLayoutParams(rootLp);
                
                View v = LayoutInflater.from(mThis).inflate(R.layout.item_passenger, null);
                name = (TextView) v.findViewById(R.id.item_passenger_name_tv);
                idCode = (TextView) v.findViewById(R.id.item_passenger_idcode_tv);
                setTicketer = (TextView) v.findViewById(R.id.item_passenger_set_ticketer_tv);
                type = (Button) v.findViewById(R.id.item_passenger_ticket_type_bt);
                insuranceType = (TextView) v.findViewById(R.id.item_passenger_insurance_type_tv);
                
                ImageView insuranceInfo = (ImageView) v.findViewById(R.id.item_passenger_insurance_info_iv);
                insuranceInfo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.insurance_role_title), v.getContext().getResources().getString(R.string.insurance_role), v.getContext().getResources().getString(R.string.insurance_role_confirm), CustomDialogStyle.FULL,
		                        CustomDialogStyle.HTMLTEXT);
					}
				});
                RelativeLayout insuranceRl = (RelativeLayout) v.findViewById(R.id.item_passenger_insurance_type_rl);
                // When the order offers no insurance the row is hidden and the passenger gets no
                // map entry, so the map ends up empty.
                if (insuranceDatas == null || insuranceDatas.isEmpty()) {
                    insuranceRl.setVisibility(View.GONE);
                    insuranceType.setText("无可购买的保险");
                    insuranceRl.setEnabled(false);
                } else {
                    // An existing choice is kept; a null entry is shown as not buying insurance.
                    if (passengerInsuranceMap.containsKey(p.getFriendId())) {
                        InsuranceData insuranceData = passengerInsuranceMap.get(p.getFriendId());
                        if (insuranceData == null) {
                            insuranceType.setText("不购买保险");
                            newInsuranceMap.put(p.getFriendId(), null);
                        } else {
                            insuranceType.setText(insuranceData.getInsuranceName());
                            newInsuranceMap.put(p.getFriendId(), insuranceData);
                        }
                    } else {
                        // Only passengers with id type "1" get the default insurance
                        // automatically; others get the no-insurance sentinel, whose amount of "0"
                        // adds nothing to the price.
                        if (p.getIdType().equals("1") && defaultInsurance != null) {
                        	newInsuranceMap.put(p.getFriendId(), defaultInsurance);
                            insuranceType.setText(newInsuranceMap.get(p.getFriendId()).getInsuranceName());
                        } else {
                            insuranceType.setText("不购买保险");
                            InsuranceData insuranceData =new InsuranceData();
                            insuranceData.setInsuranceName("不购买保险");
                            insuranceData.setInsuranceAmount("0");
                            insuranceData.setInsuranceId(NOT_BUY_INSURANCE);
                            newInsuranceMap.put(p.getFriendId(), insuranceData);
                        }
                    }
                }
                // The row's Passenger is captured, so the insurance dialog stores its choice under
                // that passenger's friendId.
                insuranceRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("OrderCreateActivity_item_passenger_insurance_type"));
                        showInsuranceList(p, index);
                    }
                });

                name.setText(p.getName());
                idCode.setText(p.getIdTypeValue() + " " + CommonUtils.setSecureIDNumber(p.getIdCode()));
                // Passengers are compared by friendId, so the current holder's row shows a
                // disabled grey label and the others offer a green "set as holder" action.
                if (ticketer != null && ticketer.getFriendId() == p.getFriendId()) {
                    setTicketer.setText("取票人");
                    setTicketer.setTextColor(ContextCompat.getColor(mThis, R.color.gray_bg));
                    setTicketer.setEnabled(false);
                } else {
                    setTicketer.setText("设为取票人");
                    setTicketer.setTextColor(ContextCompat.getColor(mThis, R.color.green_bg));
                    setTicketer.setEnabled(true);
                }
                // Choosing a holder updates the holder fields and redraws all rows so that only
                // one row shows the holder label.
                setTicketer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ticketer = p;
                        setTicketer();
                        initializePassengerView();
                    }
                });
                // Half takes precedence over child-accompanied, which takes precedence over full.
                if (p.isHalf()) {
                    type.setText(TYPES.get(1));
                } else if (p.isHasChild()) {
                    type.setText(TYPES.get(2));
                } else {
                    type.setText(TYPES.get(0));
                }
                type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTicketTypeList(type, index);
                    }
                });

                root.addContainerView(v);
                // The captured index matches the row's position because every delete redraws all
                // rows. Deleting also clears that passenger's insurance and ticket type, then
                // reprices.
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
                // Rows are numbered from 1 in the order of the passengers list.
                root.setIndexNumber(index + 1);
                tour_bus_order_passenger_ll.addView(root);

                // A 1-pixel divider goes between rows only, so three passengers get two dividers.
                if (i < passengers.size() - 1) {
                    RelativeLayout devidingLine = new RelativeLayout(mThis);
                    devidingLine.setBackgroundColor(ContextCompat.getColor(mThis, R.color.gray_bg));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lp.setMargins(20, 0, 20, 0);
                    devidingLine.setLayoutParams(lp);
                    tour_bus_order_passenger_ll.addView(devidingLine);
                }
            }
            passengerInsuranceMap.clear();
            passengerInsuranceMap.putAll(newInsuranceMap);
            
            //设置默认取票人
            if (passengers.size() > 0 && ticketer == null) {
                ticketer = passengers.get(0);
                setTicketer();
            }
        } else {
            tour_bus_order_passenger_amount_tv.setText("0");
            tour_bus_order_ticket_holder_ll.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Copies the holder's name and phone into the editable fields; a null holder leaves the fields
     * as they are.
     */
    private void setTicketer() {
        if (ticketer != null) {
            tour_bus_order_ticket_holder_name_et.setText(ticketer.getName());
            tour_bus_order_ticket_holder_mobile_et.setText(ticketer.getMobilePhone());
        }
    }

    
    /**
     * Shows the price and departure date from mOrderData and leaveDate, refreshes the trip info
     * block with the city names, and reprices the current passengers. mOrderData must not be null
     * when it is called.
     */
    private void initData() {
        tour_bus_order_price_tv.setText("￥" + mOrderData.getFullPrice());
        tourBusDateStr = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(leaveDate.getTime());
        tour_bus_order_start_date_tv.setText(tourBusDateStr);
        
        // The city names are copied into mOrderData before it is converted, so the trip info block
        // shows the cities passed to init.
        BusTicketInfoWrapperUtils.with(this).changeData(new BusTicketInfoWrapperUtils.Func<BusTicketInfoData>() {
            @Override
            public BusTicketInfoData call() {
            	mOrderData.setBeginCity(beginCity);
            	mOrderData.setEndCity(endCity);
            	
				return mOrderData.toInfoData();
            }
        }).invokeData();
        
        calculateTotalPrice();
    }

    /**
     * Opens a single-choice dialog over allTicketer with the current holder preselected by
     * friendId; picking an entry sets ticketer and fills the holder fields.
     */
    private void showTicketerList() {
        for (Passenger p : allTicketer) {
            p.setIsSelected(false);
        }
        // A friendId of 0 is treated as no saved contact, so nothing is preselected.
        if (ticketer != null && ticketer.getFriendId() != 0) {
            for (Passenger p : allTicketer) {
                if (p.getFriendId() == ticketer.getFriendId()) {
                    p.setIsSelected(true);
                    break;
                }
            }
        }
        // Cancelling a selection is turned off, so a tap always chooses a holder, and the dialog
        // closes as soon as one is picked.
        ticketerDialog = new BottomListViewDialog(mThis, "选择取票人", new BottomListViewDialog.BottomListViewDialogListener() {
            @Override
            public void init(Context context, ListView v) {
                new ListSelectWrapperUtil(v, allTicketer, TicketerListViewHolder.class, ListSelectWrapperUtil.SelectedMode.SINGLE).setCanCancelable(false)
                        .setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
                            @Override
                            public void onSelected(SelectedBaseData data, int index) {
                                ticketer = (Passenger) data;
                                ticketerDialog.dismiss();
                                setTicketer();
                            }
                        }).wrapper();
            }
        }, null);
        ticketerDialog.show();
    }

    /**
     * Opens the insurance choice for one passenger, listing the order's insurance followed by a
     * no-insurance option, with the current or default choice preselected.
     */
    private void showInsuranceList(final Passenger p, final int passengerIndex) {
        insuranceDataList.clear();
        insuranceDataList.addAll(mOrderData.getInsuranceList());
        
        // This entry has amount "0" and the NOT_BUY_INSURANCE id, so choosing it prices at zero
        // and sends no insuranceId.
        InsuranceData insuranceData =new InsuranceData();
        insuranceData.setInsuranceName("不购买保险");
        insuranceData.setInsuranceAmount("0");
        insuranceData.setInsuranceId(NOT_BUY_INSURANCE);
        insuranceDataList.add(insuranceData);
        
        // The passenger's stored choice wins, and defaultInsurance is used only when there is no
        // stored entry or it is null. Items are matched by insuranceId, so the sentinel matches
        // the entry built above.
        InsuranceData ins = null;
        if (passengerInsuranceMap.containsKey(p.getFriendId())) {
            ins = passengerInsuranceMap.get(p.getFriendId());
        }
        if (ins == null) {
            ins = defaultInsurance;
        }
        for (InsuranceData i : insuranceDataList) {
            if (i.getInsuranceId().equals(ins.getInsuranceId())) {
                i.setIsSelected(true);
            } else {
                i.setIsSelected(false);
            }
        }
        insuranceDialog = new BottomListViewDialog(mThis, "选择保险", new BottomListViewDialog.BottomListViewDialogListener() {
            @Override
            public void init(Context context, ListView insurance_lv) {
                new ListSelectWrapperUtil(insurance_lv, insuranceDataList, InsuranceListViewHolder.class, ListSelectWrapperUtil.SelectedMode.SINGLE).setCanCancelable(false)
                        .setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {

                            @Override
                            public void onSelected(SelectedBaseData selectedData, int position) {
                                InsuranceData data = (InsuranceData) selectedData;
                                // The choice is stored by friendId before redrawing, because
                                // initializePassengerView keeps existing entries and only fills in
                                // defaults for passengers without one.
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
     * Shows the three ticket types for the passenger at index and updates that passenger's flags,
     * passengerTicketTypeMap, the row button text and the total.
     */
    private void showTicketTypeList(final Button parentBt, final int index) {
        ticketTypeDialog = new BottomListViewDialog(mThis, "选择票类型", new BottomListViewDialog.BottomListViewDialogListener() {
            @Override
            public void init(Context context, ListView v) {
                MyTicketTypeAdapter adapter = new MyTicketTypeAdapter(mThis, parentBt.getText().toString());
                v.setAdapter(adapter);
                v.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow TYPES: 1 is half and requires allowHalfTicket "1", and
                        // 2 is child-accompanied and requires allowHasChild "1".
                        if (position == 1) {
                            if (mOrderData.getAllowHalfTicket().equals("1")) {
                                passengers.get(index).setIsHalf(true);
                                passengers.get(index).setHasChild(false);
                                passengerTicketTypeMap.put(passengers.get(index).getFriendId(), 1);
                            } else {
                                Toast.makeText(mThis, "此车站不设半票", Toast.LENGTH_SHORT).show();
                                // Returning here keeps the dialog open and leaves the passenger
                                // unchanged after the toast.
                                return;
                            }
                            
                        } else if (position == 2) {
                            if (mOrderData.getAllowHasChild().equals("1")) {
                                passengers.get(index).setIsHalf(false);
                                passengers.get(index).setHasChild(true);
                                passengerTicketTypeMap.put(passengers.get(index).getFriendId(), 2);
                            } else {
                                Toast.makeText(mThis, "此车站不设携童票", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            passengers.get(index).setIsHalf(false);
                            passengers.get(index).setHasChild(false);
                            // A full ticket clears both flags and removes the map entry, so
                            // reselection in the passenger dialog keeps it as a full ticket.
                            passengerTicketTypeMap.remove(passengers.get(index).getFriendId());
                        }
                        // Only the row button and the total are updated; the passenger rows are
                        // not rebuilt.
                        parentBt.setText(TYPES.get(position));
    
                        calculateTotalPrice();
                        ticketTypeDialog.dismiss();
                    }
                });
            }
        }, null);
        // The tip says children between 1.2 and 1.5 metres tall may buy a half ticket.
        ticketTypeDialog.setTip("身高在1.2~1.5米之间的儿童，可购买半票。");
        ticketTypeDialog.show();
    }

    /**
     * Lists the three TYPES with prices from mOrderData, checking the entry whose label equals the
     * row button's current text.
     */
    private class MyTicketTypeAdapter extends BaseAdapter {
        private String selectedType;
        private Context mContext;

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
            // A new row view is inflated for every position; with three fixed items the
            // convertView is not reused.
            View v = LayoutInflater.from(mContext).inflate(R.layout.listitem_ticket_type, parent, false);
            TextView type_name_tv = (TextView) v.findViewById(R.id.listitem_ticket_type_name_tv);
            TextView type_price_tv = (TextView) v.findViewById(R.id.listitem_ticket_type_price_tv);
            CheckBox type_cb = (CheckBox) v.findViewById(R.id.listitem_ticket_type_cb);

            type_name_tv.setText(getItem(position));
            // The check mark is found by comparing labels, so it relies on the button text being
            // exactly one of the TYPES strings.
            type_cb.setChecked(selectedType.equals(getItem(position)));
            // A type the station does not allow is struck through but stays tappable; the click
            // handler enforces the rule. The half row shows halfPrice.
            if (getItem(position).equals("半票")) {
                if (!mOrderData.getAllowHalfTicket().equals("1")) {
                    setTextViewDisallow(type_name_tv, false);
                    setTextViewDisallow(type_price_tv, false);
                }else{
                    setTextViewDisallow(type_name_tv, true);
                    setTextViewDisallow(type_price_tv, true);
                }
                type_price_tv.setText("￥" + mOrderData.getHalfPrice());
            } else if (getItem(position).equals("携童票")) {
                if (!mOrderData.getAllowHasChild().equals("1")) {
                    setTextViewDisallow(type_name_tv, false);
                    setTextViewDisallow(type_price_tv, false);
                }else{
                    setTextViewDisallow(type_name_tv, true);
                    setTextViewDisallow(type_price_tv, true);
                }
                // The child-accompanied and full rows both show the full price.
                type_price_tv.setText("￥" + mOrderData.getFullPrice());
            } else {
                type_price_tv.setText("￥" + mOrderData.getFullPrice());
            }

            return v;
        }
    }
    
    
    /**
     * Disallowed text gets a strike-through and the white_bg colour; allowed text has its paint
     * flags reset to 0, which removes the strike-through.
     */
    private void setTextViewDisallow(TextView tv, boolean isAllow){
        if(isAllow){
            tv.getPaint().setFlags(0); //取消删除线
        }else{
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
            tv.getPaint().setColor(ContextCompat.getColor(mThis, R.color.white_bg));
        }
    }
    
    
    /**
     * Slides the detail panel up and fades in the overlay, both over 300 ms. The agreement row is
     * hidden while the panel is visible, and a touch on the overlay closes it.
     */
    private void showPriceDetailView() {
        BaseAnimation.with(Techniques.SlideInUp).duration(300).withListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator arg0) {
                // The guard flag is set in the start callback, and isPriceDetailShow becomes true
                // only when the animation ends, so a second tap during the slide is ignored.
                isInAnimation = true;
                tour_bus_order_price_detail_bg_rl.setVisibility(View.VISIBLE);
                tour_bus_order_user_role_ll.setVisibility(View.GONE);
            }
            
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            
            @Override
            public void onAnimationEnd(Animator arg0) {
                isInAnimation = false;
                isPriceDetailShow = true;
            }
            
            @Override
            public void onAnimationCancel(Animator arg0) {
                isInAnimation = false;
                tour_bus_order_price_detail_bg_rl.setVisibility(View.GONE);
            }
        }).playOn(tour_bus_order_price_detail_ll);
        
        BaseAnimation.with(Techniques.FadeIn).duration(300).playOn(tour_bus_order_price_detail_bg_rl);
        
        
        // The overlay consumes every touch, which blocks the content beneath while the panel is
        // open, and only closes the panel once no animation is running.
        tour_bus_order_price_detail_bg_rl.setOnTouchListener(new View.OnTouchListener() {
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
     * Reverses the show animation; only its end callback hides the overlay and brings the
     * agreement row back.
     */
    private void hidePriceDetailView() {
        BaseAnimation.with(Techniques.SlideOutDown).duration(300).withListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator arg0) {
                isInAnimation = true;
                tour_bus_order_price_detail_bg_rl.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            
            // isPriceDetailShow is cleared only when the slide finishes, so the toggle cannot
            // reopen the panel halfway through closing.
            @Override
            public void onAnimationEnd(Animator arg0) {
                isInAnimation = false;
                isPriceDetailShow = false;
                tour_bus_order_price_detail_bg_rl.setVisibility(View.GONE);
                tour_bus_order_user_role_ll.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationCancel(Animator arg0) {
                isInAnimation = false;
                tour_bus_order_price_detail_bg_rl.setVisibility(View.GONE);
            }
        }).playOn(tour_bus_order_price_detail_ll);
        
        BaseAnimation.with(Techniques.FadeOut).duration(300).playOn(tour_bus_order_price_detail_bg_rl);
    }
    
    /**
     * Switches between the sold-out state and the normal state. The sold-out state hides the price
     * and passenger section and turns off both the pay button and the agreement checkbox, and the
     * normal state restores them.
     */
    private void showNoTicketNotice(boolean isShow) {
        if (isShow) {
            tour_bus_order_no_ticket_notice_tv.setVisibility(View.VISIBLE);
            tour_bus_order_price_tv.setVisibility(View.INVISIBLE);
            tour_bus_order_passenger_all_ll.setVisibility(View.GONE);
            tour_bus_order_pay_bt.setEnabled(false);
            tour_bus_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
            tour_bus_order_user_role_cb.setEnabled(false);
            // Unchecking the agreement keeps the pay button greyed out even if the checkbox
            // listener runs; the normal branch re-checks it.
            tour_bus_order_user_role_cb.setChecked(false);
            
            // The date is redrawn here because initData, which normally shows it, does not run on
            // the sold-out path.
            tourBusDateStr = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(leaveDate.getTime());
            tour_bus_order_start_date_tv.setText(tourBusDateStr);
        } else {
            tour_bus_order_no_ticket_notice_tv.setVisibility(View.INVISIBLE);
            tour_bus_order_price_tv.setVisibility(View.VISIBLE);
            tour_bus_order_passenger_all_ll.setVisibility(View.VISIBLE);
            tour_bus_order_pay_bt.setEnabled(true);
            tour_bus_order_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
            tour_bus_order_user_role_cb.setEnabled(true);
            tour_bus_order_user_role_cb.setChecked(true);
        }
    }
}
