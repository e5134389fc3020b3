/*
 * Both public calls queue a task on one worker thread; the task builds the JSON body from SdkInfo
 * when it runs, so the values, eventTimestamp among them, are those current at run time rather
 * than when the call was made. requestGlobalId turns a successful reply into an ApiResponse and
 * gives its data to the caller's callback; reportEvent adds the event fields and only logs the
 * outcome.
 */
package com.kwai.monitor.net;

import com.kwai.monitor.core.SdkInfo;
import com.kwai.monitor.model.ApiResponse;
import com.kwai.monitor.model.ResponseError;
import com.kwai.monitor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds each report from SdkInfo and posts it through the blocking HttpClient on one worker
 * thread, so reports leave in the order they were made.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * Each of these 26 keys is looked up in SdkInfo and sent under the same name in every body.
     */
    private static final String[] KEYS = {"appId", "appName", "appChannel", "imei", "mac", "clientIp",
            "androidId", "sdkVersion", "sdkVersionName", "packageName", "osType", "osVersion", "deviceModel",
            "deviceBrand", "deviceManufacturer", "densityDpi", "displayH", "displayW", "language", "timezone",
            "cpuAbi", "region", "rom", "eventTimestamp", "netType", "globalId"};
    private static final HttpManager INSTANCE = new HttpManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HttpClient client = new HttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void requestGlobalId(final String url, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                client.post(url, buildBody().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        ApiResponse response = new ApiResponse();
                        try {
                            response.parse(new JSONObject(body));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // The caller's callback runs only on success; a failed request is just
                        // logged below and the callback is never called.
                        callback.onResponse(response.data);
                    }

                    @Override
                    public void onFailure(ResponseError error) {
                        Logger.info(TAG, "requestGlobalId failed:" + error);
                    }
                });
            }
        });
    }

    /** value is -1 for an event without an amount; event may be null. */
    public void reportEvent(final String url, final String eventName, final double value, final JSONObject event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = buildBody();
                try {
                    body.put("eventName", eventName);
                    // org.json rejects NaN and infinite doubles, so such a value throws here and
                    // the event is dropped after the log line.
                    body.put("eventValue", value);
                    // Putting a null event removes the key, so a body without parameters has no
                    // eventParams at all.
                    body.put("eventParams", event);
                } catch (JSONException e) {
                    Logger.info(TAG, "reportEvent error:" + e.getMessage());
                    return;
                }
                client.post(url, body.toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        Logger.debug(TAG, "reportEvent " + eventName + ":" + body);
                    }

                    @Override
                    public void onFailure(ResponseError error) {
                        Logger.info(TAG, "reportEvent " + eventName + " failed:" + error);
                    }
                });
            }
        });
    }

    private JSONObject buildBody() {
        JSONObject body = new JSONObject();
        for (String key : KEYS) {
            try {
                // A key SdkInfo gives null for is left out, and a value put rejects is logged and
                // skipped while the remaining keys are still added.
                body.put(key, SdkInfo.getValue(key));
            } catch (JSONException e) {
                Logger.info(TAG, "field " + key + " error:" + e.getMessage());
            }
        }
        return body;
    }
}
