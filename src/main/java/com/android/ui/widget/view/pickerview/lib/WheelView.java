/*
 * A horizontal row holding a NumberPicker and a label. setAdapter turns every adapter item into
 * display text and sets the picker range to 0 through count minus 1, so the picker's value is an
 * adapter index. Value changes reach the item-selected listener as that index. getCurrentObject
 * maps the current index back through the adapter.
 */
package com.android.ui.widget.view.pickerview.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.ui.widget.view.pickerview.adapter.WheelAdapter;
import com.android.ui.widget.view.pickerview.listener.OnItemSelectedListener;
import com.android.ui.widget.view.pickerview.model.IPickerViewData;

/**
 * 滚轮控件：系统NumberPicker显示适配器的数据，右侧显示单位文字
 */
public class WheelView extends LinearLayout {
	private NumberPicker picker;
	private TextView label;
	@SuppressWarnings("rawtypes")
	private WheelAdapter adapter;
	private OnItemSelectedListener onItemSelectedListener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		picker = new NumberPicker(context);
		// Keeps the picker's inner text field from taking focus, so the field cannot be edited by
		// typing.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(newVal);
				}
			}
		});
		label = new TextView(context);
		addView(picker);
		addView(label);
	}

	/**
	 * Items show getPickerViewText() when they are IPickerViewData, otherwise toString().
	 */
	@SuppressWarnings("rawtypes")
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Always at least one slot: an empty adapter still gets one entry built from getItem(0),
		// which is 0 for NumericWheelAdapter.
		int count = Math.max(adapter.getItemsCount(), 1);
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			// A null item is shown as empty text.
			Object item = adapter.getItem(i);
			texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
					: String.valueOf(item == null ? "" : item);
		}
		// The old texts must go before the range shrinks, and the new ones come after it is set.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(count - 1);
		picker.setDisplayedValues(texts);
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setCurrentItem(int index) {
		// Takes an adapter index from 0 through count minus 1.
		picker.setValue(index);
	}

	public int getCurrentItem() {
		return picker.getValue();
	}

	public Object getCurrentObject() {
		// Needs setAdapter to have run first.
		return adapter.getItem(getCurrentItem());
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setCyclic(boolean cyclic) {
		// Lets scrolling wrap from the last item around to the first.
		picker.setWrapSelectorWheel(cyclic);
	}

	/**
	 * Size in sp. The picker's own text size can be set from Android 10 on.
	 */
	public void setTextSize(float size) {
		// TextView takes sp directly, but NumberPicker's setter takes pixels, so the size is
		// converted: 16 sp at a font scale of 3 is 48 px.
		label.setTextSize(size);
		if (Build.VERSION.SDK_INT >= 29) {
			picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
					getResources().getDisplayMetrics()));
		}
	}
}
