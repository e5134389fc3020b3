/*
 * Parses payment-service replies into maps and builds the text a reply's signature is computed
 * over. Both unpack methods share one parser that splits on '&' and URL-decodes the values.
 * packToCheckSign takes such a map, sorts it and drops signature.
 */
package com.bramelio.plugin.manager.pack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付服务的应答为 k=v 用 & 连接，值经过 URL 编码（UTF-8）
 */
public class IPPackDataManager {
    /**
     * Created on the first getInstance call; only unpackBramelioResp needs the instance, since the
     * other methods are static.
     */
    private static IPPackDataManager instance;

    public static synchronized IPPackDataManager getInstance() {
        if (instance == null) {
            instance = new IPPackDataManager();
        }
        return instance;
    }

    /**
     * 拆解订单查询的应答
     */
    public HashMap<String, String> unpackBramelioResp(String resp) {
        return unpackAlipayisvResp(resp);
    }

    /**
     * 拆解下单的应答
     */
    public static HashMap<String, String> unpackAlipayisvResp(String resp) {
        HashMap<String, String> resps = new HashMap<String, String>();
        try {
            // Example: "responseCode=&responseMsg=ok%23x&junk&=v" gives responseCode "" and
            // responseMsg "ok#x". A pair without '=' or with an empty key is dropped, and a
            // repeated key keeps its last value. A null resp throws.
            for (String pair : resp.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    resps.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only wraps a checked exception that does not
            // occur.
            throw new IllegalStateException(e);
        }
        return resps;
    }

    /**
     * 验签串：signature 以外的字段按键名排序，k=v 用 & 连接（值为解码后的原文）
     */
    public static String packToCheckSign(HashMap<String, String> resps) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String.compareTo, so uppercase keys sort before lowercase ones:
        // {signature=s, b=2, a=1} gives "a=1&b=2". Values go in decoded, not re-encoded.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(resps).entrySet()) {
            if (entry.getKey().equals("signature")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
