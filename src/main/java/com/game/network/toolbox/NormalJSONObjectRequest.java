/*
 * Request whose worker-thread parse turns the UTF-8 body into a JSONObject for the success
 * listener.
 */
package com.game.network.toolbox;

import com.game.network.NetworkResponse;
import com.game.network.ParseError;
import com.game.network.Request;
import com.game.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 响应体解析成 JSONObject
 */
public class NormalJSONObjectRequest extends Request<JSONObject> {

    public NormalJSONObjectRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // A body like {"a":1} succeeds. An array such as [] or malformed text throws
            // JSONException, which reaches the error listener as ParseError.
            return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)), null);
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
