package com.android.ui.widget.view.edittext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的编辑框：有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends HsEditText {

	public ClearEditText(Context context) {
		super(context);
		new ClearableEditText(getContext(), this).init();
	}

	/**
	 * Passes the default edit text style on, so HsEditText does not read isClearable and add a
	 * second clear button.
	 */
	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		new ClearableEditText(getContext(), this).init();
	}
}
