package com.wellebex.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the back-end server's side of the app's transport crypto (the client side is
 * com.android.pc.util.RSA / AES256Encryption): the RSA-encrypted "request" field is opened with
 * the stand-in's private key, and a secure reply's content is AES-256 encrypted under the
 * client's key and written as lowercase hex.
 */
final class StubCrypto {
	private static RSAPrivateKey privateKey;

	private StubCrypto() {
	}

	private static synchronized RSAPrivateKey privateKey() throws GeneralSecurityException {
		if (privateKey == null) {
			String body = ServerKey.PRIVATE_KEY_PEM.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
		}
		return privateKey;
	}

	/** RSA/ECB/PKCS1Padding，密文按密钥长度分块拼接后Base64 */
	static String rsaDecrypt(String base64) throws GeneralSecurityException {
		RSAPrivateKey key = privateKey();
		byte[] data = Base64.getDecoder().decode(base64);
		int block = (key.getModulus().bitLength() + 7) / 8;
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			byte[] plain = cipher.doFinal(data, i, Math.min(block, data.length - i));
			out.write(plain, 0, plain.length);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** AES/ECB/PKCS5Padding，密钥为客户端32位MD5十六进制串的ASCII字节，结果为小写十六进制 */
	static String aesEncryptHex(String plain, String clientKey) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(clientKey.getBytes(StandardCharsets.US_ASCII), "AES"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
