/*
 * Runtime-retained annotation for method parameters, holding one string value that is empty when
 * not given, readable through reflection.
 */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入请求参数
 */
@Target(value = { ElementType.PARAMETER })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface InjectParam
{
	public String value() default "";
}
