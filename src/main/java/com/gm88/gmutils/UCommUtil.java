/*
 * Helpers for the SDK: random alphanumeric strings, lowercase hex MD5 of UTF-8 text, logging of
 * empty parameter keys, and query building. HttpInvoker reuses buildUrl for its POST bodies, so
 * the separators and encoding here shape those bodies too.
 */
package com.gm88.gmutils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

public class UCommUtil {
    private static final String TAG = "com.gm88.gmutils.UCommUtil";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * len 位随机字母数字串
     */
    public static String getRandomStr(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 32位小写 md5
     */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking to 0..255 keeps each byte to two digits, e.g. -1 becomes ff rather than
                // ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 检查参数，只输出为空的key（不输出参数值）
     */
    public static void testMapInfo(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                SDKLog.w(TAG, "参数为空: " + entry.getKey());
            }
        }
    }

    /**
     * url?k=v&k=v
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // A url already holding a query gets further pairs with &, otherwise the first pair opens
        // the query with ?.
        String sep = url.contains("?") ? "&" : "?";
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sep).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                sep = "&";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
