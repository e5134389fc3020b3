/*
 * Request that hands the response body to the success listener as text.
 */
package com.game.network.toolbox;

import com.game.network.NetworkResponse;
import com.game.network.Request;
import com.game.network.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 响应体按 UTF-8 转成字符串
 */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Never fails to parse: invalid UTF-8 bytes are replaced with U+FFFD instead of raising an
        // error.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
    }
}
