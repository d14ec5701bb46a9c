/*
 * Maps picker indexes to consecutive integers from minValue through maxValue; 5 to 9 gives 5
 * items, and index 2 holds 7.
 */
package com.android.ui.widget.view.pickerview.adapter;

import com.android.ui.widget.view.pickerview.model.IPickerViewData;

/**
 * 数字滚轮适配器：minValue 到 maxValue(含)
 */
public class NumericWheelAdapter implements WheelAdapter<Object> {
	private int minValue;		//设置最小值
	private int maxValue;		//设置最大值

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public Object getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return minValue + index;
		}
		// An index out of range yields 0 instead of an exception.
		return 0;
	}

	public int indexOf(Object o) {
		// Expects an Integer: 7 with a minValue of 5 gives index 2.
		return (Integer) o - minValue;
	}

	public IPickerViewData indexObjOf(Object o) {
		return null;
	}
}
