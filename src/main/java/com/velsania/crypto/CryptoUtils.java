/*
 * Provides two pairs of string transforms. encode/decode is plain Base64 of UTF-8 bytes with no
 * line breaks and no secrecy, while encrypt/decrypt runs AES under one fixed key and carries the
 * ciphertext as Base64. Each encrypt or decrypt call builds its own Cipher, so the methods share
 * only the immutable key.
 */
package com.velsania.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * encode/decode: 配置值的可逆编码; encrypt/decrypt: 与服务器交换的数据, Base64文本
 */
public final class CryptoUtils {
    /**
     * The string's UTF-8 bytes are the key itself: its 16 ASCII characters give a 128-bit AES key.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(
            "velsania.sdk.key".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE)
                .doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE)
                .doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * ECB with PKCS5 padding pads to whole 16-byte blocks, so a 3-byte text encrypts to 16 bytes,
     * or 24 Base64 characters. With no IV, equal plaintexts give equal ciphertexts, and decrypt
     * throws when the padding does not check out.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        return cipher;
    }
}
