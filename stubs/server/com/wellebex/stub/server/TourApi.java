package com.wellebex.stub.server;

/**
 * Part of the back-end server stand-in: the endpoints for tour spots, tour tickets and tour-bus orders.
 */
final class TourApi {
	static void register(BackendServer server, StubData data) {
	}
}
