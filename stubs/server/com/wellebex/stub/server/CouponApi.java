package com.wellebex.stub.server;

/**
 * Part of the back-end server stand-in: the endpoints for coupons, activity details and sharing.
 */
final class CouponApi {
	static void register(BackendServer server, StubData data) {
	}
}
