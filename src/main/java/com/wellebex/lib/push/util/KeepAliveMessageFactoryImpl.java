/*
 * Supplies MINA keep-alive heartbeats as one-byte buffers: one byte value marks a request and
 * another marks a response. The filter sends getRequest on idle and answers incoming requests with
 * getResponse. isRequest and isResponse pick heartbeats out of traffic by length and byte, so any
 * one-byte application message with either value would be taken for a heartbeat.
 */
package com.wellebex.lib.push.util;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {
	private static final byte int_req = (byte)0xFF;
	private static final byte int_rep = (byte)0xFE;
	private static final IoBuffer KAMSG_REQ = IoBuffer.wrap(new byte[] { int_req });
	private static final IoBuffer KAMSG_REP = IoBuffer.wrap(new byte[] { int_rep });

	@Override
	public Object getRequest(IoSession session) {
		// duplicate gives each write its own position and limit over the shared static bytes, so
		// sending does not consume the template.
		return KAMSG_REQ.duplicate();
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		return KAMSG_REP.duplicate();
	}

	@Override
	public boolean isRequest(IoSession session, Object message) {
		if (message instanceof IoBuffer) {
			IoBuffer realMessage = (IoBuffer) message;

			// Only a buffer holding exactly one byte is checked; longer buffers are never
			// heartbeats.
			if (realMessage.limit() == 1) {
				boolean isReq = realMessage.get() == int_req;
				// Reading the byte moved the position; rewind leaves the buffer whole for whatever
				// reads it next.
				realMessage.rewind();
				return isReq;
			}
		}

		return false;
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		if (message instanceof IoBuffer) {
			IoBuffer realMessage = (IoBuffer) message;

			if (realMessage.limit() == 1) {
				boolean isRep = realMessage.get() == int_rep;
				realMessage.rewind();
				return isRep;
			}
		}

		return false;
	}
}
