package com.android.ui.widget.view.pickerview.adapter;

import com.android.ui.widget.view.pickerview.enums.IntervalsTypeEnum;
import com.android.ui.widget.view.pickerview.model.IPickerViewData;
import com.android.ui.widget.view.pickerview.model.WheelViewData;

/**
 * 时间选择适配器(半小时、一刻钟)
 */
public class TimeWheelAdapter implements WheelAdapter<Object> {
	private int minute;		//设置默认分钟
    private int maxValue;		//设置最大值
	private int minValue;		//设置最小值
	
	private String[] halfMinutes = { "00", "30" };
	private String[] quarterMinutes = { "00", "15", "30", "45" };
	private IntervalsTypeEnum intervalsType = IntervalsTypeEnum.HALF;
	
    /**
     * Set only inside getItemsCount, so getHour and getMinute depend on getItemsCount running
     * first, as getItem does.
     */
    private int intervals; // 开始时区间
    
    /**
     * 
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param minutes 分钟
     * @param intervalsType 区间类型
     */
	public TimeWheelAdapter(int minValue, int maxValue, int minutes, IntervalsTypeEnum intervalsType) {
		this.minute = minutes;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.intervalsType = intervalsType;
	}
	
	private int getLength() {
		// HALF gives two slots per hour; any other type gives four.
		return (IntervalsTypeEnum.isHalf(this.intervalsType)) ? halfMinutes.length : quarterMinutes.length;
	}
	
	private String getHour(int index) {
		// With HALF and intervals 1, index 0 maps to minValue and index 1 maps to minValue plus 1.
		int hour = minValue + ((intervals + index) / getLength());
		return (hour < 10) ? ("0" + hour) : ("" + hour);
	}
	
	private String getMinute(int index) {
		// With HALF and intervals 1, index 0 gives 30 and index 1 gives 00, so the list starts at
		// minValue:30.
		int minuteIndex = (index + intervals) % getLength();
		return (IntervalsTypeEnum.isHalf(intervalsType)) ? halfMinutes[minuteIndex] : quarterMinutes[minuteIndex];
	}

	public int getItemsCount() {
	  // The list starts at the first slot at or after the start minute: minute 0 starts at the full
	  // hour, and every slot that the minute passes is skipped (HALF: 1 to 30 skip one slot, above
	  // 30 the whole first hour; QUARTER: 1 to 15 skip one, 16 to 30 two, and so on).
	  int slotMinutes = 60 / getLength();
	  intervals = (minute + slotMinutes - 1) / slotMinutes;
	  return (maxValue - minValue + 1) * getLength() - intervals;
	}

	public Object getItem(int index) {
	   WheelViewData item = null;
	   if (index >= 0 && index < getItemsCount()) {
		   item = new WheelViewData();
	       item.setContent(getHour(index) + ":" + getMinute(index));
	       // The value joins the hour and minute digits, so 09 and 30 become 930.
	       item.setValue(Integer.valueOf(getHour(index) + getMinute(index)));
	   }
	   // Out of range, this adapter returns null where the others return an empty item.
	   return item;
	}
   
   public int indexOf(Object o) {
      WheelViewData w = (WheelViewData) o;
      int value = w.getValue();
      getItemsCount();
      int index = (value / 100 - minValue) * getLength() + (value % 100) / (60 / getLength()) - intervals;
      return index;
   }
   
   public IPickerViewData indexObjOf(Object value) {
	   if(value instanceof IPickerViewData) {
		   return (WheelViewData) value;
	   } else {
		   return null;
	   }
   }
}
