/*
 * Closes the MINA session immediately when a keep-alive request is not answered within the
 * filter's timeout.
 */
package com.wellebex.lib.push.util;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class ExceptionHandler implements KeepAliveRequestTimeoutHandler {
	@Override
	public void keepAliveRequestTimedOut(KeepAliveFilter filter,
			IoSession session) throws Exception {
		session.close(true);
	}
}
