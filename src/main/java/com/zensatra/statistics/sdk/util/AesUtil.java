/*
 * Turns encrypted config text back into a string and returns null instead of throwing, so callers
 * only need a null check.
 */
package com.zensatra.statistics.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the rule config: Base64 of AES/ECB/PKCS5Padding ciphertext, keyed by the UTF-8 bytes of
 * the key string (a 32-character MD5 text gives AES-256).
 */
public class AesUtil {

    /**
     * @return the plain text, or null on any failure (bad Base64, wrong key length or key, padding)
     */
    public static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes, or init throws and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // trim drops whitespace and line breaks around the text before Base64 decoding.
            byte[] plain = cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Utils.logD("aes decrypt failed: " + e);
            return null;
        }
    }
}
