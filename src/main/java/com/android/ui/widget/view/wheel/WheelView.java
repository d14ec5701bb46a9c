/*
 * A plain View subclass that adds no behavior; both constructors only hand the context and XML
 * attributes to View.
 */
package com.android.ui.widget.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件。现有代码只在滚轮监听接口中把它作为参数类型，
 * 所以这里只有控件本身
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
