/*
 * Shows custom bus lines for one route on one travel day and lets the user move that day between
 * today and 59 days ahead. init stores the stations, builds the list adapter and hands the leave
 * date to initTimeSelect. Every day change, whether from the arrow buttons, the calendar screen or
 * the no-data retry, goes through changeDate. changeDate updates the arrows and the date label,
 * then sends a request through RequestEntity. The framework delivers the reply to success or
 * failed, which rebuild customLineDatas and stop the pull-to-refresh spinners, while pull handles
 * refresh and load-more gestures.
 */
package com.wellebex.ticket.anhui.activity.search;

import android.content.Intent;
import android.util.Log;
import android.view.View;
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
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.CalendarData;
import com.wellebex.ticket.anhui.object.CustomLineData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.RecommendAppData;
import com.wellebex.ticket.anhui.view.holder.CustomLineListViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_custom_line_list)
public class CustomLineListActivity extends TicketBaseActivity {
	/**
	 * Pull and down are both enabled, so the framework calls pull() with 1 for a footer load-more
	 * and 2 for a header refresh.
	 */
	@InjectView(down=true,pull=true)
	ListView  search_customline_lv;
	@InjectView
	RelativeLayout customline_list_contentview_rl;
	@InjectView(binders = @InjectBinder(listeners = { OnClick.class }, method = "click"))
	TextView  search_customline_nodata_tv,search_customline_current_day_tv,search_customline_previous_day_tv,search_customline_next_day_tv;
	/**
	 * currentPage starts at 1 and is reset to 1 on each arrow tap. month is zero-based as read
	 * from Calendar.MONTH, and day is the day of the month.
	 */
	private int  currentPage = 1, pageSize=20,totalPage=0,currentRequest = REQUEST_REFRESH,month,day;
	private ArrayList<CustomLineData>  customLineDatas = new ArrayList<CustomLineData>();
	private LazyAdapter<?, ?>  adapter;
	/**
	 * REQUEST_DATE is the request code used to open CalendarActivity and matched again in
	 * onActivityResult.
	 */
	private final static int  REQUEST_MORE = -1 ,REQUEST_REFRESH = 1,REQUEST_DATE=3;
	private String  beginStationName,beginStationId,endStationName,endStationId,week;
	/**
	 * calendar holds the selected travel day. minCalendar is the moment the screen opened, and
	 * maxCalendar is that moment plus 59 days, so 60 days can be chosen in total.
	 */
	private Calendar  calendar,minCalendar,maxCalendar;

	@InjectBefore
	public void initBefore(){
		// Runs before injection, so the pull header of search_customline_lv is built with the
		// loading_top animation.
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top); 
	}
	@InjectInit
	private void init(@InjectParam("beginStationName") String  beginStationName,
			@InjectParam("endStationName") String   endStationName,
			@InjectParam("beginStationId") String  beginStationId,
			@InjectParam("endStationId") String   endStationId,
			@InjectParam("leaveDate") Date  leaveDate) {
		Navigation.setTitle(this, beginStationName+"-"+endStationName);
		Navigation.setBack(this);
		// The adapter wraps the same customLineDatas list that success() clears and refills, so
		// notifyDataSetChanged is enough to redraw it.
		adapter = LazyAdapter.createAdapter(search_customline_lv, customLineDatas, CustomLineListViewHolder.class);
		// The tag carries the route names in the order {begin, end} for CustomLineListViewHolder.
		adapter.setTag(new String[]{beginStationName,endStationName});
		search_customline_lv.setAdapter(adapter);

		this.beginStationName= beginStationName;
		this.endStationName = endStationName;
		this.beginStationId = beginStationId;
		this.endStationId = endStationId;
		
		// Must come after the adapter is created, because initTimeSelect ends in changeDate, which
		// already sends the first request whose reply calls adapter.notifyDataSetChanged.
		initTimeSelect(leaveDate);
	}
	
	private void initTimeSelect(Date  leaveDate){
		 calendar = Calendar.getInstance(Locale.CHINA);
		 
		 minCalendar = Calendar.getInstance(Locale.CHINA);
		 // minCalendar and maxCalendar copy the current moment before calendar is moved to
		 // leaveDate below; reversing the order would anchor the range on the leave date instead
		 // of today.
		 minCalendar.setTime(calendar.getTime());
		 
		 maxCalendar = Calendar.getInstance(Locale.CHINA);
		 maxCalendar.setTime(calendar.getTime());
		 maxCalendar.add(Calendar.DAY_OF_YEAR, 59);
		 
		 calendar.setTime(leaveDate);
		 
		 // Applies the leave date to the arrow buttons and the label and requests its lines.
		 changeDate(CommonConstant.CHANGEDAY_TODAY);
	}
	

	protected void  click(View  view){
		int  id = view.getId();
		switch(id){
		case R.id.search_customline_previous_day_tv:
			currentPage = 1;
			changeDate(CommonConstant.CHANGEDAY_PREVIOUS_DAY);
			break;
		case R.id.search_customline_current_day_tv:
			// Passes the selected day to the calendar screen; the picked date comes back in
			// onActivityResult under REQUEST_DATE.
			openActivityForResult(REQUEST_DATE, CalendarActivity.class,new CalendarData(calendar.getTime()));
			break;
		case R.id.search_customline_next_day_tv:
			currentPage = 1;
			changeDate(CommonConstant.CHANGEDAY_NEXT_DAY);
			break;
		case R.id.search_customline_nodata_tv:
			// The no-data text acts as a retry for the day already selected.
			changeDate(CommonConstant.CHANGEDAY_TODAY);
			break;
		default:
			break;
			
		}
	}
	
	protected  void  onActivityResult(int  requestCode,int  resultCode,Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled picks and missing intents are ignored, so calendar keeps its old day.
		if(requestCode == REQUEST_DATE && resultCode == RESULT_OK && intent !=null){
			Date  date = (Date) intent.getSerializableExtra("date");
			// The extra "date" must be a Date; it replaces the selected day before the label and
			// list refresh.
			calendar.setTime(date);
			changeDate(CommonConstant.CHANGEDAY_TODAY);
		}
	}
	
	
	
	private void changeDate(int  count){
		// Only shifts of -1, 0 or 1 day are accepted; anything else returns without touching the
		// date, the views or the network.
		if(count < -1 || count > 1){
			return;
		}
		// Calendar.add rolls into the next month or year, e.g. one day after the last day of a
		// year gives the first day of the next.
		calendar.add(Calendar.DAY_OF_YEAR, count);
		//控制界面
		if(compareDate(calendar,minCalendar)==0){
			// compareDate ignores the time of day, so when the selected day is the opening day the
			// previous arrow is dimmed and disabled.
			search_customline_previous_day_tv.setAlpha(0.5f);
			search_customline_previous_day_tv.setEnabled(false);
		}else{
			search_customline_previous_day_tv.setAlpha(1f);
			search_customline_previous_day_tv.setEnabled(true);
		}
		if(compareDate(calendar,maxCalendar)==0){
			// Likewise the next arrow stops on the 59th day after opening.
			search_customline_next_day_tv.setAlpha(0.5f);
			search_customline_next_day_tv.setEnabled(false);
		}else{
			search_customline_next_day_tv.setAlpha(1f);
			search_customline_next_day_tv.setEnabled(true);
		}
		// Calendar.MONTH is zero-based, so month 2 means March and is printed as 3.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		int  index = calendar.get(Calendar.DAY_OF_WEEK);
		setWeek(index);
		
		// For month 2, day 5 on a Thursday the label reads "3月5日 周四".
		search_customline_current_day_tv.setText((month+1)+"月"+day+"日 " + week);
		
		// Each date change reloads the list with the progress view shown on
		// customline_list_contentview_rl.
		requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW);
	}
	
	
	private void  requestBusList(int  type,int  progress){
		HttpRequestData requestData = new HttpRequestData();;
		// The body is {"content": {"os": "android"}, "common": <fields from HttpRequestData>}.
		JSONObject json = new JSONObject(),content = new JSONObject();
		try {
			content.put("os",  "android");
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			// A JSON failure is only printed, and the request below is still sent with whatever
			// was filled in.
			e.printStackTrace();
		}
		// Posts to /partner/PartnerList.htm and parses the reply into RecommendAppData, showing
		// progress over the list layout.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/partner/PartnerList.htm",json);
		config.setBeanClass(RecommendAppData.class);
		config.setHttpConstant(40);
		config.setView(customline_list_contentview_rl);
		RequestEntity.sendRequest(config);
	}
	
	
	/*
	 * 服务器响应成功
	 */
	@InjectHttpOk
	private void success(ResponseEntity  entity) {
		// A null entity leaves the list and spinners untouched.
		if (entity != null) {
				if(entity.isSuccessResult()){
					// A successful result replaces the list with two entries that are the same new
					// CustomLineData object.
					customLineDatas.clear();
					CustomLineData  data = new CustomLineData();
					for(int  i=0;i<2;i++){
						customLineDatas.add(data);
					}
					adapter.notifyDataSetChanged();
				}else{
					// An unsuccessful result empties the list.
					customLineDatas.clear();
					adapter.notifyDataSetChanged();
				}
				// Both completions are called because either the header refresh or the footer
				// load-more may be running.
				PullToRefreshManager.getInstance().onHeaderRefreshComplete();
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
		}
	}

	/*
	 * 服务器响应失败
	 */
	@InjectHttpErr
	private void failed(ResponseEntity  entity) {
		// Failure only logs and stops the spinners; the rows already shown stay.
		Log.e("test","请求失败！！");
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
	
	
	@InjectPullRefresh
	private void pull(int type){
		switch(type){
		case 1:
			// The old page number is compared with totalPage and only then incremented.
			if(currentPage++ < totalPage){
				requestBusList(REQUEST_MORE, RequestConstant.UNSECURE_UNSHOWPROGRESS);
			}else{
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				AppMessageUtils.showInfo(mThis, "没有更多了");
			}
			break;
		case 2:
			// A header refresh restarts from page 1.
			currentPage = 1;
			requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_UNSHOWPROGRESS);
			break;
			default:
				break;
		}
	}
	
	
	/**
	 * Returns -1, 0 or 1 by comparing years first, then day of year, ignoring the time, so the
	 * last day of one year compared with the first day of the next returns -1.
	 */
	private  int  compareDate(Calendar  calendar1,Calendar  calendar2){
		int  index = -1;
		  int  year1 = calendar1.get(Calendar.YEAR);
		  int  year2 = calendar2.get(Calendar.YEAR);
		  int  day1 = calendar1.get(Calendar.DAY_OF_YEAR);
		  int  day2 = calendar2.get(Calendar.DAY_OF_YEAR);
		  
		  if(year1 < year2){
		   return index;
		  }else if(year1 > year2){
			  index = 1;
		   return index;
		  }
		  
		  if(day1 < day2){
		   return index;
		  }else if(day1 > day2){
			  index = 1;
		   return index;
		  }
		  return 0;
	}
	
	private void  setWeek(int  dayOfWeek){
		// Any value outside SUNDAY..SATURDAY leaves week empty.
		String  temp = "";
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			temp = "周日";
			break;
		case Calendar.MONDAY:
			temp = "周一";
			break;
		case Calendar.TUESDAY:
			temp = "周二";
			break;
		case Calendar.WEDNESDAY:
			temp = "周三";
			break;
		case Calendar.THURSDAY:
			temp = "周四";
			break;
		case Calendar.FRIDAY:
			temp = "周五";
			break;
		case Calendar.SATURDAY:
			temp = "周六";
			break;
		}
		week = temp;
	}
}
