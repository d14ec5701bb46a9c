/*
 * Process-wide event dispatcher that keeps a copy-on-write list of subscribers. On each post it
 * finds matching public handler methods by reflection and runs them on the main thread. A post
 * from the main thread calls handlers at once; a post from another thread goes through one
 * main-looper Handler created on first need, and each delivery checks again that the subscriber is
 * still registered.
 */
package com.android.pc.ioc.event;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.invoker.InjectInvoker;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：post 的事件在主线程交给每个已注册对象的 public void onEventMainThread(事件类型) 方法，
 * 方法参数类型与事件类型相符（或为其父类型）时才调用
 */
public class EventBus {
	private static final String METHOD_NAME = "onEventMainThread";
	private static final EventBus defaultBus = new EventBus();
	/**
	 * Copy-on-write lets a post iterate while other threads register or unregister; addIfAbsent
	 * keeps a subscriber from being listed twice.
	 */
	private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<Object>();
	private Handler handler;

	public static EventBus getDefault() {
		return defaultBus;
	}

	public void register(Object subscriber) {
		subscribers.addIfAbsent(subscriber);
	}

	public void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Object event) {
		for (final Object subscriber : subscribers) {
			// getMethods includes inherited public methods, and the lookup is redone on every
			// post.
			for (final Method method : subscriber.getClass().getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				// isInstance lets a handler for a supertype also receive subtypes, e.g. an Object
				// parameter matches every event; a subscriber with several matching overloads gets
				// one call for each.
				if (method.getName().equals(METHOD_NAME) && types.length == 1 && types[0].isInstance(event)) {
					Runnable deliver = new Runnable() {
						@Override
						public void run() {
							// 投递前已注销的对象不再收到
							if (subscribers.contains(subscriber)) {
								new InjectInvoker(method).invoke(subscriber, event);
							}
						}
					};
					if (Looper.myLooper() == Looper.getMainLooper()) {
						deliver.run();
					} else {
						mainHandler().post(deliver);
					}
				}
			}
		}
	}

	/**
	 * Synchronized so that threads posting at the same time create only one Handler.
	 */
	private synchronized Handler mainHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
