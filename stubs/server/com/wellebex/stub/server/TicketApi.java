package com.wellebex.stub.server;

/**
 * Part of the back-end server stand-in: the endpoints for bus-ticket search, orders, payment, cancel and refund.
 */
final class TicketApi {
	static void register(BackendServer server, StubData data) {
	}
}
