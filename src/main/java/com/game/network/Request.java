/*
 * Carries the method, address, parameters, callbacks, tag and cancel flag for one call through
 * RequestQueue. The queue reads getMethod, getUrl and getParams and calls parseNetworkResponse on
 * a worker thread. It then calls deliverResponse or deliverError on the main thread unless cancel
 * was called.
 */
package com.game.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一个网络请求：方法（0 GET，1 POST）、地址、参数和结果回调。子类把网络结果解析成 T。
 *
 * @param <T> 解析后的结果类型
 */
public abstract class Request<T> {
    private final int mMethod;
    private final String mUrl;
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;
    private final Response.ErrorListener mErrorListener;
    /**
     * Compared by RequestQueue.cancelAll(Object); a request whose tag stays null matches no tag.
     */
    private Object mTag;
    /**
     * volatile because cancel can run on any thread while worker threads and the main thread read
     * the flag.
     */
    private volatile boolean mCanceled;

    public Request(int method, String url, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mParams = params;
        mListener = listener;
        mErrorListener = errorListener;
    }

    int getMethod() {
        return mMethod;
    }

    /**
     * GET 的参数拼在地址上，POST 的参数由 OkHttpStack 作为表单发送
     */
    String getUrl() {
        // Only method 0 gets the query appended; POST keeps the bare address.
        return mMethod == 0 ? getUrlWithQueryString(mUrl, mParams, "UTF-8") : mUrl;
    }

    Map<String, String> getParams() {
        return mParams;
    }

    public Object getTag() {
        return mTag;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * 队列不缓存响应，这里只为调用方保留开关
     */
    public Request<?> setShouldCache(boolean shouldCache) {
        // Ignores the flag and returns this for chaining.
        return this;
    }

    void cancel() {
        mCanceled = true;
    }

    boolean isCanceled() {
        return mCanceled;
    }

    /**
     * 在工作线程里把网络结果解析成 T，失败时返回 Response.error
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Called on the main thread from RequestQueue.finish.
     */
    void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    void deliverError(VolleyError error) {
        mErrorListener.onErrorResponse(error);
    }

    /**
     * url + "?" + 编码后的 k=v，用 & 连接；null 值按 "" 处理
     */
    public static String getUrlWithQueryString(String url, Map<String, String> params, String charset) {
        // Null or empty params return url unchanged.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as this unchecked exception.
            throw new IllegalArgumentException(e);
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
