/*
 * Checks a reply signature by computing HMAC-SHA256 of data with the UTF-8 key, rendering it as
 * hex and comparing that with sign.
 */
package com.bramelio.plugin.core.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应答验签：sign 应为 HMAC-SHA256(key, data) 的小写十六进制
 */
public class SignVerifier {

    public static boolean verify(String data, String sign, String key) throws GeneralSecurityException {
        // A missing signature fails without computing anything.
        if (sign == null) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // Two lowercase hex digits per byte give 64 characters for the 32-byte MAC, so an
            // uppercase sign does not match.
            expected.append(String.format("%02x", b));
        }
        // Compares the two byte arrays whole; a length mismatch returns false.
        return MessageDigest.isEqual(expected.toString().getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8));
    }
}
