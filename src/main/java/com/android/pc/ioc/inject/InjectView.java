package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入控件：id 取字段名，在应用 R 的 id 中查找
 */
@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface InjectView
{
	// 绑定的监听
	public InjectBinder[] binders() default {};

	// 下拉刷新：@InjectPullRefresh 方法收到 2
	public boolean down() default false;

	// 上拉加载：@InjectPullRefresh 方法收到 1
	public boolean pull() default false;
}
