/*
 * Retained at runtime so the name can be read from a class by reflection; it can be placed only on
 * types.
 */
package com.android.pc.ioc.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类对应的名称：JsonParser 用它从返回内容中取出该类的数据
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Table
{
	public String name();
}
