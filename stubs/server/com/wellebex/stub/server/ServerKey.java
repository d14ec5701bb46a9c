package com.wellebex.stub.server;

/**
 * Stand-in for the back-end server's own RSA key: the private half (PKCS#8 PEM, 1024 bits) of the
 * pair whose public half the app ships as src/main/assets/rsa_public_key.pem. Made once with
 * openssl for the local stand-in; it guards only the traffic between the app and stubs/server.
 */
final class ServerKey {
	static final String PRIVATE_KEY_PEM = "-----BEGIN PRIVATE KEY-----\n"
			+ "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMJxIVHZ/CTYV8u5\n"
			+ "t0CJBaH21NnUDwZ4c1b5uiKw5ps3WlZvvTWxae5lTopVv8RGcGOerdxGxB94QsvU\n"
			+ "SYWA5JiIXUxXvo2eHgWu14rlfszb0ifQFljybNJ/OQpE+m5/6klgcqa777dF7Lox\n"
			+ "M2MDvtLxi2cQUr3rgMVKnhSh3ajtAgMBAAECgYEAs6PZaMnADjpiQrH9//2X2p80\n"
			+ "31rv1saJqR1nPo25QEXPjHQHlwemGr415dB7L1b0ltUPQ6eNopV1AOPMWS9QAY9X\n"
			+ "YZ2qt+BvP3oagJUWhOJCtDwiSkZFjI6KAEDhl5B4YnwxotulyJbOiYkcbK6UQ1q7\n"
			+ "jHeXo3UJzrrbZcRla/ECQQDtEOdGtxD9qM7RSZmMhDTkPvnVL7DkguLqLKQcnkWA\n"
			+ "+1jDneWU5LYR/yCKfmgLFaUOTkYTM3+7PuqabmbLtDXHAkEA0fi54HS7rdbQpHNU\n"
			+ "GYLdInuglQLfbCqP9dN+ng+lv5jtySyiYj/5A8y4r8N7ww/lUlb1CZ6lhOoUthAM\n"
			+ "86BbqwJAfq8/yGxf6g3hp7nbElo8IZT90U0RDKxdMqL0eE6j+c9XmgGxBCZMncVm\n"
			+ "0FvIodPJRqHRlMU6hweSO0CwMj91VQJAQWqeboGv3y8n/bQ4pWISByZBF2u3s/lm\n"
			+ "tI3ZyuDRIOpCWwTe6oFH0Zk8iPX8Xv9a0NZqrT6SDuDm5voFLvns1QJBALOPAq66\n"
			+ "D8Fsl+23C/sqAsXWPL2AZ+TNdUeXMCpKez7aLJXMYTtmVYgGQstI3BqtKCcTyMzI\n"
			+ "2k4iQh3x61YN9S8=\n"
			+ "-----END PRIVATE KEY-----\n";

	private ServerKey() {
	}
}
