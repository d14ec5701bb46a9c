package com.wellebex.stub.server;

import com.nornefen.push.po.PushRegister;
import com.nornefen.push.redis.mq.message.push.PushMessage;
import com.wellebex.lib.push.util.KeepAliveMessageFactoryImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONObject;

/**
 * Stand-in for the push server's socket side, on 127.0.0.1: plain TCP with MINA, the same
 * filter chain as the app's SSLClient (0xFF/0xFE keep-alive bytes, then Java serialization).
 * A client registers with a PushRegister; push(...) stores a message for a push key (read back
 * through /push/getPushInfo.htm) and sends a PushMessage to each client registered under it.
 */
public class PushServer {
	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	/** 在线会话 → 推送 key（Android_appId_pushToken_0 或 Android_appId_pushToken_1_userId） */
	private final Map<IoSession, String> sessions = new ConcurrentHashMap<IoSession, String>();
	private final StubData data;

	public PushServer(final StubData data, int port) throws IOException {
		this.data = data;
		KeepAliveFilter keepAlive = new KeepAliveFilter(new KeepAliveMessageFactoryImpl(), IdleStatus.BOTH_IDLE,
				KeepAliveRequestTimeoutHandler.CLOSE, 300, 30);
		keepAlive.setForwardEvent(false);
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("keep-alive", keepAlive);
		ObjectSerializationCodecFactory codecFactory = new ObjectSerializationCodecFactory(PushRegister.class.getClassLoader());
		codecFactory.accept(PushRegister.class.getName());
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codecFactory));
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				if (message instanceof PushRegister) {
					PushRegister register = (PushRegister) message;
					String key = "Android_" + register.getAppId() + "_" + register.getPushToken()
							+ ("1".equals(register.getSigninStatus()) ? "_1_" + register.getUserId() : "_0");
					sessions.put(session, key);
					data.log("PUSH register " + key);
				}
			}

			@Override
			public void sessionClosed(IoSession session) {
				String key = sessions.remove(session);
				data.log("PUSH closed " + key);
			}

			@Override
			public void exceptionCaught(IoSession session, Throwable cause) {
				data.log("PUSH error " + cause);
				session.closeNow();
			}
		});
		acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	public int getPort() {
		return acceptor.getLocalAddress().getPort();
	}

	/** 在线客户端的推送 key */
	public List<String> registeredKeys() {
		return new ArrayList<String>(sessions.values());
	}

	/**
	 * 存一条推送（businessCode：PUSH_NOTICE、PUSH_INDEX_NOTICE、PUSH_PUBLIC_INFO），带详情（redirectType、
	 * redirectContent，见 StubData.addPush），并通知该 key 的在线客户端。
	 * @return 收到通知的客户端数
	 */
	public int push(String key, String businessCode, String title, String contentText, int isForced, String redirectType,
			String redirectContent) {
		JSONObject item = data.addPush(key, businessCode, title, contentText, isForced, redirectType, redirectContent);
		PushMessage message = new PushMessage(key, item.optString("userId"), "Android", businessCode,
				String.valueOf(isForced), title, contentText, item.optString("logId"), item.optString("expireTime"), null);
		int sent = 0;
		for (Map.Entry<IoSession, String> entry : sessions.entrySet()) {
			if (entry.getValue().equals(key)) {
				entry.getKey().write(message);
				sent++;
			}
		}
		data.log("PUSH " + businessCode + " to " + key + " (" + sent + " online)");
		return sent;
	}

	public void stop() {
		acceptor.unbind();
		acceptor.dispose(true);
	}
}
