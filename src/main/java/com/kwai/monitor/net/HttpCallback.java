package com.kwai.monitor.net;

import com.kwai.monitor.model.ResponseError;

/**
 * Result of HttpClient.post: the joined body of a 200 answer, or the error.
 */
public interface HttpCallback {
    /**
     * body is raw text; HttpManager parses it itself where it needs JSON.
     */
    void onSuccess(String body);

    void onFailure(ResponseError error);
}
