/*
 * Encrypts text with AES under a key made from a constant string's UTF-8 bytes and returns the
 * ciphertext as single-line Base64.
 */
package com.selvenex.mkmoney.ui.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * 16 字节 AES 密钥
     */
    private static final String KEY = "mkmoney.cid.file";

    /**
     * AES/ECB/PKCS5Padding 加密，结果为 Base64（无换行）
     */
    public static String encrypt(String text) throws Exception {
        // Any failure, such as an unavailable algorithm or a bad key, propagates to the caller as
        // an Exception.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The cipher and key are set up again on every call, and nothing is cached between calls.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

}
