package com.wellebex.stub.server;

/**
 * Part of the back-end server stand-in: the endpoints for sign-in, register, password and profile.
 */
final class UserApi {
	static void register(BackendServer server, StubData data) {
	}
}
