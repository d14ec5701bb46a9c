/*
 * Reads a PEM public key and encrypts text under it with RSA PKCS#1 v1.5 padding, splitting input
 * longer than one block into chunks. The string returned by loadPublicKey is the form encrypt
 * expects as its key argument.
 */
package com.android.pc.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA公钥加密(请求加密)
 */
public class RSA {

    /**
     * 读取PEM格式的公钥,去掉"-----BEGIN/END"行和换行,返回base64内容(X.509 SubjectPublicKeyInfo)
     */
    public static String loadPublicKey(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        StringBuilder key = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Armor lines are dropped and the rest trimmed and joined, so the base64 body is
                // one unbroken string.
                if (!line.startsWith("-----")) {
                    key.append(line.trim());
                }
            }
        } finally {
            reader.close();
        }
        return key.toString();
    }

    /**
     * RSA/ECB/PKCS1Padding加密plain的UTF-8字节,按(密钥字节数-11)分段,密文段相接后做base64(无换行)
     */
    public static String encrypt(String plain, String publicKey) throws IOException {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key holds 256 - 11 = 245 bytes per
            // chunk; 500 bytes split into 245, 245 and 10, giving 3 × 256 = 768 bytes of
            // ciphertext.
            int block = (key.getModulus().bitLength() + 7) / 8 - 11;
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Empty input skips the loop and yields an empty string.
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
