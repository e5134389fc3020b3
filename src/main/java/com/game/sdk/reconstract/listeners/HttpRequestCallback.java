/*
 * Base request callback that callers subclass, overriding only the outcomes they need. Success
 * does nothing by default, and failure and error only log.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * SDK 请求的结果回调；onResponse 转给 onSuccess。
 */
public class HttpRequestCallback {
    private static final String TAG = HttpRequestCallback.class.getName();

    public void onSuccess(Object object) {
    }

    public void onFail(String error) {
        ULogUtil.d(TAG, "onFail: " + error);
    }

    public void onError(String error) {
        ULogUtil.d(TAG, "onError: " + error);
    }

    /**
     * Because of this forwarding, a subclass that overrides onSuccess also receives every
     * onResponse call.
     */
    public void onResponse(Object object) {
        onSuccess(object);
    }
}
