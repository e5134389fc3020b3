/*
 * Reports tracking events for this SDK through a single shared instance. start() performs
 * registration: if no earlier registration is stored, it asks the server (address read from
 * settings) for a global id and, on a positive check, records the registration and then sends a
 * conversion and an active event. Later starts only re-request the id when SdkInfo's throttle
 * allows. Every event method funnels into sendEvent, which drops events until registration is
 * stored and otherwise posts them to the configured log address.
 */
package com.kwai.monitor.core;

import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;
import com.gm88.gmcore.SDKConfigManager;
import com.kwai.monitor.model.ApiResponse;
import com.kwai.monitor.net.HttpManager;
import com.kwai.monitor.net.ResponseCallback;
import com.kwai.monitor.util.Logger;

import org.json.JSONObject;

public class EventReporter {
    private static final String TAG = "b";

    private EventReporter() {}

    public static void start() {
        getInstance().registerSdk();
    }

    public static EventReporter getInstance() {
        return SingletonHolder.INSTANCE.get();
    }

    private void registerSdk() {
        if (!SdkInfo.isRegistered()) {
            HttpManager.getInstance().requestGlobalId(url("globalIdUrl"),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(ApiResponse.ResponseData response) {
                            if (response != null && response.checkResult) {
                                Logger.info(TAG, "register sdk success");
                                // Registration must be stored before the two events below, because
                                // sendEvent discards everything while isRegistered() is false.
                                SdkInfo.markRegistered();
                                reportConversion();
                                onAppActive(null);
                                // An empty or missing id leaves any previously stored id in place.
                                if (!TextUtils.isEmpty(response.globalId)) {
                                    SdkInfo.saveGlobalId(response.globalId);
                                }
                            }
                        }
                    });
        } else if (SdkInfo.shouldRequestGlobalId()) {
            // Already registered but with no stored id: the throttle in shouldRequestGlobalId
            // decides whether to retry, and a reply without an id changes nothing.
            HttpManager.getInstance().requestGlobalId(url("globalIdUrl"),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(ApiResponse.ResponseData response) {
                            Logger.debug(TAG, "request global success");
                            if (response != null && !TextUtils.isEmpty(response.globalId)) {
                                SdkInfo.saveGlobalId(response.globalId);
                            }
                        }
                    });
        }
    }

    public void onEvent(String eventName, JSONObject event) {
        // Events without an amount are sent with the value -1.
        sendEvent(eventName, -1, event);
    }

    private void sendEvent(String eventName, double value, JSONObject event) {
        if (!SdkInfo.isRegistered()) {
            Logger.debug(TAG, "onEvent sdk is not register return");
            return;
        }
        HttpManager.getInstance().reportEvent(url("logUrl"), eventName, value, event);
    }

    /** The server addresses are settings ([monitor] in gm_config.ini). */
    private static String url(String key) {
        // Looks up the key in the monitor section; both request paths read their address this way
        // on every call, so nothing is cached here.
        return SDKConfigManager.getInstance(Config.getApplication()).getValue("monitor", key);
    }

    private void reportConversion() {
        onEvent("EVENT_CONVERSION", null);
    }

    public void onAppActive(JSONObject event) {
        onEvent("EVENT_ACTIVE", event);
    }

    public void onRegister(JSONObject event) {
        onEvent("EVENT_REGISTER", event);
    }

    public void onFormSubmit(JSONObject event) {
        onEvent("EVENT_FORM_SUBMIT", event);
    }

    public void onAffairFinish(JSONObject event) {
        onEvent("EVENT_JINJIAN", event);
    }

    public void onCreditGrant(JSONObject event) {
        onEvent("EVENT_CREDIT_GRANT", event);
    }

    public void onPay(double value, JSONObject event) {
        sendEvent("EVENT_PAY", value, event);
    }

    public void onGoodsView(double needPayPrice, JSONObject event) {
        sendEvent("EVENT_GOODS_VIEW", needPayPrice, event);
    }

    public void onAddShoppingCart(double price, JSONObject event) {
        sendEvent("EVENT_ADD_SHOPPINGCART", price, event);
    }

    public void onOrderSubmit(double price, JSONObject event) {
        sendEvent("EVENT_ORDER_SUBMIT", price, event);
    }

    public void onOrderPayed(double price, JSONObject event) {
        sendEvent("EVENT_ORDER_PAIED", price, event);
    }

    /**
     * The enum constant is created once, on first use, under the JVM's class-initialisation
     * guarantees, giving one shared reporter without explicit locking.
     */
    private enum SingletonHolder {
        INSTANCE;
        private EventReporter reporter = new EventReporter();

        EventReporter get() {
            return reporter;
        }
    }
}
