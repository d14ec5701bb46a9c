/*
 * Keeps one process-wide MINA socket client that connects to the push server and passes all
 * session events to an SSLClientHandler. connect rebuilds the connector each time, with a
 * keep-alive filter and an object-serialization codec, and blocks until the attempt ends. A repeat
 * call for the same live host and port only tells the handler that the session is running.
 */
package com.wellebex.lib.push.client;

import android.content.Context;

import com.nornefen.push.redis.mq.message.push.PushMessage;
import com.wellebex.lib.push.util.HachiKeepAliveFilterInMina;
import com.wellebex.lib.push.util.LogUtils;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SSLClient {

	private final static String				LOG_TAG				= SSLClient.class.getSimpleName();

	private static SSLClient				mSslClient			= null;

	/**
	 * Defaults are a 30 s connect timeout, a 60 s heart-beat interval and a 20 s heart-beat reply
	 * timeout. They are read only when connect builds a connector, so a change applies to the next
	 * connection, not the current one.
	 */
	private long							mConnectTimeout		= 30 * 1000;
	private long							mHeartBeatInterval	= 60 * 1000;
	private long							mHeartBeatTimeout	= 20 * 1000;

	private NioSocketConnector				mConnector;
	private SSLClientHandler				mClientHandler;

	private IoSession						mSocketSession;
	private String							mRemoteHost;
	private int								mRemotePort;

	private SSLClient() {
	}

	/**
	 * Creates the instance lazily under a class lock; the second null check stops two threads that
	 * both saw null from each creating one.
	 */
	public static SSLClient getInstance(Context context) {
		if (mSslClient == null) {
			synchronized (SSLClient.class) {
				if (mSslClient == null) {
					mSslClient = new SSLClient();
				}
			}
		}
		return mSslClient;
	}

	/**
	 * The connect timeout in milliseconds
	 */
	public void setConnectTimeoutMillis(long connectTimeout) {
		mConnectTimeout = connectTimeout;
	}

	/**
	 * Set the heart-beat interval in milliseconds
	 */
	public void setHeartBeatIntervalMillis(long interval) {
		mHeartBeatInterval = interval;
	}

	/**
	 * Set the heart-beat response timeout in milliseconds
	 */
	public void setHeartBeatTimeoutMillis(long timeout) {
		mHeartBeatTimeout = timeout;
	}

	public void setHandler(SSLClientHandler clientHandler) {
		mClientHandler = clientHandler;
	}

	/**
	 * Start running the client.
	 * 
	 * @param host remote host
	 * @param port remote port
	 */
	public void connect(String host, int port) {
		// Uses the same class lock as getInstance, so concurrent connect calls run one at a time;
		// setHandler must have been called first or this throws.
		synchronized (SSLClient.class) {
			if (host == null) {
				throw new IllegalArgumentException("host is null");
			} else if (port < 0 || port > 65535) {
				throw new IllegalArgumentException("port=" + port);
			} else if (mClientHandler == null) {
				throw new IllegalArgumentException("clientHandler is null");
			}

			if (mRemoteHost != null && mRemoteHost.equals(host) && port == mRemotePort && mSocketSession != null && mSocketSession.isConnected()) {
				LogUtils.logInfo(LOG_TAG, "connect: is already connected");
				mClientHandler.sessionIsRunning();
				return;
			}
			mRemoteHost = new String(host);
			mRemotePort = port;

			// Tears down the previous connection first; without it, a changed host or port would
			// leave the old connector running alongside the new one.
			disconnect();

			mConnector = new NioSocketConnector();

			mConnector.setConnectTimeoutMillis(mConnectTimeout);
			mConnector.getSessionConfig().setUseReadOperation(false);
			mConnector.getFilterChain().addLast("keep-alive", new HachiKeepAliveFilterInMina(mHeartBeatInterval, mHeartBeatTimeout));
			ObjectSerializationCodecFactory codecFactory = new ObjectSerializationCodecFactory();
			// Only the push message, with its Long device id, is read from the server's stream.
			codecFactory.accept(PushMessage.class.getName(), Long.class.getName(), Number.class.getName());
			mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codecFactory));
			mConnector.setHandler(mClientHandler);

			ConnectFuture connectFuture = mConnector.connect(new InetSocketAddress(host, port));
			// Waits up to mConnectTimeout; on failure mSocketSession stays null, so the next
			// connect tries again.
			connectFuture.awaitUninterruptibly();

			if (connectFuture.isConnected()) {
				mSocketSession = connectFuture.getSession();
			}

		}
	}

	/**
	 * Disconnect by disposing the connector and dropping the current session.
	 */
	public void disconnect() {

		if (mConnector != null) {
			mConnector.dispose();
		}

		mSocketSession = null;
	}

}
