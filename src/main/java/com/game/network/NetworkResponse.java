/*
 * Holds an HTTP status and the fully read body; RequestQueue checks statusCode before a request
 * subclass parses data.
 */
package com.game.network;

/**
 * OkHttpStack 拿回的原始 HTTP 结果：状态码和响应体，由各请求类解析
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
