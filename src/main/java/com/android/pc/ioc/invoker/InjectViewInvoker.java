/*
 * Injects one @InjectView field. The view is looked up in a root by the field's name and checked
 * against the field's type. It is then stored into the target's field and passed to
 * ContextUtils.bind for listeners and pull refresh.
 */
package com.android.pc.ioc.invoker;

import android.view.View;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.util.ContextUtils;

import java.lang.reflect.Field;

/**
 * @InjectView 字段的注入者：按字段名找到控件，赋给字段，再绑定监听和下拉刷新。保留最后注入的控件
 */
public class InjectViewInvoker extends InjectInvoker
{
	private final Field field;
	private final InjectView injectView;
	/**
	 * Last view set by invoke; it stays null until an injection succeeds, and a later failed
	 * lookup leaves the previous one in place.
	 */
	private View view;

	public InjectViewInvoker(Field field, InjectView injectView)
	{
		this.field = field;
		this.injectView = injectView;
		// Allows writing private fields.
		field.setAccessible(true);
	}

	public Field getField()
	{
		return field;
	}

	public View getInjectView()
	{
		return view;
	}

	/**
	 * args[0] 为查找控件的根视图。找不到控件或类型不符时只记日志，字段保持原值
	 */
	@Override
	public Object invoke(Object target, Object... args)
	{
		View v = ContextUtils.findViewByName((View) args[0], field.getName());
		if (v == null || !field.getType().isInstance(v))
		{
			Ioc.getIoc().getLogger().e(target.getClass().getSimpleName() + " 的控件 " + field.getName()
					+ (v == null ? " 不存在" : " 类型不是 " + field.getType().getSimpleName()));
			return null;
		}
		try
		{
			field.set(target, v);
		} catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		view = v;
		// Binding happens only after the field is set, so a failed lookup binds nothing.
		ContextUtils.bind(target, v, injectView);
		return v;
	}
}
