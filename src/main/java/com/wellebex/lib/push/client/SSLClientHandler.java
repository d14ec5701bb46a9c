/*
 * Receives MINA events for the push connection and forwards them to an optional ISessionListener.
 * On open it sets the idle time and writes the PushRegister to the server. PushMessage objects are
 * passed on, and idle, closed or failed sessions dispose the connector and report a single close.
 */
package com.wellebex.lib.push.client;

import android.util.Log;

import com.nornefen.push.po.PushRegister;
import com.nornefen.push.redis.mq.message.push.PushMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class SSLClientHandler extends IoHandlerAdapter {

	private final static String		LOG_TAG					= SSLClientHandler.class.getSimpleName();

	private int						mSessionIdleTime		= 7200;							// second
	private PushRegister			mPushRegister			= null;

	private ISessionListener		mSessionListener		= null;
	private volatile boolean		mClosedNotified			= false;

	public interface ISessionListener {
		public void onSessionOpened();

		public void onSessionIsRunning();

		public void onSessionClosed();

		public void onNewPushData(PushMessage pushPO);
	}

	/**
	 * A non-positive idle time keeps the 7200-second default: 0 stays 7200, while 300 closes the
	 * session after five minutes with no reads or writes.
	 */
	public SSLClientHandler(int sessionIdleTimeSecond, PushRegister pushRegister) {
		if (sessionIdleTimeSecond > 0) {
			mSessionIdleTime = sessionIdleTimeSecond;
		}
		mPushRegister = pushRegister;
	}

	public void setSessionListener(ISessionListener listener) {
		mSessionListener = listener;
	}

	@Override
	public void sessionOpened(IoSession session) {
		session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, mSessionIdleTime);
		session.write(mPushRegister);
		// Rearms the one-time close notice for this new session.
		mClosedNotified = false;
		if (mSessionListener != null) {
			mSessionListener.onSessionOpened();
		}
		Log.i(LOG_TAG, "sessionOpened");
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		Log.i(LOG_TAG, "messageReceived...");
		// Objects of any other type are logged and ignored.
		if (message instanceof PushMessage) {
			PushMessage pushInfo = (PushMessage) message;
			Log.i(LOG_TAG, "messageReceived");
			if (mSessionListener != null) {
				mSessionListener.onNewPushData(pushInfo);
			}
		}
	}

	public void sessionIsRunning() {
		if (mSessionListener != null) {
			mSessionListener.onSessionIsRunning();
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		Log.i(LOG_TAG, "messageSent");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		// Closing here also leads MINA to fire sessionClosed, which disposes and notifies again;
		// the flag in notifySessionClosed keeps the listener to a single onSessionClosed.
		session.close(true);
		session.getService().dispose();

		notifySessionClosed();
		Log.i(LOG_TAG, "sessionIdle");
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		session.getService().dispose();

		notifySessionClosed();
		Log.i(LOG_TAG, "sessionClosed");
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		session.close(true);
		session.getService().dispose();
		notifySessionClosed();
		Log.i(LOG_TAG, "exceptionCaught:" + cause.getLocalizedMessage());
	}

	/**
	 * Synchronized so that idle, exception and close events cannot all pass the flag check; only
	 * the first call after sessionOpened reaches the listener.
	 */
	private synchronized void notifySessionClosed() {
		if (mClosedNotified) {
			return;
		}
		mClosedNotified = true;
		if (mSessionListener != null) {
			mSessionListener.onSessionClosed();
		}
	}

}
