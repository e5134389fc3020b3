/*
 * Runs a Request synchronously on the calling worker thread and returns its status and body.
 * Non-2xx codes come back as normal results, and I/O errors propagate to RequestQueue.perform.
 */
package com.game.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/**
 * 用 OkHttpClient 执行请求：GET 参数在地址上，POST 参数作为表单（null 值发 ""）
 */
public class OkHttpStack {
    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    NetworkResponse performRequest(Request<?> request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Method 1 is a POST with a form body. Any other value keeps the builder's default GET,
        // with the parameters already placed in getUrl.
        if (request.getMethod() == 1) {
            FormBody.Builder form = new FormBody.Builder();
            // Null params send an empty form.
            if (request.getParams() != null) {
                for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            builder.post(form.build());
        }
        // try-with-resources closes the response once the body has been read into memory.
        try (okhttp3.Response response = mClient.newCall(builder.build()).execute()) {
            return new NetworkResponse(response.code(), response.body().bytes());
        }
    }
}
