package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络请求失败的回调，方法参数 ResponseEntity
 */
@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface InjectHttpErr
{
	// 只接收这些 key 的请求；为空时接收所有 key
	public int[] value() default {};
}
