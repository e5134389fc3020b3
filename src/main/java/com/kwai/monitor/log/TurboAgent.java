package com.kwai.monitor.log;

import com.kwai.monitor.core.EventReporter;
import com.kwai.monitor.core.SdkInfo;

import org.json.JSONObject;

/**
 * The SDK's front: init stores the settings and registers; every event goes to EventReporter,
 * which drops it until registration has succeeded.
 */
public class TurboAgent {

    public static void init(TurboConfig config) {
        // SdkInfo needs the context before EventReporter reads any field for its register request.
        SdkInfo.init(config);
        EventReporter.start();
    }

    /**
     * These events carry no extra parameters, so they pass null; only onEvent forwards a JSON
     * object.
     */
    public static void onAppActive() {
        EventReporter.getInstance().onAppActive(null);
    }

    public static void onRegister() {
        EventReporter.getInstance().onRegister(null);
    }

    /**
     * value goes to EventReporter unchanged, with no rounding here.
     */
    public static void onPay(double value) {
        EventReporter.getInstance().onPay(value, null);
    }

    public static void onFormSubmit() {
        EventReporter.getInstance().onFormSubmit(null);
    }

    public static void onEvent(String eventName, JSONObject event) {
        EventReporter.getInstance().onEvent(eventName, event);
    }
}
