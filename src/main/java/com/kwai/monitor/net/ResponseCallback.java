/*
 * Receives the data block parsed from a server reply.
 */
package com.kwai.monitor.net;

import com.kwai.monitor.model.ApiResponse;

public interface ResponseCallback {
    void onResponse(ApiResponse.ResponseData response);
}
