/*
 * Converts a hex key string to bytes and decrypts data with AES in ECB mode with PKCS5 padding,
 * returning UTF-8 text.
 */
package com.android.pc.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密(响应内容),密钥为客户端32位MD5十六进制串的字节,即AES-256
 */
public class AES256Encryption {

    /**
     * 十六进制串(大小写均可)转为字节
     */
    public static byte[] hexStringToBytes(String hex) {
        // With odd-length input the last character is dropped, so "abc" gives one byte from "ab";
        // a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * AES/ECB/PKCS5Padding解密
     * @return UTF-8明文,失败时为null
     */
    public static String decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Any failure, such as a key that is not 16, 24 or 32 bytes or bad padding, is printed
            // and turned into null, so callers must check for null.
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
