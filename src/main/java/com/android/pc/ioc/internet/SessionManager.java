/*
 * One shared instance answers whether a response needs common handling; needOperation returns
 * false for every entity and operation does nothing.
 */
package com.android.pc.ioc.internet;

/**
 * 会话(业务层面或协议层面)处理
 * 在回调之前判断响应是否需要统一处理,需要时由operation处理,不再回调目标对象
 * 本应用没有需要统一处理的响应,所有响应都交给目标对象
 */
public class SessionManager {
	private static final SessionManager instance = new SessionManager();

	public static SessionManager getInstace() {
		return instance;
	}

	public boolean needOperation(ResponseEntity entity) {
		return false;
	}

	public void operation(ResponseEntity entity, Object target, InternetConfig config) {
	}
}
