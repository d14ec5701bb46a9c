/*
 * Turns an AdapterView item click into a reflective call. The invoker is given the stored target
 * plus parent, clicked row view, position and row id, in the order PARAMETER_TYPES declares.
 */
package com.android.pc.ioc.view.listener;

import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.invoker.InjectInvoker;

/**
 * 列表项点击：@InjectBinder(listeners = OnItemClick.class, method = "m") 把 AdapterView 的项点击交给注入对象的
 * m(AdapterView, View, int, long)
 */
public class OnItemClick implements AdapterView.OnItemClickListener
{
	// 被回调方法的参数类型
	public static final Class<?>[] PARAMETER_TYPES = { AdapterView.class, View.class, int.class, long.class };

	private final Object target;
	private final InjectInvoker invoker;

	public OnItemClick(Object target, InjectInvoker invoker)
	{
		this.target = target;
		this.invoker = invoker;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		invoker.invoke(target, parent, view, position, id);
	}
}
