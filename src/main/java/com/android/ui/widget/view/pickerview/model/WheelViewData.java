/*
 * A picker item pairing its shown text with an int value; the wheel displays content, which stays
 * null until set.
 */
package com.android.ui.widget.view.pickerview.model;

/**
 * 滚轮数据项：显示的文字和对应的数值
 */
public class WheelViewData implements IPickerViewData {
	private String content;
	private int value;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String getPickerViewText() {
		return content;
	}
}
