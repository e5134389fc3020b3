/*
 * Parses a server JSON reply into a result code, error text and an optional data block holding the
 * global id and check flag.
 */
package com.kwai.monitor.model;

import org.json.JSONObject;

public class ApiResponse {
    public int resultCode;
    public String errorMsg;
    public ResponseData data;

    public void parse(JSONObject json) {
        resultCode = json.optInt("result");
        errorMsg = json.optString("error_msg");
        JSONObject dataObject = json.optJSONObject("data");
        // Without a data object, data stays as it was, which is null on a fresh instance.
        if (dataObject != null) {
            data = new ResponseData();
            data.globalId = dataObject.optString("globalId");
            data.checkResult = dataObject.optBoolean("checkResult");
        }
    }

    public static class ResponseData {
        public String globalId;
        public boolean checkResult;
    }
}
