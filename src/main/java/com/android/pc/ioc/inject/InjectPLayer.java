package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 父布局：子类的 @InjectLayer 布局放进父布局的 content 中；写在基类上，沿父类链查找
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface InjectPLayer
{
	// 父布局id
	public int value();

	// 父布局中放置子类 @InjectLayer 布局的 ViewGroup id
	public int content();
}
