/*
 * Holds the state behind a three-mode search form: a departure and destination name and ID for
 * each of the ticket, airport and tour modes, plus three date slots, each with a lower bound, an
 * upper bound, a weekday label and the Android views that show it. The name and ID methods match
 * their int type against DictionaryConstant values, while the date methods use their int as an
 * index into parallel lists that the constructor fills in step. compareMin and compareMax report
 * whether a date left its bounds, and a date change shows on screen only after updateCalendarView
 * runs for that index.
 */
package com.wellebex.ticket.anhui.object;

import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.constant.DictionaryConstant;
import com.wellebex.ticket.anhui.utils.CalendarUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TicketSearchData implements Serializable{
	private static final long serialVersionUID = 8753513910026850057L;

	/**
	 * 车票：出发地
	 */
	private String					startCityName				= "请选择";

	/**
	 * 车票：出发地ID
	 */
	private String					startCityId					= "";

	/**
	 * 车票：目的地
	 */
	private String					endCityName					= "请选择";
	/**
	 * 车票：目的地ID
	 */
	private String					endCityId					= "";
	/**
	 * 机场：出发地
	 */
	private String					startAirportName			= "请选择";

	/**
	 * 机场：出发地ID
	 */
	private String					startAirportId			= "";

	/**
	 * 机场：目的地
	 */
	private String					endAirportName				= "请选择";
	/**
	 * 机场：目的地ID
	 */
	private String					endAirportId			= "";
	/**
	 * 旅游：出发地
	 */
	private String					startTourName				= "请选择";

	/**
	 * 旅游：出发地ID
	 */
	private String					startTourId					= "";

	/**
	 * 旅游：目的地
	 */
	private String					endTourName					= "请选择";
	/**
	 * 旅游：目的地ID
	 */
	private String					endTourId					= "";
	/**
	 * 日期格式
	 */
	private SimpleDateFormat		format						= new SimpleDateFormat("MM-dd", Locale.getDefault());

	/**
	 * 三个日期
	 */
	private List<Calendar>			calendars					= new ArrayList<Calendar>();

	/**
	 * 三个最小日期
	 */
	private List<Calendar>			minCalendars				= new ArrayList<Calendar>();

	/**
	 * 三个最大日期
	 */
	private List<Calendar>			maxCalendars				= new ArrayList<Calendar>();
	/**
	 * 星期
	 */
	private List<String>			weeks						= new ArrayList<String>();

	/**
	 * 显示时间View
	 */
	private List<TextView>			monthViews					= new ArrayList<TextView>();

	/**
	 * 显示星期View
	 */
	private List<TextView>			weekViews					= new ArrayList<TextView>();

	/**
	 * 加减时间View
	 */
	private List<ImageView>			lastDayViews				= new ArrayList<ImageView>();
	/**
	 * Right-hand arrow for each date slot, indexed like lastDayViews; updateCalendarView swaps its
	 * image when the date reaches the slot's maximum.
	 */
	private List<ImageView>			nextDayViews				= new ArrayList<ImageView>();

	/**
	 * Keeps the four view lists as given rather than copying them, so each must hold at least
	 * three views to match indices 0 to 2 of the date lists; a shorter list makes
	 * updateCalendarView throw IndexOutOfBoundsException for the missing index.
	 */
	public TicketSearchData(List<TextView> monthViews, List<TextView> weekViews, List<ImageView> lastDayViews,
			List<ImageView> nextDayViews) {
		this.monthViews = monthViews;
		this.weekViews = weekViews;
		this.lastDayViews = lastDayViews;
		this.nextDayViews = nextDayViews;
		
		// Builds three independent slots, each with its own Calendar objects, so moving one slot's
		// date never shifts another slot or any bound.
		for (int i = 0; i < 3; i++) {

			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			Calendar minCalendar = Calendar.getInstance(Locale.CHINA);
			Calendar maxCalendar = Calendar.getInstance(Locale.CHINA);
			
			// The three getInstance calls run at slightly different instants, so the time of day
			// and milliseconds are cleared; otherwise the date and its minimum could differ by a
			// few milliseconds and compareMin would not return 0 on the first day.
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			
			// The minimum is today's midnight, copied from calendar's fields so both hold the same
			// instant.
			minCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			minCalendar.set(Calendar.MILLISECOND, 0);
			
			maxCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			// The upper bound is today plus 59 days, a 60-day window counting today; starting from
			// March 1 in a non-leap year, the maximum is April 29. Clearing MILLISECOND after the
			// add leaves the day unchanged.
			maxCalendar.add(Calendar.DAY_OF_YEAR, 59);
			maxCalendar.set(Calendar.MILLISECOND, 0);

			// Weekday label for the starting date, taken from what CalendarUtils.setWeek returns
			// for DAY_OF_WEEK.
			String week = CalendarUtils.setWeek(calendar.get(Calendar.DAY_OF_WEEK));

			// All four lists are appended together, so index i in each refers to the same slot.
			calendars.add(calendar);
			minCalendars.add(minCalendar);
			maxCalendars.add(maxCalendar);
			weeks.add(week);
		}
	}
	
	/**
	 * 根据类型设置出发城市
	 */
	public void setDepartureName(int type, String departureName){
		// A type that matches none of the three constants is ignored, and every name stays
		// unchanged.
		if(type == DictionaryConstant.DICTIONARY_TICKET){
			setStartCityName(departureName);
		}else if(type == DictionaryConstant.DICTIONARY_AIRPORT){
			setStartAirportName(departureName);
		}else if(type == DictionaryConstant.DICTIONARY_TOUR){
			setStartTourName(departureName);
		}
	}

	/**
	 * 根据类型设置出发地ID
	 */
	public void setDepartureId(int type, String departureId){
		// An unmatched type stores nothing.
		if(type == DictionaryConstant.DICTIONARY_TICKET){
			setStartCityId(departureId);
		}else if(type == DictionaryConstant.DICTIONARY_AIRPORT){
			setStartAirportId(departureId);
		}else if(type == DictionaryConstant.DICTIONARY_TOUR){
			setStartTourId(departureId);
		}
	}
	
	/**
	 * 根据类型获取出发地
	 */
	public String getDepartureName(int type){
		// Starts from the same placeholder text the name fields start with, so an unmatched type,
		// or a mode whose name was never set, returns that text rather than null.
		String departureName = "请选择";
		if(type == DictionaryConstant.DICTIONARY_TICKET){
			departureName = getStartCityName();
		}else if(type == DictionaryConstant.DICTIONARY_AIRPORT){
			departureName = getStartAirportName();
		}else if(type == DictionaryConstant.DICTIONARY_TOUR){
			departureName = getStartTourName();
		}
		return departureName;
	}
	
	/**
	 * 根据类型获取出发地ID
	 */
	public String getDepartureId(int type){
		// An unmatched type returns an empty string, which is also what each ID field holds until
		// it is set.
		String departureId = "";
		if(type == DictionaryConstant.DICTIONARY_TICKET){
			departureId = getStartCityId();
		}else if(type == DictionaryConstant.DICTIONARY_AIRPORT){
			departureId = getStartAirportId();
		}else if(type == DictionaryConstant.DICTIONARY_TOUR){
			departureId = getStartTourId();
		}
		return departureId;
	}
	
	/**
	 * 根据类型设置目的地城市
	 */
	public void setDestinationName(int type, String destinationName){
		// As with departures, an unmatched type changes nothing.
		if(type == DictionaryConstant.DICTIONARY_TICKET){
			setEndCityName(destinationName);
		}else if(type == DictionaryConstant.DICTIONARY_AIRPORT){
			setEndAirportName(destinationName);
		}else if(type == DictionaryConstant.DICTIONARY_TOUR){
			setEndTourName(destinationName);
		}
	}

	/**
	 * 根据类型设置目的地ID
	 */
	public void setDestinationId(int type, String destinationId){
		if(type == DictionaryConstant.DICTIONARY_TICKET){
			setEndCityId(destinationId);
		}else if(type == DictionaryConstant.DICTIONARY_AIRPORT){
			setEndAirportId(destinationId);
		}else if(type == DictionaryConstant.DICTIONARY_TOUR){
			setEndTourId(destinationId);
		}
	}
	
	/**
	 * 根据类型获取目的地
	 */
	public String getDestinationName(int type){
		// An unmatched type returns the same placeholder text the name fields start with.
		String destinationName = "请选择";
		if(type == DictionaryConstant.DICTIONARY_TICKET){
			destinationName = getEndCityName();
		}else if(type == DictionaryConstant.DICTIONARY_AIRPORT){
			destinationName = getEndAirportName();
		}else if(type == DictionaryConstant.DICTIONARY_TOUR){
			destinationName = getEndTourName();
		}
		return destinationName;
	}
	
	/**
	 * 根据类型获取目的地ID
	 */
	public String getDestinationId(int type){
		// An unmatched type returns an empty string.
		String destinationId = "";
		if(type == DictionaryConstant.DICTIONARY_TICKET){
			destinationId = getEndCityId();
		}else if(type == DictionaryConstant.DICTIONARY_AIRPORT){
			destinationId = getEndAirportId();
		}else if(type == DictionaryConstant.DICTIONARY_TOUR){
			destinationId = getEndTourId();
		}
		return destinationId;
	}

	/**
	 * 重设calendar
	 */
	public void setCalendar(int type, Calendar calendar){
		// Removing and then inserting at the same index keeps the list's size and order, so the
		// new Calendar takes the old one's place. The caller's object is stored, not copied, and
		// the weekday label is recomputed to match it. An index outside the list throws
		// IndexOutOfBoundsException.
		calendars.remove(type);
		calendars.add(type, calendar);
		weeks.set(type, CalendarUtils.setWeek(calendar.get(Calendar.DAY_OF_WEEK)));
	}
	
	/**
	 * 获取calendar
	 */
	public Calendar getCalendar(int type){
		// Returns the stored object itself, so mutating it moves this slot's date without
		// refreshing its weekday label; changeCalendar keeps the two in step.
		return calendars.get(type);
	}
	
	/**
	 * 获取Min calendar
	 */
	public Calendar getMinCalendar(int type){
		// Only the constructor and setMinCalendars set the bounds; no date method moves them.
		return minCalendars.get(type);
	}

	/**
	 * 获取Max calendar
	 */
	public Calendar getMaxCalendar(int type){
		return maxCalendars.get(type);
	}
	
	/**
	 * Moves the slot's date by a number of days, negative to go back, by mutating the stored
	 * Calendar; remove and add put that same object back at the same index. No clamping happens:
	 * from the minimum, a call with -1 gives the day before it, and compareMin then returns a
	 * negative value. The weekday label is refreshed here, but the views wait for
	 * updateCalendarView.
	 */
	public void changeCalendar(int type, int days){
		Calendar calendar = calendars.get(type);
		calendar.add(Calendar.DAY_OF_YEAR, days);
		calendars.remove(type);
		calendars.add(type, calendar);

		String week = CalendarUtils.setWeek(calendar.get(Calendar.DAY_OF_WEEK));
		weeks.set(type,week);
	}
	
	/**
	 * Calendar.compareTo on the full instant returns a negative value when the date is before the
	 * minimum, 0 when it is equal and a positive value when it is after.
	 */
	public int compareMin(int type){
		return calendars.get(type).compareTo(minCalendars.get(type));
	}
	
	/**
	 * Uses the same sign rule against the maximum; a positive result means the date is past the
	 * 59-day limit.
	 */
	public int compareMax(int type){
		return calendars.get(type).compareTo(maxCalendars.get(type));
	}

	/**
	 * Shows the date as MM-dd, for example 03-01, together with its weekday label. Each arrow
	 * turns grey when the date's DAY_OF_YEAR equals that of its bound; only the day of the year is
	 * compared here, not the year or the full instant.
	 */
	public void updateCalendarView(int type){
		monthViews.get(type).setText(format.format(calendars.get(type).getTime()));
		weekViews.get(type).setText(weeks.get(type));
		if (getCalendar(type).get(Calendar.DAY_OF_YEAR) == getMinCalendar(type).get(Calendar.DAY_OF_YEAR)) {
			getLastDayView(type).setImageResource(R.drawable.icon_newui_left_reduce_unable);
		} else {
			getLastDayView(type).setImageResource(R.drawable.icon_newui_left_reduce);
		}

		if (getCalendar(type).get(Calendar.DAY_OF_YEAR) == getMaxCalendar(type).get(Calendar.DAY_OF_YEAR)) {
			getNextDayView(type).setImageResource(R.drawable.icon_newui_right_add_unable);
		} else {
			getNextDayView(type).setImageResource(R.drawable.icon_newui_right_add);
		}
	}
	
	/**
	 * Left and right arrow views use the same index as the date lists.
	 */
	public ImageView getLastDayView(int type){
		return lastDayViews.get(type);
	}
	
	public ImageView getNextDayView(int type){
		return nextDayViews.get(type);
	}
	
	/**
	 * 车票：出发地
	 */
	public String getStartCityName(){
		return startCityName;
	}

	/**
	 * 车票：出发地
	 */
	public void setStartCityName(String startCityName){
		this.startCityName = startCityName;
	}

	/**
	 * 车票：出发地ID
	 */
	public String getStartCityId() {
		return startCityId;
	}

	/**
	 * 车票：出发地ID
	 */
	public void setStartCityId(String startCityId) {
		this.startCityId = startCityId;
	}

	/**
	 * 车票：目的地
	 */
	public String getEndCityName() {
		return endCityName;
	}

	/**
	 * 车票：目的地
	 */
	public void setEndCityName(String endCityName) {
		this.endCityName = endCityName;
	}

	/**
	 * 车票：目的地ID
	 */
	public String getEndCityId() {
		return endCityId;
	}

	/**
	 * 车票：目的地ID
	 */
	public void setEndCityId(String endCityId) {
		this.endCityId = endCityId;
	}

	/**
	 * 机场：出发地
	 */
	public String getStartAirportName(){
		return startAirportName;
	}

	/**
	 * 机场：出发地
	 */
	public void setStartAirportName(String startAirportName){
		this.startAirportName = startAirportName;
	}

	/**
	 * 机场：出发地ID
	 */
	public String getStartAirportId(){
		return startAirportId;
	}

	/**
	 * 机场：出发地ID
	 */
	public void setStartAirportId(String startAirportId){
		this.startAirportId = startAirportId;
	}

	/**
	 * 机场：目的地
	 */
	public String getEndAirportName(){
		return endAirportName;
	}

	/**
	 * 机场：目的地
	 */
	public void setEndAirportName(String endAirportName){
		this.endAirportName = endAirportName;
	}

	/**
	 * 机场：目的地ID
	 */
	public String getEndAirportId(){
		return endAirportId;
	}

	/**
	 * 机场：目的地ID
	 */
	public void setEndAirportId(String endAirportId){
		this.endAirportId = endAirportId;
	}

	/**
	 * 旅游：出发地
	 */
	public String getStartTourName(){
		return startTourName;
	}

	/**
	 * 旅游：出发地
	 */
	public void setStartTourName(String startTourName){
		this.startTourName = startTourName;
	}

	/**
	 * 旅游：出发地ID
	 */
	public String getStartTourId(){
		return startTourId;
	}

	/**
	 * 旅游：出发地ID
	 */
	public void setStartTourId(String startTourId){
		this.startTourId = startTourId;
	}

	/**
	 * 旅游：目的地
	 */
	public String getEndTourName(){
		return endTourName;
	}

	/**
	 * 旅游：目的地
	 */
	public void setEndTourName(String endTourName){
		this.endTourName = endTourName;
	}

	/**
	 * 旅游：目的地ID
	 */
	public String getEndTourId(){
		return endTourId;
	}

	/**
	 * 旅游：目的地ID
	 */
	public void setEndTourId(String endTourId){
		this.endTourId = endTourId;
	}

	/**
	 * Returns the live list, so edits made through it change this object's slots directly.
	 */
	public List<Calendar> getCalendars() {
		return calendars;
	}

	/**
	 * Replaces the list outright; the index-based methods then read the new list, which needs an
	 * entry at every index callers pass.
	 */
	public void setCalendars(List<Calendar> calendars) {
		this.calendars = calendars;
	}

	public List<Calendar> getMinCalendars() {
		return minCalendars;
	}

	public void setMinCalendars(List<Calendar> minCalendars) {
		this.minCalendars = minCalendars;
	}

	public List<Calendar> getMaxCalendars() {
		return maxCalendars;
	}

	public void setMaxCalendars(List<Calendar> maxCalendars) {
		this.maxCalendars = maxCalendars;
	}

	public List<String> getWeeks() {
		return weeks;
	}

	public void setWeeks(List<String> weeks) {
		this.weeks = weeks;
	}

	public List<TextView> getMonthViews() {
		return monthViews;
	}

	public void setMonthViews(List<TextView> monthViews) {
		this.monthViews = monthViews;
	}

	public List<TextView> getWeekViews() {
		return weekViews;
	}

	public void setWeekViews(List<TextView> weekViews) {
		this.weekViews = weekViews;
	}

	public List<ImageView> getLastDayViews() {
		return lastDayViews;
	}

	public void setLastDayViews(List<ImageView> lastDayViews) {
		this.lastDayViews = lastDayViews;
	}

	public List<ImageView> getNextDayViews() {
		return nextDayViews;
	}

	public void setNextDayViews(List<ImageView> nextDayViews) {
		this.nextDayViews = nextDayViews;
	}
}
