/*
 * Wraps one reflected method so the framework can call it on a target object. Arguments are passed
 * only when the method declares parameters. Exceptions the method throws itself come back
 * unwrapped when they are unchecked.
 */
package com.android.pc.ioc.invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解方法的调用者：ContextUtils 为每个注解方法建一个，框架通过它回调注入对象
 */
public class InjectInvoker
{
	private Method method;

	protected InjectInvoker()
	{
	}

	public InjectInvoker(Method method)
	{
		this.method = method;
		// Lets private annotated methods be called.
		method.setAccessible(true);
	}

	public Method getMethod()
	{
		return method;
	}

	/**
	 * 无参方法忽略 args；方法自身抛出的异常照常抛出
	 */
	public Object invoke(Object target, Object... args)
	{
		try
		{
			// A method with no parameters gets no arguments even when the caller passes some, so a
			// pull-refresh method without a parameter still works when it is handed a page code.
			if (method.getParameterTypes().length == 0)
			{
				return method.invoke(target);
			}
			return method.invoke(target, args);
		} catch (InvocationTargetException e)
		{
			// Unwraps so callers see the method's own RuntimeException or Error; checked
			// exceptions are wrapped in a RuntimeException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
