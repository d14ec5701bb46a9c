/*
 * Turns a view click into a reflective call: each click passes the clicked View, matching
 * PARAMETER_TYPES, to the invoker for the stored target object.
 */
package com.android.pc.ioc.view.listener;

import android.view.View;

import com.android.pc.ioc.invoker.InjectInvoker;

/**
 * 点击事件：@InjectBinder(listeners = OnClick.class, method = "m") 把控件的点击交给注入对象的 m(View)
 */
public class OnClick implements View.OnClickListener
{
	// 被回调方法的参数类型
	public static final Class<?>[] PARAMETER_TYPES = { View.class };

	private final Object target;
	private final InjectInvoker invoker;

	public OnClick(Object target, InjectInvoker invoker)
	{
		this.target = target;
		this.invoker = invoker;
	}

	@Override
	public void onClick(View v)
	{
		invoker.invoke(target, v);
	}
}
