package com.wellebex.stub.server;

import java.io.IOException;

/**
 * Starts the back-end HTTP stand-in and the push socket stand-in on 127.0.0.1, sharing one store.
 * The app's src/main/assets/private.properties points at the default ports 18080 and 18081.
 * From a test: {@code StubServers servers = StubServers.start(); ... servers.stop();}
 * From a shell: {@code java ... com.wellebex.stub.server.StubServers [httpPort [pushPort]]}.
 */
public final class StubServers {
	public static final int HTTP_PORT = 18080;
	public static final int PUSH_PORT = 18081;

	public final StubData data;
	public final BackendServer backend;
	public final PushServer push;

	private StubServers(StubData data, BackendServer backend, PushServer push) {
		this.data = data;
		this.backend = backend;
		this.push = push;
	}

	public static StubServers start() throws IOException {
		return start(HTTP_PORT, PUSH_PORT);
	}

	/** 端口为 0 时取任一空闲端口，用 getHttpPort / getPushPort 取实际端口 */
	public static StubServers start(int httpPort, int pushPort) throws IOException {
		StubData data = new StubData();
		BackendServer backend = new BackendServer(data, httpPort);
		try {
			return new StubServers(data, backend, new PushServer(data, pushPort));
		} catch (IOException e) {
			backend.stop();
			throw e;
		}
	}

	public int getHttpPort() {
		return backend.getPort();
	}

	public int getPushPort() {
		return push.getPort();
	}

	public void stop() {
		push.stop();
		backend.stop();
	}

	public static void main(String[] args) throws Exception {
		StubServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT,
				args.length > 1 ? Integer.parseInt(args[1]) : PUSH_PORT);
		System.out.println("stub servers on 127.0.0.1: http " + servers.getHttpPort() + ", push " + servers.getPushPort());
		Thread.currentThread().join();
	}
}
