/*
 * Supplies month items for a picker wheel, padding the list to at least maxSpace entries and
 * wrapping any value past maxValue by subtracting maxValue, so a list that starts mid-range
 * continues from month 1.
 */
package com.android.ui.widget.view.pickerview.adapter;

import com.android.ui.widget.view.pickerview.model.IPickerViewData;
import com.android.ui.widget.view.pickerview.model.WheelViewData;

/**
 * 月选择适配器
 */
public class MonthWheelAdapter implements WheelAdapter<Object> {
    private int maxValue;		//设置最大值
	private int minValue;		//设置最小值
	
	private int maxSpace; // 月份最大空间

	public MonthWheelAdapter(int minValue, int maxValue, int maxSpace) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.maxSpace = maxSpace;
	}

	public int getItemsCount() {
		int count = maxValue - minValue + 1;
		return (count < maxSpace) ? maxSpace : count;
	}

	public Object getItem(int index) {
	   WheelViewData item = null;
	   if (index >= 0 && index < getItemsCount()) {
		   int value = 0;
		   item = new WheelViewData();
		   value = minValue + index;
		   // With minValue 10, maxValue 12 and maxSpace 12, the count of 3 is padded to 12; index
		   // 3 gives 13, shown as 1, and index 11 gives 9.
		   if(value > maxValue) 
			   value = value - maxValue;
	       item.setContent(value + "月");
	       item.setValue(value);
	   } else {
	      item = new WheelViewData();
	   }
	   return item;
	}
   
   public int indexOf(Object o) {
      WheelViewData w =  (WheelViewData) o;
      // The index is the month value's offset from minValue, undoing the wrap-around in getItem.
      int index = w.getValue() - minValue;
      // Month 1 from that example gives -9, and adding 12 yields index 3.
      if (index < 0)
         index += maxValue;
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
