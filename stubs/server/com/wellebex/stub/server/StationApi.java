package com.wellebex.stub.server;

/**
 * Part of the back-end server stand-in: the endpoints for stations, custom-line orders, hire bus and messages.
 */
final class StationApi {
	static void register(BackendServer server, StubData data) {
	}
}
