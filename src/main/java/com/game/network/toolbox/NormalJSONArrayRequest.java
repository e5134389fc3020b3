/*
 * Request whose worker-thread parse turns the UTF-8 body into a JSONArray for the success
 * listener.
 */
package com.game.network.toolbox;

import com.game.network.NetworkResponse;
import com.game.network.ParseError;
import com.game.network.Request;
import com.game.network.Response;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 响应体解析成 JSONArray
 */
public class NormalJSONArrayRequest extends Request<JSONArray> {

    public NormalJSONArrayRequest(int method, String url, Map<String, String> params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // A body like [1,2] succeeds. An object such as {} or malformed text throws
            // JSONException, which reaches the error listener as ParseError.
            return Response.success(new JSONArray(new String(response.data, StandardCharsets.UTF_8)), null);
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
