/*
 * MINA keep-alive filter that wires together the single-byte heartbeat factory and the closing
 * timeout handler.
 */
package com.wellebex.lib.push.util;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.keepalive.KeepAliveFilter;

public class HachiKeepAliveFilterInMina extends KeepAliveFilter {

	public HachiKeepAliveFilterInMina(long interval, long timeout) {
		// Millisecond arguments become whole seconds by truncation: 30000 gives 30 and 1500 gives
		// 1.
		super(new KeepAliveMessageFactoryImpl(), IdleStatus.BOTH_IDLE,
				new ExceptionHandler(), (int) (interval / 1000),
				(int) (timeout / 1000));
		setForwardEvent(false);
	}


}
