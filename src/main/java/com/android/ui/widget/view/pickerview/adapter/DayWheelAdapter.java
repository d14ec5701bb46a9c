/*
 * Supplies day-of-month items for a picker wheel: index i maps to day minValue + i, labelled with
 * the day number, "日" and the short weekday name in the default locale. The weekday comes from
 * building a "year-month-day" string, parsing it as yyyy-MM-dd and formatting the parsed date with
 * pattern "E".
 */
package com.android.ui.widget.view.pickerview.adapter;

import com.android.ui.widget.view.pickerview.model.IPickerViewData;
import com.android.ui.widget.view.pickerview.model.WheelViewData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayWheelAdapter implements WheelAdapter<Object> {
	private int maxValue;		//设置最大值
	private int minValue;		//设置最小值
	private int year; // 年
	private int month; // 月

	public DayWheelAdapter(int minValue, int maxValue, int year, int month) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.year = year;
		this.month = month;
	}

	// 以 day 作为起始日，minValue 不使用
	public DayWheelAdapter(int minValue, int maxValue, int year, int month,
			int day) {
		// With day 10 and maxValue 31 the wheel lists days 10 to 31, which is 22 items.
		this.minValue = day;
		this.maxValue = maxValue;
		this.year = year;
		this.month = month;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
    
	public Object getItem(int index) {
		WheelViewData item = null;
		// An out-of-range index returns an empty WheelViewData rather than null.
		if (index >= 0 && index < getItemsCount()) {
			item = new WheelViewData();
			int value = minValue + index;
			// month must be 1-based, because MM reads 3 as March; with minValue 1, index 4 gives
			// value 5 and the string year-3-5.
			String sDate = this.year + "-" + this.month + "-" + value;
			String week = getWeekShort(sDate);
			item.setContent(value + "日" + week);
			item.setValue(value);
		} else {
			item = new WheelViewData();
		}
		return item;
	}

   public int indexOf(Object o) {
      WheelViewData w = (WheelViewData) o;
      // Inverse of getItem: the day minus the first day, with no range check.
      return w.getValue() - minValue;
   }
   
   public IPickerViewData indexObjOf(Object value) {
	   if(value instanceof IPickerViewData) {
		   return (WheelViewData) value;
	   } else {
		   return null;
	   }
   }
   
   public static String getWeekShort(String sdate) {
	// 再转换为时间
	    Date date = strToDate(sdate);
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
	    return sdf.format(calendar.getTime());
   }
   
   /**
    * 将短时间格式字符串转换为时间 yyyy-MM-dd
    */
   private static Date strToDate(String strDate) {
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       ParsePosition pos = new ParsePosition(0);
       // This parse overload returns null instead of throwing when the text does not match the
       // pattern.
       return formatter.parse(strDate, pos);
   }
}
