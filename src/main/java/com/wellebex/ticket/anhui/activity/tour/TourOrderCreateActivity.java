/*
 * Lets a signed-in user fill in and submit an order for one tour ticket product. It loads the
 * product's order terms, lets the user pick a visit date, a ticket count and a ticket collector,
 * then creates the order and hands off to TourOrderPayActivity. Three requests share one pipeline:
 * each request method builds a JSON body with content and common parts and tags its RequestConfig
 * with a key, and the injected success and failed callbacks branch on that key. The date state
 * (the two quick-button dates, tourDate, tourDateStr and calendarData) is shared by the selection
 * helpers, checkCalendarDate and onActivityResult, and calendarData must exist before any of them
 * run. The chosen Passenger supplies the ID code and phone sent with the order, while the form
 * shows masked copies.
 */
package com.wellebex.ticket.anhui.activity.tour;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.dialog.SweetAlertDialog.OnSweetClickListener;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.pc.utilsplus.WindowSoftInputUtils;
import com.android.ui.widget.view.checkbox.AnimationCheckBox;
import com.android.ui.widget.view.checkbox.AnimationCheckBox.OnCheckedChangeListener;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.CalendarActivity;
import com.wellebex.ticket.anhui.activity.order.OrderListActivity;
import com.wellebex.ticket.anhui.adapter.OrderCreateTicketerAddAdapter;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.OrderConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CalendarData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.object.SpannableStringData;
import com.wellebex.ticket.anhui.object.TourOrderCreateData;
import com.wellebex.ticket.anhui.object.TourOrderData;
import com.wellebex.ticket.anhui.utils.CalendarUtils;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;
import com.wellebex.ticket.anhui.utils.DialogUtil.onPositiveClickListener;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil.OnItemSelectedCondition;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil.SelectedMode;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil.onSingleItemSelectedListener;
import com.wellebex.ticket.anhui.utils.SpannableStringUtils;
import com.wellebex.ticket.anhui.utils.SpannableStringUtils.SpannableStringListener;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog.BottomListViewDialogListener;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.holder.TicketerAddViewHolder;
import com.wellebex.ticket.anhui.view.holder.TicketerOrderCreateViewHolder;
import com.wellebex.ticket.anhui.view.numberchooser.NumberChooser;
import com.wellebex.ticket.anhui.view.numberchooser.NumberChooser.NumberChooserListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is injected by the IOC library. Every view field with an OnClick binder is wired to
 * click(View), which then tells the views apart by reference.
 */
@InjectLayer(R.layout.activity_tour_ticket_order)
public class TourOrderCreateActivity extends TicketBaseActivity {

	/**
	 * These keys are stored on each RequestConfig via setHttpConstant and read back through
	 * r.getConfig().getKey() to route responses. They are separate from the activity request codes
	 * REQUEST_DATE (3) and REQUEST_ADD_TICKETER_INFO (5).
	 */
	private static final int NET_REQUEST_WRITE_ORDER = 1;
	private static final int NET_REQUEST_CREATE_ORDER = 2;
	private static final int NET_REQUEST_PASSENGER_LIST = 4;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	private Button tour_ticket_order_make_bt;
	@InjectView
	private TextView tour_ticket_order_user_role_tv;
	@InjectView
	private TextView tour_ticket_order_sight_name_tv, tour_ticket_order_userinfo_name_tv, tour_ticket_order_userinfo_id_tv, tour_ticket_order_more_date_tv, tour_ticket_order_amount_price_tv, tour_ticket_order_ticket_price_tv, tour_ticket_order_market_price_tv;
	@InjectView
	private NumberChooser tour_ticket_order_ticket_numberchooser;
	@InjectView
	private AnimationCheckBox tour_ticket_order_user_role_cb;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	private TextView tour_ticket_order_today_tv, tour_ticket_order_tomorow_tv;
	@InjectView
	private ImageView tour_ticket_data_selected_today_iv, tour_ticket_data_selected_tomorow_iv, tour_ticket_data_selected_more_date_iv;
	@InjectView
	private ClearEditText tour_ticket_order_userinfo_phone_et;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	private RelativeLayout tour_ticket_order_more_date_rl, tour_ticket_order_notice_rl, tour_add_passenger_rl;
	/**
	 * These flags gate the today and tomorrow quick buttons in click, resetSelectedIcon,
	 * initUnSelectableView and onActivityResult. They start true, and no code in this class
	 * changes them.
	 */
	private boolean TODAY_SELECTABLE = true;
	private boolean TOMORROW_SELECTABLE = true;
	/**
	 * tourFirstDate and tourSecondDate are the days behind the two quick buttons; they start as
	 * today and tomorrow and checkCalendarDate may shift them. tourDate is the selected day and is
	 * handed to CalendarData as its selection.
	 */
	private Date tourDate, tourSecondDate, tourFirstDate;
	/**
	 * These are the string forms of the quick-button dates; onActivityResult compares the
	 * calendar's pick against them as strings.
	 */
	private String tourFirstDateStr, tourSecondDateStr;
	private CalendarData calendarData;
	/**
	 * tourDateStr is the selected visit date sent as tourDate in the create request; click refuses
	 * to submit while it is null or empty.
	 */
	private String productId, tourDateStr;
	/**
	 * Holds the product terms from the write-order response. requestCreateOrder reads its price,
	 * so ordering needs this response first.
	 */
	private TourOrderData mTourOrderData;
	/**
	 * Unit price parsed from the response's price string. It stays 0 if that string is empty, and
	 * the total then shows zero.
	 */
	private double ticketPrice = 0;
	private double totalPrice = 0;
	/**
	 * These fill the two format arguments of the tour_role string resource whenever the notice
	 * text is built; both are null until the write-order response arrives.
	 */
	private String parkMode, refundInfo;

	/**
	 * Routes successful transport results by request key. A result whose isSuccessResult is false
	 * goes to the else branch, which decides by the server return code. A null entity is ignored.
	 */
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r != null) {
			if (r.isSuccessResult()) {
				int key = r.getConfig().getKey();
				if (key == NET_REQUEST_WRITE_ORDER) {
					mTourOrderData = (TourOrderData) r.getObject();
					// A successful reply without a body offers two choices: retry reissues the
					// same request, and cancel closes the activity.
					if (mTourOrderData == null) {
						new SweetAlertDialog(mThis, SweetAlertDialog.ERROR_TYPE).setTitleText("请求数据不全，请重试").setConfirmText("重试").setConfirmClickListener(new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismissWithAnimation();
								requestWriteOrder();
							}
						}).setCancelText("取消").setCancelClickListener(new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								finish();
							}
						}).show();
						return;
					}

					// Purchase bounds go to the chooser with the maximum first, then the minimum.
					tour_ticket_order_ticket_numberchooser.setRange(mTourOrderData.getPurchaseMaxNum(), mTourOrderData.getPurchaseMinNum());
					parkMode = mTourOrderData.getParkMode();
					refundInfo = mTourOrderData.getRefundInfo();
					// The price is parsed only when present; otherwise ticketPrice keeps its
					// previous value.
					if (StringUtils.isStrNotEmpty(mTourOrderData.getPrice())) {

						ticketPrice = DecimalFormatUtils.stringToDouble(mTourOrderData.getPrice());
					}
					// The booking window is applied when either bound is present. With both empty,
					// the default today and tomorrow dates from initUnSelectableView stay.
					if (StringUtils.isStrNotEmpty(mTourOrderData.getSubscribeStartTime()) || StringUtils.isStrNotEmpty(mTourOrderData.getSubscribeEndTime())) {
						checkCalendarDate(mTourOrderData.getSubscribeStartTime(), mTourOrderData.getSubscribeEndTime());
					}

					// Runs after setRange and the price parse, so the displayed total uses the new
					// unit price and count.
					calculateTotalPrice();

					tour_ticket_order_sight_name_tv.setText(mTourOrderData.getProductName());
					tour_ticket_order_ticket_price_tv.setText("￥" + mTourOrderData.getPrice());
					tour_ticket_order_market_price_tv.setText("￥" + mTourOrderData.getMarketPrice());

				}

				// This response arrives each time the picker is opened, including after a failed
				// order asks the user to change the collector.
				if (key == NET_REQUEST_PASSENGER_LIST) {
					// Closes a picker still on screen so a reload does not stack a second dialog
					// on top of the first.
					if (ticketerDialog != null) {
						ticketerDialog.dismiss();
					}
					List<Passenger> plist = (List<Passenger>) r.getObject();
					// The list is rebuilt from scratch with clones, so selection marks set by
					// showTicketerList on an earlier round do not carry over.
					allPassengers.clear();
					if (plist != null && !plist.isEmpty()) {
						allPassengers.addAll(copyList(plist));
					}

					// An empty Passenger is always put at position 0, even when the server list is
					// null or empty, so the picker always has a leading row ahead of the friends.
					allPassengers.add(0, new Passenger());
					showTicketerList();
				}

				// For a created order, its fields are passed as extras to TourOrderPayActivity and
				// this screen finishes, so back does not return to the filled form. A null body
				// does nothing.
				if (key == NET_REQUEST_CREATE_ORDER) {
					TourOrderCreateData mTourOrderCreateData = (TourOrderCreateData) r.getObject();
					if (mTourOrderCreateData != null) {
						Intent mIntent = new Intent(this, TourOrderPayActivity.class);
						mIntent.putExtra("productId", mTourOrderCreateData.getProductId());
						mIntent.putExtra("productName", mTourOrderCreateData.getProductName());
						mIntent.putExtra("tourOrderNo", mTourOrderCreateData.getTourOrderNo());
						mIntent.putExtra("price", mTourOrderCreateData.getPrice());
						mIntent.putExtra("tourDate", mTourOrderCreateData.getTourDate());
						mIntent.putExtra("quantity", mTourOrderCreateData.getQuantity());
						mIntent.putExtra("createTime", mTourOrderCreateData.getcreateTime());
						mIntent.putExtra("timeRemain", mTourOrderCreateData.getPayRemainTime());
						startActivity(mIntent);

						finish();

					}
				}
			} else {
				// Server-side failures carry a return code in the content JSON; only the
				// create-order request branches on it.
				String returnNo = JsonUtils.getStr(r.getContentJson(), "returnNo");
				int key = r.getConfig().getKey();
				if (key == NET_REQUEST_CREATE_ORDER) {
					// For this code the confirm button opens the order list filtered to tour
					// orders.
					if (returnNo.equals("0057")) {
						new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(r.getMessage()).setCancelText("取消").setConfirmText("去处理").showContentText(false).showCancelButton(true).setConfirmClickListener(new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								openActivity(OrderListActivity.class, OrderConstant.ORDER_TYPE_TOUR);
								sDialog.dismissWithAnimation();
							}
						}).show();
					} else if (returnNo.equals("0028")) {
						// For this code the confirm button reopens the ticket collector picker, so
						// another person can be chosen before trying again.
						new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(r.getMessage()).setConfirmText("去修改").showContentText(false).showCancelButton(false).setConfirmClickListener(new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								requestPassengerList();
								sDialog.dismissWithAnimation();
							}
						}).show();
					} else {
						// Any other create-order code only shows the server message.
						new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(r.getMessage()).setConfirmText("确定").showContentText(false).showCancelButton(false).setConfirmClickListener(new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();
							}
						}).show();
					}
				} else if (key == NET_REQUEST_WRITE_ORDER) {
					// A rejected write-order request leaves nothing to fill in, so confirming
					// closes the screen.
					new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(r.getMessage()).setConfirmText("返回").showContentText(false).showCancelButton(false).setConfirmClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismissWithAnimation();
							finish();
						}
					}).show();

				} else {
					// Passenger list errors end here as a plain alert.
					AppMessageUtils.showAlert(mThis, r.getMessage());
				}

			}
		}
	}

	/**
	 * Handles transport-level failures. For the write-order request it offers retry or closes the
	 * screen, since the form is unusable without that data; other requests just show the message.
	 */
	@InjectHttpErr
	private void failed(ResponseEntity r) {
		int key = r.getConfig().getKey();
		if (key == NET_REQUEST_WRITE_ORDER) {
			new SweetAlertDialog(mThis, SweetAlertDialog.ERROR_TYPE).setTitleText("异常").setContentText(r.getMessage()).setConfirmText("重试").setConfirmClickListener(new OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismissWithAnimation();
					requestWriteOrder();
				}
			}).setCancelText("取消").setCancelClickListener(new OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					finish();
				}
			}).show();

		} else {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		}
	}

	/**
	 * Entry point after injection; productId comes from the launch parameter named data. initData
	 * must run before requestWriteOrder so that calendarData and the default date exist when the
	 * response's booking window is applied.
	 */
	@InjectInit
	private void init(@InjectParam("data") String productId) {
		Navigation.setTitle(mThis, "订单填写");
		// The toolbar back arrow goes through the same exit confirmation as the hardware back key.
		Navigation.setBack(mThis, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});

		this.productId = productId;
		initData();
		requestWriteOrder();

		tour_ticket_order_userinfo_phone_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus clears the phone field so the user types a fresh number instead of
				// editing the masked one. Losing focus commits the typed number or restores the
				// old one.
				if (hasFocus) {
					tour_ticket_order_userinfo_phone_et.setText("");
				} else {
					refreshUserPhone();
				}
			}
		});

		tour_ticket_order_userinfo_phone_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean b = false;
				// 6 is the value of EditorInfo.IME_ACTION_DONE. Returning true consumes that
				// action; other actions fall through to the default handling.
				if (actionId == 6) {
					refreshUserPhone();
					b = true;
				}
				return b;
			}
		});

	}

	/**
	 * Commits the typed phone text into the chosen ticketer and shows it unmasked. If the field is
	 * empty, it restores the ticketer's stored phone in masked form. Without a ticketer the field
	 * is left as it is, so after gaining focus it stays empty.
	 */
	private void refreshUserPhone() {
		if (ticketer != null) {
			String userPhone = tour_ticket_order_userinfo_phone_et.getText().toString();
			if (StringUtils.isStrNotEmpty(userPhone)) {
				ticketer.setMobilePhone(userPhone);
				tour_ticket_order_userinfo_phone_et.setText(userPhone);
			} else {
				String userPhone1 = ticketer.getMobilePhone();
				tour_ticket_order_userinfo_phone_et.setText(CommonUtils.setSecurePhoneNumber(userPhone1));
			}
		}
	}

	/**
	 * All bound views share this handler. Each branch compares the view by reference, so one tap
	 * hits at most one branch.
	 */
	public void click(View v) {
		if (v == tour_ticket_order_today_tv && TODAY_SELECTABLE) {
			setTodaySelected();
		}

		if (v == tour_ticket_order_tomorow_tv && TOMORROW_SELECTABLE) {
			setTomorrowSelected();
		}

		if (v == tour_ticket_order_more_date_rl) {
			// calendarData carries the allowed range and the current selection into the calendar.
			// The pick comes back in onActivityResult under REQUEST_DATE.
			openActivityForResult(REQUEST_DATE, CalendarActivity.class, calendarData);
		}
		if (v == tour_ticket_order_notice_rl) {
			// The notice text is the tour_role resource formatted with the current parkMode and
			// refundInfo.
			String html = v.getContext().getResources().getString(R.string.tour_role, parkMode, refundInfo);
			CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.tour_role_title), html, v.getContext().getResources().getString(R.string.tour_role_confirm), CustomDialogStyle.FULL, CustomDialogStyle.HTMLTEXT);
		}
		if (v == tour_add_passenger_rl) {
			requestPassengerList();
		}
		if (v == tour_ticket_order_make_bt) {
			// The analytics event is sent before validation, so attempts that fail the checks
			// below are counted too.
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderCreateActivity_tour_order_create"));
			// The button is disabled while the agreement checkbox is unchecked; see
			// mOnCheckedChangeListener.
			if (tour_ticket_order_make_bt.isEnabled()) {
				// Checks the three collector fields as displayed. The name and ID text are filled
				// only by setTicketer, so in practice submitting requires a chosen collector.
				if (tour_ticket_order_userinfo_phone_et.getText().toString().equals("") || tour_ticket_order_userinfo_name_tv.getText().toString().equals("") || tour_ticket_order_userinfo_id_tv.getText().toString().equals("")) {
					Toast.makeText(mThis, "取票人信息不完整", Toast.LENGTH_SHORT).show();

				} else {

					// Next the product ID and then the visit date are checked, each failure
					// showing its own toast. The order request is sent only when all checks pass.
					if (productId != null && !productId.equals("")) {
						if (tourDateStr != null && !tourDateStr.equals("")) {
							requestCreateOrder();
						} else {
							Toast.makeText(mThis, "请选择门票日期", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mThis, "产品ID错误", Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	}
	/**
	 * The chosen ticket collector, null until picked in the list dialog. requestCreateOrder sends
	 * its raw ID code and phone.
	 */
	private Passenger ticketer;
	private BottomListViewDialog ticketerDialog;

	/**
	 * Clears every selection marker and restores the plain border. Quick buttons marked
	 * unselectable keep their gray background.
	 */
	private void resetSelectedIcon() {
		tour_ticket_data_selected_today_iv.setVisibility(View.GONE);
		tour_ticket_data_selected_tomorow_iv.setVisibility(View.GONE);
		tour_ticket_data_selected_more_date_iv.setVisibility(View.GONE);
		tour_ticket_order_more_date_rl.setBackgroundResource(R.drawable.shape_tour_light_blue_border);

		if (TOMORROW_SELECTABLE) {
			tour_ticket_order_tomorow_tv.setBackgroundResource(R.drawable.shape_tour_light_blue_border);
		}
		if (TODAY_SELECTABLE) {
			tour_ticket_order_today_tv.setBackgroundResource(R.drawable.shape_tour_light_blue_border);
		}

	}

	/**
	 * Selects the first quick-button date. The more-date label returns to its default text, and
	 * calendarData, tourDateStr and tourDate all move to tourFirstDate, so callers must have
	 * created calendarData first.
	 */
	private void setTodaySelected() {
		resetSelectedIcon();
		tour_ticket_order_more_date_tv.setText("更多日期");
		tour_ticket_data_selected_today_iv.setVisibility(View.VISIBLE);
		tour_ticket_order_today_tv.setBackgroundResource(R.drawable.shape_tour_light_blue_border_solided);
		calendarData.setSelectedDate(tourFirstDate);
		tourDateStr = tourFirstDateStr;
		tourDate = tourFirstDate;
	}

	/**
	 * Works the same as setTodaySelected, but for the second quick-button date.
	 */
	private void setTomorrowSelected() {
		resetSelectedIcon();
		tour_ticket_order_more_date_tv.setText("更多日期");
		tour_ticket_data_selected_tomorow_iv.setVisibility(View.VISIBLE);
		tour_ticket_order_tomorow_tv.setBackgroundResource(R.drawable.shape_tour_light_blue_border_solided);
		calendarData.setSelectedDate(tourSecondDate);
		tourDateStr = tourSecondDateStr;
		tourDate = tourSecondDate;
	}

	/**
	 * Only restyles the more-date box and syncs calendarData. tourDate and tourDateStr must
	 * already hold the calendar's pick, as onActivityResult sets them before calling this.
	 */
	private void setMoreDateSelected() {
		resetSelectedIcon();
		tour_ticket_data_selected_more_date_iv.setVisibility(View.VISIBLE);
		tour_ticket_order_more_date_rl.setBackgroundResource(R.drawable.shape_tour_light_blue_border_solided);
		calendarData.setSelectedDate(tourDate);
	}

	/**
	 * Sets up the static parts of the form: the default date, the struck-through market price, the
	 * agreement checkbox, the ticket count chooser and the clickable rule text.
	 */
	private void initData() {
		initUnSelectableView();
		tour_ticket_order_market_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The checkbox is checked before its listener is attached, so the listener does not run
		// here and the button is enabled directly below.
		tour_ticket_order_user_role_cb.setChecked(true);
		tour_ticket_order_user_role_cb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		if (tour_ticket_order_user_role_cb.isChecked()) {
			tour_ticket_order_make_bt.setEnabled(true);
			tour_ticket_order_make_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);
		}

		tour_ticket_order_ticket_numberchooser.setEditable(true);
		tour_ticket_order_ticket_numberchooser.setMsg("单次购买门票数量不能超过", "张");
		// Every way the count can change recalculates the total.
		tour_ticket_order_ticket_numberchooser.setListener(new NumberChooserListener() {
			@Override
			public void onReduceClick() {
				calculateTotalPrice();
			}

			@Override
			public void onAddClick() {
				calculateTotalPrice();
			}

			@Override
			public void onEditorAction(TextView v, int actionId, KeyEvent event) {
				calculateTotalPrice();
			}
		});

		String rule = getResources().getString(R.string.tour_ticket_order_rule);
		// These are character ranges in the rule text to make clickable, given as start and end
		// pairs. Because they are fixed numbers, they must be updated whenever the wording of that
		// string resource changes. The count 2 passed below matches the two ranges and the two
		// listeners.
		int[] starts = { 7, 18 };
		int[] ends = { 17, 29 };
		List<SpannableStringListener> listeners = new ArrayList<SpannableStringListener>();
		listeners.add(new SpannableStringListener() {
			@Override
			public void onClick(View v) {
				CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.tour_ticket_order_service_title), v.getContext().getResources().getString(R.string.wanmei_service_role), "好的，我知道了", CustomDialogStyle.FULL, CustomDialogStyle.HTMLTEXT);
			}
		});
		listeners.add(new SpannableStringListener() {
			@Override
			public void onClick(View v) {
				CustomDialogShow(mThis, v.getContext().getResources().getString(R.string.tour_role_title), v.getContext().getResources().getString(R.string.tour_role, parkMode, refundInfo), v.getContext().getResources().getString(R.string.tour_role_confirm), CustomDialogStyle.FULL, CustomDialogStyle.HTMLTEXT);
			}
		});
		SpannableStringData spannableStringData = new SpannableStringData(2, starts, ends, listeners);
		tour_ticket_order_user_role_tv.setText(SpannableStringUtils.getClickableSpan(ContextCompat.getColor(mThis, R.color.light_blue_text), ContextCompat.getColor(mThis, R.color.white_bg), rule, spannableStringData));
		// LinkMovementMethod is needed for the clickable spans to receive taps.
		tour_ticket_order_user_role_tv.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Creates an unrestricted CalendarData and sets the quick-button dates to today and tomorrow.
	 * It then grays out unselectable buttons and selects tomorrow when allowed. calendarData must
	 * be built before setTomorrowSelected, which writes into it.
	 */
	private void initUnSelectableView() {
		calendarData = new CalendarData();
		tourFirstDate = CalendarUtils.getTodayDate();
		tourFirstDateStr = CalendarUtils.getTodayDateStr();

		tourSecondDate = CalendarUtils.getNextDayDate();
		tourSecondDateStr = CalendarUtils.getNextDayDateStr();

		if (!TODAY_SELECTABLE) {
			tour_ticket_order_today_tv.setBackgroundResource(R.drawable.shape_tour_gray_border);
			tour_ticket_order_today_tv.setTextColor(ContextCompat.getColor(mThis, R.color.gray_text));
		}

		if (!TOMORROW_SELECTABLE) {
			tour_ticket_order_tomorow_tv.setBackgroundResource(R.drawable.shape_tour_gray_border);
			tour_ticket_order_tomorow_tv.setTextColor(ContextCompat.getColor(mThis, R.color.gray_text));
		}

		if (TOMORROW_SELECTABLE) {
			setTomorrowSelected();
		}

	}

	/**
	 * Ties the submit button's enabled state and background to the agreement checkbox.
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onChange(boolean isChecked) {
			if (isChecked) {
				tour_ticket_order_make_bt.setEnabled(true);
				tour_ticket_order_make_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay);

			} else {
				tour_ticket_order_make_bt.setEnabled(false);
				tour_ticket_order_make_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);

			}
		}
	};

	/**
	 * Requests the order terms for productId. The body is content holding userId and productId,
	 * plus common from HttpRequestData. A JSONException is only printed and the request is still
	 * sent. The bean class decides what r.getObject returns in success, and the key routes the
	 * answer.
	 */
	private void requestWriteOrder() {
		JSONObject common = new JSONObject();
		HttpRequestData implData = new HttpRequestData();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("productId", productId);

			common.put("content", content);
			common.put("common", implData.toJson());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/tourOrder/writerorder.htm", common);
		config.setBeanClass(TourOrderData.class);
		config.setHttpConstant(NET_REQUEST_WRITE_ORDER);
		RequestEntity.sendRequest(config);
	}

	/**
	 * Submits the order. quantity comes from the chooser, and price is the server's unit price
	 * string, not the computed total. The contact block takes the name from the screen but the ID
	 * code, phone and ID type from ticketer, so this method expects both ticketer and
	 * mTourOrderData to be set.
	 */
	private void requestCreateOrder() {
		JSONObject common = new JSONObject();
		HttpRequestData implData = new HttpRequestData();
		JSONObject content = new JSONObject();

		JSONObject contactMan = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("productId", productId);
			content.put("tourDate", tourDateStr);
			content.put("quantity", tour_ticket_order_ticket_numberchooser.getNumber());
			content.put("price", mTourOrderData.getPrice());

			contactMan.put("contactName", tour_ticket_order_userinfo_name_tv.getText().toString());
			contactMan.put("contactIdCode", ticketer.getIdCode());

			contactMan.put("contactPhone", ticketer.getMobilePhone());
			contactMan.put("contactType", ticketer.getIdType());
			content.put("contactMan", contactMan);
			common.put("content", content);
			common.put("common", implData.toJson());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/tourOrder/createorder.htm", common);
		config.setBeanClass(TourOrderCreateData.class);
		config.setHttpConstant(NET_REQUEST_CREATE_ORDER);
		RequestEntity.sendRequest(config);
	}

	/**
	 * Rows of the ticket collector picker, refilled by each passenger list response.
	 */
	private ArrayList<Passenger> allPassengers = new ArrayList<Passenger>();
	/**
	 * Activity request code; an OK result for it reloads the passenger list.
	 */
	public static final int REQUEST_ADD_TICKETER_INFO = 5;

	/**
	 * Fetches the user's saved passengers. The answer arrives in success under
	 * NET_REQUEST_PASSENGER_LIST, which opens the picker.
	 */
	private void requestPassengerList() {
		JSONObject common = new JSONObject();
		HttpRequestData implData = new HttpRequestData();

		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("friendType", "Y");
			common.put("content", content);
			common.put("common", implData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/friendlist.htm", common);
		config.setBeanClass(Passenger.class);
		config.setHttpConstant(NET_REQUEST_PASSENGER_LIST);
		RequestEntity.sendRequest(config);
	}

	/**
	 * Holds the last dialog from CustomDialogShow so that its own confirm click can dismiss it.
	 */
	private CustomDialog mCustomdialog;
	/**
	 * Request code for CalendarActivity.
	 */
	private static final int REQUEST_DATE = 3;

	/**
	 * Shows the collector picker in single-select mode. Only rows whose getChoice is true can be
	 * picked. Choosing one stores it in ticketer, closes the dialog and fills the form.
	 */
	private void showTicketerList() {
		// Mark the current ticket collector as selected in the list
		forEnd: if (ticketer != null && ticketer.getFriendId() != 0) {
			// A friend ID of 0 counts as no current collector. The labeled break stops at the
			// first matching row.
			for (Passenger passenger : allPassengers) {
				if (passenger.getFriendId() == ticketer.getFriendId()) {
					passenger.setIsSelected(true);
					break forEnd;
				}
			}
		}
		ticketerDialog = new BottomListViewDialog(mThis, "选择取票人", new BottomListViewDialogListener() {
			@Override
			public void init(Context mContext, ListView v) {
				new ListSelectWrapperUtil(v, allPassengers, SelectedMode.SINGLE)
						.setTag(mThis)
						.setAdapter(
								new OrderCreateTicketerAddAdapter(v, allPassengers, TicketerAddViewHolder.class, TicketerOrderCreateViewHolder.class).setAdapterTag(mContext))
						.setCanSelectedViewHolderIndex(1)
						.setCanCancelable(false)
						.setItemSelectedCondition(new OnItemSelectedCondition() {
									@Override
									public boolean canSelected(int position) {
										return allPassengers.get(position).getChoice();
									}
								})
						.setSingleItemSelectedListener(new onSingleItemSelectedListener() {
									@Override
									public void onSelected(SelectedBaseData selectedData, int position) {
										// The selection is cast back to Passenger because
										// allPassengers is the list being wrapped.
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
	 * Shows the collector's name with a masked ID and phone; nothing changes if the name is null.
	 */
	private void setTicketer() {
		if (ticketer.getName() != null) {
			tour_ticket_order_userinfo_name_tv.setText(ticketer.getName());
			tour_ticket_order_userinfo_id_tv.setText(CommonUtils.setSecureIDNumber(ticketer.getIdCode()));
			tour_ticket_order_userinfo_phone_et.setText(CommonUtils.setSecurePhoneNumber(ticketer.getMobilePhone()));
		}
	}

	/**
	 * Handles the calendar's pick and the add-passenger result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DATE && resultCode == RESULT_OK) {
			if (data != null) {
				Date date = (Date) data.getSerializableExtra("date");
				// tourDate and tourDateStr are updated before the branch. They hold the pick even
				// when the matching quick button is unselectable and nothing is restyled.
				tourDate = date;
				SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				tourDateStr = myFmt.format(date);
				// The check compares strings, so the pattern above must produce the same format as
				// the quick-button date strings.
				if (tourDateStr.equals(tourFirstDateStr)) {
					if (TODAY_SELECTABLE) {
						setTodaySelected();
					}
				} else if (tourDateStr.equals(tourSecondDateStr)) {
					if (TOMORROW_SELECTABLE) {
						setTomorrowSelected();
					}
				} else {
					// Any other day is shown in the more-date box. For example, picking the day
					// equal to tourSecondDateStr highlights the second quick button and resets the
					// box label instead.
					tour_ticket_order_more_date_tv.setText(tourDateStr);
					setMoreDateSelected();
				}
			}
		}
		if (requestCode == REQUEST_ADD_TICKETER_INFO && resultCode == RESULT_OK) {
			requestPassengerList();
		}
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	/**
	 * Asks for confirmation before leaving; only the positive button finishes the activity.
	 */
	private void backPressed() {
		DialogUtil.simpleTwoButtonDialog(mThis, "提示", "确认退出订单？", "退出", new onPositiveClickListener() {
			@Override
			public void click(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	/**
	 * Builds a new list from Passenger.clone() of each element; the picker's selection marks are
	 * later set on these objects.
	 */
	private List<Passenger> copyList(List<Passenger> list) {
		List<Passenger> pList = new ArrayList<Passenger>();
		for (Passenger passenger : list) {
			pList.add(passenger.clone());
		}
		return pList;
	}

	/**
	 * Unit price times the chooser's count. For example, ticketPrice 80.5 and 3 tickets give
	 * 241.5, which is formatted by CommonUtils.getRealMoney with second argument 1 and prefixed
	 * with the currency sign.
	 */
	private void calculateTotalPrice() {
		totalPrice = 0;
		int ticketNumber = tour_ticket_order_ticket_numberchooser.getNumber();

		totalPrice = DecimalFormatUtils.decimalDoubleMultiply(ticketPrice, ticketNumber);
		tour_ticket_order_amount_price_tv.setText("￥" + CommonUtils.getRealMoney(totalPrice, 1));

	}

	/**
	 * Builds a CustomDialog whose confirm click dismisses it. type and contentType are applied
	 * only when above -1, so passing -1 keeps the style's defaults.
	 */
	private void CustomDialogShow(Context context, String title, String content, String confirmText, int type, int contentType) {
		CustomDialogStyle style = new CustomDialogStyle(title, content);
		style.setConfirmText(confirmText);
		if (type > -1) {
			style.setType(type);
		}
		if (contentType > -1) {
			style.setContentType(contentType);
		}

		mCustomdialog = new CustomDialog(context, style, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCustomdialog.dismiss();
			}
		}, null);
		mCustomdialog.show();
	}

	/**
	 * Fits the quick buttons to the booking window. daysStart and daysEnd are
	 * CalendarUtils.getDays of each bound against today's date string, and days is their
	 * difference.
	 */
	private void checkCalendarDate(String subscribeStartTime, String subscribeEndTime) {
		long daysStart = CalendarUtils.getDays(subscribeStartTime, CalendarUtils.getTodayDateStr());
		long daysEnd = CalendarUtils.getDays(subscribeEndTime, CalendarUtils.getTodayDateStr());
		long days = daysEnd - daysStart;
		// When daysStart is 0 or less, the quick-button dates stay as set in initUnSelectableView
		// and the second is selected. When it is 1, the first button moves to the next day and the
		// second to the day after the start. Otherwise both move to the start date and the day
		// after it, and the first is selected.
		if (daysStart <= 0) {
			tour_ticket_order_today_tv.setText("今天");
			tour_ticket_order_tomorow_tv.setText("明天");
			setTomorrowSelected();
		} else if (daysStart == 1) {
			tour_ticket_order_today_tv.setText("明天");
			tourFirstDate = CalendarUtils.getNextDayDate();
			tourFirstDateStr = CalendarUtils.getNextDayDateStr();

			tour_ticket_order_tomorow_tv.setText("后天");
			tourSecondDate = CalendarUtils.getDaysLaterDate(subscribeStartTime, 1);
			tourSecondDateStr = CalendarUtils.getDaysLater(subscribeStartTime, 1);
			setTodaySelected();
		} else {
			tour_ticket_order_today_tv.setText(subscribeStartTime);
			tourFirstDate = CalendarUtils.strToDate(subscribeStartTime);
			tourFirstDateStr = subscribeStartTime;
			tour_ticket_order_tomorow_tv.setText(CalendarUtils.getDaysLater(subscribeStartTime, 1));
			tourSecondDate = CalendarUtils.getDaysLaterDate(subscribeStartTime, 1);
			tourSecondDateStr = CalendarUtils.getDaysLater(subscribeStartTime, 1);
			setTodaySelected();
		}

		// Clickability follows days. At 1 the more-date box is blocked; at 0 the second quick
		// button is blocked too; above 1 the box opens a calendar limited to the window. For
		// example, daysStart 0 and daysEnd 5 give days 5, which enables the calendar. A negative
		// value changes nothing here.
		if (days == 1) {
			tour_ticket_order_more_date_rl.setClickable(false);
			tour_ticket_order_tomorow_tv.setClickable(true);
		} else if (days > 1) {
			tour_ticket_order_more_date_rl.setClickable(true);
			tour_ticket_order_tomorow_tv.setClickable(true);
			// Built after the selection above, so its selected date is the tourDate just chosen.
			// When days is 1 or 0, calendarData keeps the earlier unrestricted instance.
			calendarData = new CalendarData(subscribeStartTime, subscribeEndTime, tourDate);

		} else if (days == 0) {
			tour_ticket_order_more_date_rl.setClickable(false);
			tour_ticket_order_tomorow_tv.setClickable(false);
		}

	}

	/**
	 * On a touch down, reacts to taps away from the focused input before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Touching outside the input commits the typed ticket count and hides the keyboard
			if (WindowSoftInputUtils.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// The order matters: the chooser takes the typed value first, so the
					// calculateTotalPrice call below reads it.
					tour_ticket_order_ticket_numberchooser.installNumber();
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					calculateTotalPrice();
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go straight to the window and then to onTouchEvent, the same path
		// Activity.dispatchTouchEvent takes after its touch-down handling.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

}
