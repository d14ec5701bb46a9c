/*
 * Drives a set of WheelView columns (year, month, day, a combined time wheel, hours and minutes)
 * that are looked up by id inside a supplied view. setPicker must run first: it stores the start
 * date and time, gives each wheel an adapter that begins at those values, and sizes the day wheel
 * to the month length with leap years counted. It also attaches listeners to the year, month and
 * day wheels. Those listeners keep year_num, month_num and day_num in step with the selection and
 * rebuild the day and time wheels when the month or day changes. getTime joins those fields with
 * the time wheel's content, and resizeView hides wheels and sets text size by picker type.
 */
package com.android.ui.widget.view.pickerview;

import android.content.Context;
import android.view.View;

import com.android.ui.widget.view.pickerview.adapter.DayWheelAdapter;
import com.android.ui.widget.view.pickerview.adapter.MonthWheelAdapter;
import com.android.ui.widget.view.pickerview.adapter.NumericWheelAdapter;
import com.android.ui.widget.view.pickerview.adapter.TimeWheelAdapter;
import com.android.ui.widget.view.pickerview.enums.IntervalsTypeEnum;
import com.android.ui.widget.view.pickerview.enums.TimePickerTypeEnum;
import com.android.ui.widget.view.pickerview.lib.WheelView;
import com.android.ui.widget.view.pickerview.listener.OnItemSelectedListener;
import com.android.ui.widget.view.pickerview.model.WheelViewData;
import com.wellebex.core.widget.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 通用版本的，使用此类，必须要有WheelView控件的类。
 */
public class WheelTime {
	/**
	 * Defaults for the two year bounds; of these, only endYear reaches a wheel, as the last year
	 * on the year wheel.
	 */
	public static final int DEFULT_START_YEAR = 1990;
	public static final int DEFULT_END_YEAR = 2100;
	private int startYear = DEFULT_START_YEAR;
	private int endYear = DEFULT_END_YEAR;
	/**
	 * Decides which wheels resizeView hides; setType only stores it, so a change shows at the next
	 * setPicker.
	 */
	private TimePickerTypeEnum type;
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_time;
	private WheelView wv_hours;
	private WheelView wv_mins;
	
	/**
	 * Currently selected day, month and year; setPicker seeds them with the start values, the
	 * listeners update them and getTime joins them.
	 */
	private int day_num;
	private int month_num;
	private int year_num;
	// 添加大小月月份并将其转换为list,方便之后的判断
	private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	private String[] months_little = { "4", "6", "9", "11" };
	/**
	 * Month numbers held as strings and matched with String.valueOf(month); a month in neither
	 * list is treated as February.
	 */
	List<String> list_big = new ArrayList<>();
	List<String> list_little = new ArrayList<>();

	/**
	 * Start values from setPicker; the listeners compare selections against these to decide where
	 * the day and time wheels begin.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Length of the month now on the day wheel, used to clamp and wrap day indexes.
	 */
	private int maxItem = 30; // 最大天数
	/**
	 * Hour bounds for the time wheel; any day other than the start day begins at minHourValue with
	 * minute 0.
	 */
	private int minHourValue = 0;
	private int maxHourValue = 23;
	
	private int hour;
	private int minute;
    
	public static DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.getDefault());

	/**
	 * Shows every wheel; setPicker must still be called before any wheel field is set.
	 */
	public WheelTime(View view) {
		super();
		this.view = view;
		type = TimePickerTypeEnum.ALL;
		setView(view);
	}

	public WheelTime(View view, TimePickerTypeEnum type) {
		super();
		this.view = view;
		this.type = type;
		setView(view);
	}

	public void setType(TimePickerTypeEnum type) {
		this.type = type;
	}

	/**
	 * 设置日期时间选择器的数据
	 */
	public void setPicker(int year, int month, int day) {
		// Uses time 0:00 and an hour range of 0 to 23.
		setPicker(year, month, day, 0, 0, 0, 23);
	}

	/**
	 * 设置日期时间选择器的数据
	 */
	public void setPicker(int year, int month, int day, int hour, int minute,
			int minHourValue, int maxHourValue) {
		this.month_num = month;
		this.year_num = year;
		this.day_num = day;
		// Arrays.asList gives fixed-size list views over the month arrays, which is enough for the
		// contains checks.
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);
		final Context context = view.getContext();
		// 年
		this.year = year;
		// 月
		this.month = month;
		// 日
		this.day = day;
		// 小时
		this.hour = hour;
		// 分钟
		this.minute = minute;

		this.minHourValue = minHourValue;
		this.maxHourValue = maxHourValue;
		
		// The year wheel begins at the given year, so item index plus year is the selected year;
		// it ends at endYear, which must be set before this call.
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(year, endYear));// 设置"年"的显示数据
		wv_year.setLabel(context.getString(R.string.pickerview_year));// 添加文字
		wv_year.setCurrentItem(0);// 初始化时显示的数据

		wv_month = (WheelView) view.findViewById(R.id.month);
		// The month wheel begins at the start month; the month listener reads item values from it
		// rather than deriving the month from the index.
		wv_month.setAdapter(new MonthWheelAdapter(month, 12, 6));
		wv_month.setCurrentItem(0);

		wv_day = (WheelView) view.findViewById(R.id.day);
		// 判断大小月及是否闰年,用来确定"日"的数据

		if (list_big.contains(String.valueOf(month))) {
			wv_day.setAdapter(new DayWheelAdapter(1, 31, year, month, day));
			maxItem = 31;
		} else if (list_little.contains(String.valueOf(month))) {
			wv_day.setAdapter(new DayWheelAdapter(1, 30, year, month, day));
			maxItem = 30;
		} else {
			// Gregorian leap-year rule: 2024 and 2000 give February 29 days, while 1900 and 2023
			// give 28.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wv_day.setAdapter(new DayWheelAdapter(1, 29, year, month, day));
				maxItem = 29;
			} else {
				wv_day.setAdapter(new DayWheelAdapter(1, 28, year, month, day));
				maxItem = 28;
			}
		}
		wv_day.setCurrentItem(0);
		wv_time = (WheelView) view.findViewById(R.id.time);
		// The start hour is clamped to minHourValue, both locally and in the field that the
		// listeners read.
		if(hour < minHourValue || hour > maxHourValue){
			hour = minHourValue;
			this.hour = hour;
		}
		wv_time.setAdapter(new TimeWheelAdapter(hour, maxHourValue, minute, IntervalsTypeEnum.HALF));
		wv_time.setCurrentItem(0);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));// 设置"时"的显示数据
		wv_hours.setLabel(context.getString(R.string.pickerview_hours));// 添加文字
		// Hours run 0 to 23, so the index equals the hour; the value used is the clamped hour.
		wv_hours.setCurrentItem(hour);

		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setLabel(context.getString(R.string.pickerview_minutes));// 添加文字
		wv_mins.setCurrentItem(minute);

		// 添加"年"监听
		wv_year.setOnItemSelectedListener(wheelListener_year);
		// 添加"月"监听
		wv_month.setOnItemSelectedListener(wheelListener_month);
		// 添加"日"监听
		wv_day.setOnItemSelectedListener(wheelListener_day);

		// Must run after every wheel has been looked up; it hides wheels by type and sets their
		// text size.
		resizeView();
	}

	/**
	 * Recomputes the year from the index and resizes the day wheel for the stored month, keeping
	 * the day index but clamping it. For example, index 30 moving to a non-leap February becomes
	 * 27, which is day 28.
	 */
	private OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(int index) {
			/**每当年份改变时就动态设置底下联动的日期数据*/
			year_num = index + year;
			// Same rule as the month listener: a selected month below the start month lies in the
			// following year.
			if (month_num < month) {
				year_num++;
			}
			if (list_big.contains(String.valueOf(month_num))) {
				// Plain numeric adapter from 1 to the month length, without a start day.
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				maxItem = 31;
			} else if (list_little.contains(String.valueOf(month_num))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				maxItem = 30;
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					maxItem = 29;
				} else {
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					maxItem = 28;
				}
			}
			if (wv_day.getCurrentItem() > maxItem - 1) {
				wv_day.setCurrentItem(maxItem - 1);
			}
		}

	};
	private OnItemSelectedListener wheelListener_month = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(int index) {
			/**每当月份改变时就动态设置底下联动的日期数据*/
			// The month wheel begins at the start month, so the month is the selected item's value,
			// and the year is the one on the year wheel.
			year_num = year + wv_year.getCurrentItem();
			month_num = ((WheelViewData) wv_month.getCurrentObject()).getValue();
			// A month number below the starting month is taken to fall in the next year, e.g.
			// starting month 11 and index 2 (month 1) give year + 1.
			if(month_num < month){
				year_num++;
			}
			// Each month-length branch splits on the start month. The start month begins the day
			// wheel at the start day and the time wheel at the start hour and minute; other months
			// begin at day 1 and at minHourValue with minute 0.
			if (list_big.contains(String.valueOf(month_num))) { // 判断是否为31天的月份
				if (month_num == month) { //如果选择的月份是当前月
					wv_day.setAdapter(new DayWheelAdapter(1, 31,
							year_num, month_num, day));
					day_num = day;
					
					wv_time.setAdapter(new TimeWheelAdapter(hour, maxHourValue,minute, IntervalsTypeEnum.HALF));
					
				} else {
					wv_day.setAdapter(new DayWheelAdapter(1, 31,
							year_num, month_num));
					day_num = 1;
					
					wv_time.setAdapter(new TimeWheelAdapter(minHourValue, maxHourValue,0, IntervalsTypeEnum.HALF));
					
				}
				maxItem = 31;
			} else if (list_little.contains(String.valueOf(month_num))) {
				if (month_num == month) {
					wv_day.setAdapter(new DayWheelAdapter(1, 30,
							year_num, month_num, day));
					day_num = day;
					
					wv_time.setAdapter(new TimeWheelAdapter(hour, maxHourValue,minute, IntervalsTypeEnum.HALF));
				} else {
					wv_day.setAdapter(new DayWheelAdapter(1, 30,
							year_num, month_num));
					day_num = 1;
					
					wv_time.setAdapter(new TimeWheelAdapter(minHourValue, maxHourValue,0, IntervalsTypeEnum.HALF));
				}
				maxItem = 30;
			} else {
				// The leap test uses year_num, which already includes the next-year bump.
				if (((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)) {
					if (month_num == month) {
						wv_day.setAdapter(new DayWheelAdapter(1, 29,
								year_num, month_num, day));
						day_num = day;
						
						wv_time.setAdapter(new TimeWheelAdapter(hour, maxHourValue,minute, IntervalsTypeEnum.HALF));
					} else {
						wv_day.setAdapter(new DayWheelAdapter(1, 29,
								year_num, month_num));
						day_num = 1;
						
						wv_time.setAdapter(new TimeWheelAdapter(minHourValue, maxHourValue,0, IntervalsTypeEnum.HALF));
					}
					maxItem = 29;
				} else {
					if (month_num == month) {
						wv_day.setAdapter(new DayWheelAdapter(1, 28,
								year_num, month_num, day));
						day_num = day;
						
						wv_time.setAdapter(new TimeWheelAdapter(hour, maxHourValue,minute, IntervalsTypeEnum.HALF));
					} else {
						wv_day.setAdapter(new DayWheelAdapter(1, 28,
								year_num, month_num));
						day_num = 1;
						
						wv_time.setAdapter(new TimeWheelAdapter(minHourValue, maxHourValue,0, IntervalsTypeEnum.HALF));
					}
					maxItem = 28;
				}
			}
			
			// Both wheels return to their first item after the adapter change, which matches the
			// day_num just set.
			wv_day.setCurrentItem(0);
			
			wv_time.setCurrentItem(0);
			
		}
	};
	
	/**
	 * In the start month the index counts from the start day and wraps past the month end: start
	 * day 28, maxItem 30 and index 4 give 32, then 2. In other months index 0 is day 1.
	 */
	private OnItemSelectedListener wheelListener_day = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(int index) {
			/**每当日期变更时根据是否是当前月，动态变更时间选择区域数据*/
			
			if (month_num == month) {// 如果是当前月
				day_num = day + index;
				if (day_num > maxItem) {
					day_num = day_num - maxItem;
				}
			} else {
				day_num = index + 1;
			}
			
			// The month and day are compared but not the year, so the start month and day in any
			// year keep the start hour and minute.
			if(day_num == day && month_num == month){
				wv_time.setAdapter(new TimeWheelAdapter(hour, maxHourValue,minute, IntervalsTypeEnum.HALF));
			}else{
				wv_time.setAdapter(new TimeWheelAdapter(minHourValue, maxHourValue,0, IntervalsTypeEnum.HALF));
			}
			wv_time.setCurrentItem(0);
		}
	};
	
    /**
     * type must be non-null here, since a switch on a null enum reference throws
     * NullPointerException; the default case keeps size 6 and hides nothing.
     */
    private void resizeView(){
    	// 根据选择器类型指定字体大小并隐藏不需要的控件
		int textSize = 6;
		switch (type) {
		case ALL:
			textSize = 6 * 3;
			break;
		case YEAR_MONTH_DAY:
			textSize = 6 * 4;
			// The separate hour and minute wheels and the combined time wheel are hidden together,
			// leaving only date wheels.
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			wv_time.setVisibility(View.GONE);
			break;
		case HOURS_MINS:
			textSize = 6 * 4;
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
			wv_time.setVisibility(View.GONE);
			
			
			break;
		case MONTH_DAY_HOUR_MIN:
			textSize = 6 * 3;
			wv_year.setVisibility(View.GONE);
			wv_time.setVisibility(View.GONE);
			break;
		case YEAR_MONTH:
			textSize = 6 * 4;
			wv_day.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			wv_time.setVisibility(View.GONE);
			break;
		// This layout keeps the combined time wheel and drops the separate hour and minute wheels.
		case MONTH_DAY_TIME:
			textSize = 6 * 3;
			wv_year.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Every wheel gets the size, hidden ones included.
		wv_day.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_year.setTextSize(textSize);
		wv_hours.setTextSize(textSize);
		wv_mins.setTextSize(textSize);
		wv_time.setTextSize(textSize);
    }

	/**
	 * Needs setPicker first, because the wheel fields stay null until then.
	 */
	public void setCyclic(boolean cyclic) {
		wv_year.setCyclic(cyclic);
		wv_month.setCyclic(cyclic);
		wv_day.setCyclic(cyclic);
		wv_time.setCyclic(cyclic);
		wv_hours.setCyclic(cyclic);
		wv_mins.setCyclic(cyclic);
	}

	/**
	 * Reads the fields kept by the listeners, not the positions of the year, month and day wheels.
	 * Numbers are not zero-padded: 2024, 3 and 5 give "2024-3-5 ", then the time wheel's content,
	 * then ":00".
	 */
	public String getTime() {
        
        WheelViewData time = (WheelViewData) wv_time.getCurrentObject();
		StringBuffer sb = new StringBuffer();
		sb.append(year_num).append("-").append(month_num).append("-")
				.append(day_num).append(" ")
				.append(time.getContent()).append(":00");
		return sb.toString();
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getStartYear() {
		return startYear;
	}

	/**
	 * The wheels do not read startYear. The year wheel's own range comes from setPicker.
	 */
	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public int getEndYear() {
		return endYear;
	}

	/**
	 * Read only when setPicker builds the year wheel, so set it before that call.
	 */
	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

}
