/*
 * Shows a paged list of bus tickets for one route and date, with day switching, a calendar picker,
 * station and departure-time filters, and a sort-order toggle. Every user action changes the
 * shared date, filter or order state and then calls requestBusList, which serializes that state
 * into one JSON request. Each request gets a fresh number from a static counter. success replaces
 * the list only for the latest request, and appends a page only for a load-more with no request
 * sent after it. A successful reply also fills the filter lists once, the recommended tour spot
 * and the map button. pull drives load-more and pull-down refresh paging, and failed rolls back
 * the page number of a failed load-more.
 */
package com.wellebex.ticket.anhui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.CalendarActivity;
import com.wellebex.ticket.anhui.activity.map.MapMarkersActivity;
import com.wellebex.ticket.anhui.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.BusTicketData;
import com.wellebex.ticket.anhui.object.BusTicketFilterData;
import com.wellebex.ticket.anhui.object.BusTicketListData;
import com.wellebex.ticket.anhui.object.CalendarData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.object.TourSpotData;
import com.wellebex.ticket.anhui.utils.CalendarUtils;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.wellebex.ticket.anhui.utils.ShowWithListViewUtil;
import com.wellebex.ticket.anhui.view.dialog.BottomListViewDialog;
import com.wellebex.ticket.anhui.view.holder.BusTicketFilterViewHolder;
import com.wellebex.ticket.anhui.view.holder.TicketListViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_bus_ticket_list)
public class BusTicketListActivity extends TicketBaseActivity {
	/**
	 * Adapter over busTicketDatas; every change to that list is followed by notifyDataSetChanged
	 * so the ListView redraws.
	 */
	private LazyAdapter<?, ?> adapter;
	private BottomListViewDialog timeFilterDialog;
	private BottomListViewDialog stationFilterDialog;

	/**
	 * Request code for CalendarActivity, matched again in onActivityResult.
	 */
	private static final int REQUEST_DATE = 3;

	/**
	 * Marks load-more requests. Being negative, it can never equal a number drawn from
	 * REQUEST_REFRESH, which starts at 1 and only grows.
	 */
	private static final int REQUEST_MORE = -1;
	/**
	 * Not a constant but a static counter: each requestBusList call takes its current value as the
	 * request number and increments it, so numbers keep rising across instances of this activity
	 * within the process.
	 */
	private static int REQUEST_REFRESH = 1;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView search_ticket_current_day_tv, search_ticket_previous_day_tv, search_ticket_next_day_tv;
	@InjectView(down = true, pull = true)
	ListView search_ticket_lv;
	@InjectView
	LinearLayout search_ticket_bottom_bar_parent_ll;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView search_ticket_nodata_tv;
	@InjectView
	RelativeLayout ticket_list_contentview_rl;

	// 旅游推荐
	@InjectView
	LinearLayout search_ticket_tour_recommend_layout;
	@InjectView
	TextView search_ticket_tour_recommend_name, search_ticket_tour_recommend_price,
			search_ticket_tour_recommend_price_original;
	@InjectView
	ImageView search_ticket_tour_recommend_img;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button search_ticket_tour_recommend_btn;

	// 筛选
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	ImageButton search_ticket_departure_station_ib, search_ticket_departure_times_ib,
			search_ticket_departure_timeorder_ib;

	/**
	 * Route parameters received in init and sent unchanged with every request.
	 */
	private String beginCityName, endCityName, beginCityId, endCityId;
	/**
	 * calendar is the selected travel date; minCalendar (today) and maxCalendar (today plus 59
	 * days) bound the 60-day window in which the arrows work.
	 */
	private Calendar calendar, minCalendar, maxCalendar;
	// 当前天数（几月几日），星期几
	private int month;
	private int day;
	private String week;

	/**
	 * Rows requested per page, sent as pageSize.
	 */
	private final int pageSize = 20;

	/**
	 * Filter entries, each with a "不限" entry at index 0; filled once by initFilterData and
	 * replaced wholesale when a filter dialog is confirmed.
	 */
	ArrayList<BusTicketFilterData> timeFilterDatas = new ArrayList<BusTicketFilterData>();
	ArrayList<BusTicketFilterData> stationFilterDatas = new ArrayList<BusTicketFilterData>();

	/**
	 * true sends chooseDesc 0, false sends 1.
	 */
	private boolean isDepartureTimeAsc = true;

	private BusTicketListData mBusTicketListData;
	private ArrayList<BusTicketData> busTicketDatas = new ArrayList<BusTicketData>();

	/**
	 * currentPage is the last page requested; totalPage is the pageTotal from the latest
	 * successful reply, and pull compares against it before loading more.
	 */
	private int currentPage = 1;
	private int totalPage = 0;

	/**
	 * currentRequest holds the number of the newest request sent; moreRequest holds it for the
	 * newest load-more, so a load-more reply is used only while the two are still equal.
	 */
	private int currentRequest = REQUEST_REFRESH;
	private int moreRequest = 0;

	/**
	 * Number of specific entries (excluding index 0) selected in the open dialog, used to fall
	 * back to "不限" when the last one is cleared.
	 */
	private int stationSelectedCount = 0;
	private int timesSelectedCount = 0;

	@SuppressWarnings("unused")
	@InjectBefore
	public void initBefore() {
		// Sets the pull loading animation before the injected init runs.
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}

	@SuppressWarnings("unused")
	@InjectInit
	private void init(@InjectParam("beginCityName") String beginCityName,
			@InjectParam("endCityName") String endCityName, @InjectParam("beginCityId") String beginCityId,
			@InjectParam("endCityId") String endCityId, @InjectParam("leaveDate") Date leaveDate) {
		// Sets up title, back button and adapter, stores the route, and then initTimeSelect issues
		// the first request.
		Navigation.setTitle(this, beginCityName + "-" + endCityName);
		Navigation.setBack(this);
		adapter = LazyAdapter.createAdapter(search_ticket_lv, busTicketDatas, TicketListViewHolder.class);
		// The adapter tag carries the two city names, as an array of begin then end.
		adapter.setTag(new String[] { beginCityName, endCityName });
		search_ticket_lv.setAdapter(adapter);
		this.beginCityName = beginCityName;
		this.endCityName = endCityName;
		this.beginCityId = beginCityId;
		this.endCityId = endCityId;
		initTimeSelect(leaveDate);
		initOtherEvent();
	}

	private void initOtherEvent() {
		// Links the list to the bottom filter bar via ShowWithListViewUtil.
		ShowWithListViewUtil.init(search_ticket_lv, search_ticket_bottom_bar_parent_ll).build();
	}

	/**
	 * 
	 * 初始化日历
	 * 
	 */
	private void initTimeSelect(Date date) {
		// min and max are derived from the current time before calendar is moved to leaveDate, so
		// the window always starts today whatever date was passed in.
		calendar = Calendar.getInstance(Locale.CHINA);
		minCalendar = Calendar.getInstance(Locale.CHINA);
		minCalendar.setTime(calendar.getTime()); // 等于今天
		maxCalendar = Calendar.getInstance(Locale.CHINA);
		maxCalendar.setTime(calendar.getTime());
		maxCalendar.add(Calendar.DAY_OF_YEAR, 59); // 当前日期加59天
		// leaveDate is applied without clamping to the window; changeDate then sets the arrow
		// states and sends the request.
		calendar.setTime(date);
		changeDate(CommonConstant.CHANGEDAY_TODAY);

	}

	// 切换日期
	private void changeDate(int time) {
		// Offsets outside -1..1 return early, so no date change and no request happen.
		if (time < -1 || time > 1) {
			return;
		}
		// Moves the selected date by the offset; DAY_OF_YEAR rolls over year ends correctly.
		calendar.add(Calendar.DAY_OF_YEAR, time);
		// An arrow is disabled only on an exact day match with the bound, which is enough because
		// each click moves one day at a time.
		if (compareDate(calendar, minCalendar) == 0) {
			search_ticket_previous_day_tv.setAlpha(0.5f);
			search_ticket_previous_day_tv.setEnabled(false);
		} else {
			search_ticket_previous_day_tv.setAlpha(1.0f);
			search_ticket_previous_day_tv.setEnabled(true);
		}
		if (compareDate(calendar, maxCalendar) == 0) {
			search_ticket_next_day_tv.setAlpha(0.5f);
			search_ticket_next_day_tv.setEnabled(false);
		} else {
			search_ticket_next_day_tv.setAlpha(1.0f);
			search_ticket_next_day_tv.setEnabled(true);
		}
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		week = CalendarUtils.setWeek(weekDay);
		// Calendar.MONTH is zero-based, hence the +1: March 5 gives MONTH 2 and shows 3月5日
		// followed by the weekday text.
		search_ticket_current_day_tv.setText((month + 1) + "月" + day + "日" + " " + week);
		// Each date change reloads from page 1, because a refresh request resets currentPage.
		requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW);
	}

	/**
	 * 比较 日期大小
	 */
	private int compareDate(Calendar c1, Calendar c2) {
		// Compares calendar days only, ignoring time of day, returning -1, 0 or 1. Year is checked
		// first, so Dec 31 vs Jan 1 of the next year returns -1 even though day-of-year 365
		// exceeds 1.
		int c1Year = c1.get(Calendar.YEAR);
		int c2Year = c2.get(Calendar.YEAR);
		int c1Day = c1.get(Calendar.DAY_OF_YEAR);
		int c2Day = c2.get(Calendar.DAY_OF_YEAR);
		int ret;
		if (c1Year < c2Year) {
			ret = -1;
		} else if (c1Year > c2Year) {
			ret = 1;
		} else if (c1Day < c2Day) {
			ret = -1;
		} else if (c1Day > c2Day) {
			ret = 1;
		} else {
			ret = 0;
		}
		return ret;
	}

	@SuppressWarnings("unused")
	protected void click(View v) {
		switch (v.getId()) {
		// 日期切换
		case R.id.search_ticket_previous_day_tv:
			currentPage = 1;
			changeDate(CommonConstant.CHANGEDAY_PREVIOUS_DAY);
			break;
		case R.id.search_ticket_current_day_tv:
			// Opens the picker seeded with the current date; the chosen date returns through
			// onActivityResult.
			openActivityForResult(REQUEST_DATE, CalendarActivity.class, new CalendarData(calendar.getTime()));
			break;
		case R.id.search_ticket_next_day_tv:
			currentPage = 1;
			changeDate(CommonConstant.CHANGEDAY_NEXT_DAY);
			break;
		case R.id.search_ticket_nodata_tv:
			// Reloads the same date, since the offset passed is the one also used at startup.
			changeDate(CommonConstant.CHANGEDAY_TODAY);
			break;
		// 筛选按钮
		case R.id.search_ticket_departure_station_ib:
			showStationSelectedDialog();
			break;
		case R.id.search_ticket_departure_times_ib:
			showTimeSelectedDialog();
			break;
		case R.id.search_ticket_departure_timeorder_ib:
			changeOrder();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DATE) {
			if (resultCode == RESULT_OK && data != null) {
				// Only a RESULT_OK result with an intent changes the date; a cancelled picker
				// leaves the list as it is.
				Date date = (Date) data.getSerializableExtra("date");
				// The picked date is applied as returned; changeDate(CHANGEDAY_TODAY) then updates
				// the arrows and reloads.
				calendar.setTime(date);
				changeDate(CommonConstant.CHANGEDAY_TODAY);
			}
		}
	}

	/**
	 * 初始化筛选栏
	 */
	private void initFilterData() {
		// Each filter list is built only while still empty, so later replies never overwrite
		// selections the user has confirmed.
		List<String> timeFilterList = mBusTicketListData.getTimeFilterList();
		if ((timeFilterDatas == null || timeFilterDatas.isEmpty()) && timeFilterList != null
				&& !timeFilterList.isEmpty()) {
			timeFilterDatas.add(new BusTicketFilterData("不限", true));
			for (String s : timeFilterList) {
				timeFilterDatas.add(new BusTicketFilterData(s));
			}
			// Marks "不限" selected so a fresh filter starts with no restriction.
			timeFilterDatas.get(0).setIsSelected(true);
		}

		List<StationData> stationFilterList = mBusTicketListData.getDepotList();
		if ((stationFilterDatas == null || stationFilterDatas.isEmpty()) && stationFilterList != null
				&& !stationFilterList.isEmpty()) {
			stationFilterDatas.add(new BusTicketFilterData("不限", true));
			for (StationData s : stationFilterList) {
				// Station entries carry the depot id, which requestBusList sends instead of the
				// name.
				stationFilterDatas.add(new BusTicketFilterData(s.getDepotName(), s.getDepotId()));
			}
			stationFilterDatas.get(0).setIsSelected(true);
		}
	}

	/**
	 * 设置始发站
	 */
	private void showStationSelectedDialog() {
		// The dialog edits copies, so changes are discarded unless confirm copies them back.
		final ArrayList<BusTicketFilterData> datas = new ArrayList<BusTicketFilterData>();
		stationSelectedCount = 0;
		for (BusTicketFilterData stationFilterData : stationFilterDatas) {
			datas.add(stationFilterData.copy());
			// The datas.size() > 1 check skips the first entry, so only specific stations are
			// counted.
			if (stationFilterData.isSelected() && datas.size() > 1) {
				stationSelectedCount++;
			}
		}
		// The empty string is the dialog title argument; the first listener fills the dialog's
		// ListView, the second handles confirm.
		stationFilterDialog = new BottomListViewDialog(this, "", new BottomListViewDialog.BottomListViewDialogListener() {
			@Override
			public void init(Context context, ListView v) {
				final LazyAdapter<?, ?> adapter = LazyAdapter.createAdapter(v, datas, BusTicketFilterViewHolder.class);
				v.setAdapter(adapter);
				v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BusTicketFilterData d = datas.get(position);
						// Tapping "不限" selects it and clears every specific entry. Tapping a
						// specific entry toggles it and keeps stationSelectedCount equal to the
						// number of specific entries selected. When that count drops to 0, "不限" is
						// re-selected.
						if (position == 0) {
							d.setIsSelected(true);
							for (int i = 1; i < datas.size(); i++) {
								datas.get(i).setIsSelected(false);
							}
							// The count lives on the activity and is rebuilt from the copied
							// list each time the dialog opens.
							stationSelectedCount = 0;
						} else {
							if (d.isSelected()) {
								stationSelectedCount--;
								d.setIsSelected(false);
								if (stationSelectedCount == 0) {
									datas.get(0).setIsSelected(true);
								}
							} else if (!d.isSelected()) {
								d.setIsSelected(true);
								datas.get(0).setIsSelected(false);
								stationSelectedCount++;

							}
						}
						adapter.notifyDataSetChanged();
					}

				});
			}
		}, new BottomListViewDialog.BottomListViewDialogClickListener() {
			@Override
			public void confirm() {
				// Adopts the edited copies as the stored filter state before the request reads it.
				stationFilterDatas.clear();
				stationFilterDatas.addAll(datas);
				// The plain icon means no station filter; the selected icon means one or more
				// specific stations are in force.
				if (!datas.isEmpty() && datas.get(0).isSelected()) {
					search_ticket_departure_station_ib.setImageResource(R.drawable.search_ticket_order_by_station);
				} else {
					search_ticket_departure_station_ib
							.setImageResource(R.drawable.search_ticket_order_by_station_selected);
				}
				// Confirming always reloads from page 1, even if nothing changed.
				requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW);
				stationFilterDialog.dismiss();

			}
		});
		stationFilterDialog.show();
	}

	/**
	 * 设置始发时间段
	 */
	private void showTimeSelectedDialog() {
		// Same copy-and-count scheme as the station dialog, applied to the departure-time entries.
		final ArrayList<BusTicketFilterData> datas = new ArrayList<BusTicketFilterData>();
		timesSelectedCount = 0;
		for (BusTicketFilterData timeFilterData : timeFilterDatas) {
			datas.add(timeFilterData.copy());
			// The first entry is skipped, so timesSelectedCount counts only specific time ranges.
			if (timeFilterData.isSelected() && datas.size() > 1) {
				timesSelectedCount++;
			}
		}
		timeFilterDialog = new BottomListViewDialog(this, "", new BottomListViewDialog.BottomListViewDialogListener() {
			@Override
			public void init(Context context, ListView v) {
				final LazyAdapter<?, ?> adapter = LazyAdapter.createAdapter(v, datas, BusTicketFilterViewHolder.class);
				v.setAdapter(adapter);
				v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BusTicketFilterData d = datas.get(position);
						if (position == 0) {
							d.setIsSelected(true);
							for (int i = 1; i < datas.size(); i++) {
								datas.get(i).setIsSelected(false);
							}
							timesSelectedCount = 0;
						} else {
							if (d.isSelected()) {
								timesSelectedCount--;
								d.setIsSelected(false);
								if (timesSelectedCount == 0) {
									datas.get(0).setIsSelected(true);
								}
							} else if (!d.isSelected()) {
								d.setIsSelected(true);
								datas.get(0).setIsSelected(false);
								timesSelectedCount++;

							}
						}
						adapter.notifyDataSetChanged();
					}

				});
			}
		}, new BottomListViewDialog.BottomListViewDialogClickListener() {
			@Override
			public void confirm() {
				// Stores the edited time filter, updates its icon and reloads from page 1.
				timeFilterDatas.clear();
				timeFilterDatas.addAll(datas);
				if (!datas.isEmpty() && datas.get(0).isSelected()) {
					search_ticket_departure_times_ib.setImageResource(R.drawable.search_ticket_order_by_times);
				} else {
					search_ticket_departure_times_ib.setImageResource(R.drawable.search_ticket_order_by_times_selected);
				}
				requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW);
				timeFilterDialog.dismiss();
			}
		});
		timeFilterDialog.show();
	}

	/**
	 * 发车时间升序降序
	 */
	private void changeOrder() {
		// Flips the sort direction and its icon, then reloads from page 1.
		if (!isDepartureTimeAsc) {
			search_ticket_departure_timeorder_ib.setImageResource(R.drawable.search_ticket_order_by_early);
			isDepartureTimeAsc = true;
		} else {
			search_ticket_departure_timeorder_ib.setImageResource(R.drawable.search_ticket_order_by_late);
			isDepartureTimeAsc = false;
		}
		requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW);
	}

	private void requestBusList(int loadType, int progressType) {
		// The argument is evaluated before this runs, so for a refresh loadType equals the number
		// taken here: with the counter at 5, requestBusList(5, ...) sets currentRequest to 5 and
		// leaves the counter at 6.
		currentRequest = REQUEST_REFRESH++;
		// A load-more keeps the already advanced currentPage and records its number; every other
		// load restarts at page 1.
		if (loadType == REQUEST_MORE) {
			moreRequest = currentRequest;
		} else {
			currentPage = 1;
		}
		// Hides the no-data text while loading; success shows it again if the reply has no buses.
		search_ticket_nodata_tv.setVisibility(View.GONE);
		HttpRequestData requestData = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			content.put("beginCityName", beginCityName);
			content.put("endCityName", endCityName);
			content.put("beginCityId", beginCityId);
			content.put("endCityId", endCityId);
			// The selected date is sent as a date-only string.
			String leaveDate = CommonUtils.getFormatTime(calendar.getTime(), CommonUtils.TimeFormatReq.ONLY_DATE);
			content.put("leaveDate", leaveDate);
			content.put("currentPage", currentPage);
			content.put("pageSize", pageSize);
			// 0 asks for ascending departure time, 1 for descending.
			content.put("chooseDesc", isDepartureTimeAsc ? 0 : 1);
			JSONArray timeTypeFilterListArray = new JSONArray();
			// Collects only selected entries; because "不限" sits first and selecting it clears the
			// rest, a selected "不限" ends the loop and leaves an empty array, meaning no time
			// filter.
			for (BusTicketFilterData timeFilterData : timeFilterDatas) {
				if (!timeFilterData.isSelected()) {
					continue;
				}
				String type = timeFilterData.getType();
				if (type.equals("不限")) {
					break;
				} else {
					// Time filters are sent by their type text.
					timeTypeFilterListArray.put(type);
				}
			}
			content.put("timeTypeFilterList", timeTypeFilterListArray);

			JSONArray stationFilterListArray = new JSONArray();
			for (BusTicketFilterData stationFilterData : stationFilterDatas) {
				if (!stationFilterData.isSelected()) {
					continue;
				}
				if (stationFilterData.getType().equals("不限")) {
					break;
				} else {
					// Station filters are sent by depot id, not name.
					stationFilterListArray.put(stationFilterData.getId());
				}
			}
			content.put("stationFilterList", stationFilterListArray);

			json.put("content", content);
			// The request body has two parts: the search under content and the shared request
			// fields under common.
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			// On a JSON error the request is still sent with whatever fields were put before the
			// failure.
			e.printStackTrace();
		}
		// Both content and common go to the bus list endpoint, and the reply is parsed into
		// BusTicketListData.
		RequestConfig config = new RequestConfig(mThis, progressType, "/ticket/busList.htm", json);
		config.setBeanClass(BusTicketListData.class);
		// Stores loadType on the config: the request number for refreshes, REQUEST_MORE for
		// load-more.
		config.setHttpConstant(loadType);
		// Only UNSECURE_SHOWPROGRESS_VIEW binds the content layout to the request; pull loads use
		// UNSECURE_UNSHOWPROGRESS.
		if (progressType == RequestConstant.UNSECURE_SHOWPROGRESS_VIEW) {
			config.setView(ticket_list_contentview_rl);
		}
		RequestEntity.sendRequest(config);
	}

	public void refreshData() {
		// Starts a header refresh through the pull-to-refresh manager.
		PullToRefreshManager.getInstance().onHeaderRefresh();
	}

	@SuppressWarnings("unused")
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// A null entity returns before the pull indicators are completed.
		if (entity == null) {
			return;
		}
		// A reply that is not a success result empties the list.
		if (!entity.isSuccessResult()) {
			busTicketDatas.clear();
			adapter.notifyDataSetChanged();
		} else {
			mBusTicketListData = (BusTicketListData) entity.getObject();
			if (mBusTicketListData != null) {
				// totalPage is updated from any successful reply, including stale ones that are
				// later dropped.
				totalPage = mBusTicketListData.getPageTotal();
				// A load-more carries key REQUEST_MORE (-1), which never equals a positive request
				// number, so load-more replies always go to the else branch.
				int key = entity.getConfig().getKey();
				// Only the response stamped with the latest request number replaces the list. An
				// older reply falls through to the else branch, where it is dropped unless its key
				// is REQUEST_MORE and no request has been sent since that load-more.
				if (key == currentRequest) {
					busTicketDatas.clear();
					List<BusTicketData> ticketDatas = mBusTicketListData.getBusList();
					List<StationData> depotDatas = mBusTicketListData.getDepotList();
					List<TourSpotData> tourSpotDatas = mBusTicketListData.getScenicList();
					initFilterData();
					// The total count in the navigation detail is updated only when buses came
					// back; an empty reply leaves the previous text there.
					if (ticketDatas != null && !ticketDatas.isEmpty()) {
						search_ticket_nodata_tv.setVisibility(View.GONE);
						busTicketDatas.addAll(ticketDatas);
						String totalItem = getResources().getString(R.string.search_ticket_total,
								mBusTicketListData.getTotalItem());
						Navigation.setDetail(mThis, totalItem);
					} else {
						search_ticket_nodata_tv.setVisibility(View.VISIBLE);
					}
					if (tourSpotDatas != null && tourSpotDatas.size() > 0) {
						// Only the first tour spot is shown.
						final TourSpotData data = tourSpotDatas.get(0);
						search_ticket_tour_recommend_layout.setVisibility(View.VISIBLE);
						search_ticket_tour_recommend_name.setText(data.getTitle());
						// The braces mark the part ColorPhrase styles with the inner colour and
						// size: a min price of 88 shows ￥88 in orange followed by 起 in gray.
						String price = "{￥" + data.getMinPrice() + "}起";
						search_ticket_tour_recommend_price.setText(ColorPhrase.from(price).withSeparator("{}")
								.innerColor(ContextCompat.getColor(mThis, R.color.orange_text))
								.outerColor(ContextCompat.getColor(mThis, R.color.gray_text))
								.innerSize(mThis.getResources().getDimensionPixelSize(R.dimen.middle_text_size))
								.outSize(mThis.getResources().getDimensionPixelSize(R.dimen.wex_text_size)).format());
						search_ticket_tour_recommend_price_original.setText("￥" + data.getMinMarketPrice());
						search_ticket_tour_recommend_price_original
								.setTextColor(ContextCompat.getColor(mThis, R.color.gray_text));
						// Adds the strike-through flag and keeps the existing paint flags.
						search_ticket_tour_recommend_price_original.getPaint().setFlags(
								search_ticket_tour_recommend_price_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						search_ticket_tour_recommend_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openActivity(TouristSpotDetailActivity.class, data.getScenicId());
							}
						});
						// The image is sized once the layout has a measured height: the height
						// minus two middle spacings, with width set by resizeImageView.
						PixUtils.doViewHeight(search_ticket_tour_recommend_layout, new PixUtils.GlobalLayoutListener() {
							@Override
							public void doMeasuredSize(int measuredSize) {
								int imageHeight = measuredSize
										- getResources().getDimensionPixelSize(R.dimen.middle_spacing) * 2;
								ImagesUtils.loadImage(mThis, data.getImageUrl(),
										R.drawable.icon_newui_discover_grid_loading,
										R.drawable.icon_newui_discover_grid_default, 0,
										resizeImageView(imageHeight, search_ticket_tour_recommend_img));

							}
						});
					} else {
						search_ticket_tour_recommend_layout.setVisibility(View.GONE);
					}
					// Clears earlier navigation buttons so the map button is added only when this
					// reply has depots.
					Navigation.unRegisterAll(mThis);
					if (depotDatas != null && !depotDatas.isEmpty()) {
						Navigation.registerOther(mThis, R.drawable.icon_location_white, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mThis, MapMarkersActivity.class);
								ArrayList<StationData> stationDatas = (ArrayList<StationData>) depotDatas;
								intent.putExtra("depotDatas", stationDatas);
								mThis.startActivity(intent);
							}
						});
					}
				} else {
					// Appends a page only if no request was sent after this load-more; any other
					// stale reply is dropped.
					if (key == REQUEST_MORE && moreRequest == currentRequest) {
						List<BusTicketData> object = mBusTicketListData.getBusList();
						if (object != null) {
							busTicketDatas.addAll(object);
						}
					} else {
						// This return also skips completing the pull indicators, which the newer
						// request's reply completes.
						return;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

		// Both indicators are completed, because this method does not know which pull started the
		// request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@SuppressWarnings("unused")
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Undoes the page step from pull for a failed load-more that is still the latest request,
		// so the next pull retries the same page.
		if (entity != null && entity.getConfig().getKey() == REQUEST_MORE && moreRequest == currentRequest) {
			currentPage--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@SuppressWarnings("unused")
	@InjectPullRefresh
	private void pull(int type) {
		switch (type) {
		case 1:
			// Compares the page before incrementing: with currentPage 1 and totalPage 3, page 2 is
			// requested. With currentPage 3, no request is sent and the message is shown, but
			// currentPage still rises to 4.
			if (currentPage++ < totalPage) {
				requestBusList(REQUEST_MORE, RequestConstant.UNSECURE_UNSHOWPROGRESS);
			} else {
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				AppMessageUtils.showInfo(mThis, "没有更多了");
			}
			break;
		case 2:
			// Pull-down refresh reloads page 1 without the progress view.
			currentPage = 1;
			requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_UNSHOWPROGRESS);
			break;
		}
	}

	private ImageView resizeImageView(int height, ImageView v) {
		// Sets a 3:2 width-to-height box using integer math, so a height of 121 gives a width of
		// 181.
		int width = height * 3 / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		v.setLayoutParams(params);
		return v;
	}

}
