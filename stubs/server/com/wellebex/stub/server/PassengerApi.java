package com.wellebex.stub.server;

/**
 * Part of the back-end server stand-in: the endpoints for passengers and city lists.
 */
final class PassengerApi {
	static void register(BackendServer server, StubData data) {
	}
}
