package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件的事件绑定，只用在 @InjectView 的 binders 中
 */
@Target(value = {})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface InjectBinder
{
	// 监听类型：OnClick.class、OnItemClick.class
	public Class<?>[] listeners();

	// 注入对象中被回调的方法名
	public String method();
}
