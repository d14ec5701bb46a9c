package com.wellebex.stub.server;

/**
 * Part of the back-end server stand-in: the endpoints for settings, feedback, help, recommended apps and customer service.
 */
final class MoreApi {
	static void register(BackendServer server, StubData data) {
	}
}
