/*
 * Encrypts order bytes and returns one Base64 string that carries the random IV followed by the
 * ciphertext.
 */
package com.bramelio.plugin.core.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 订单加密：AES/CBC/PKCS5Padding，密钥为 16 个字符的插件密钥，随机 IV 放在密文前，整体 Base64
 */
public class CryptoUtils {

    public static String encrypt(String key, byte[] data) throws GeneralSecurityException {
        // A new random IV for each call; the receiver needs it to decrypt, which is why it is
        // prepended below.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or 32
        // bytes long. Any other length makes init throw InvalidKeyException, which is a
        // GeneralSecurityException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        // Example: 20 bytes of data pad to 32 bytes of ciphertext, giving 48 bytes with the IV and
        // 64 Base64 characters; NO_WRAP keeps the result on one line.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
