// Stand-in for the Bytedance AppLog SDK's game events: recorded in AppLog.calls.
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        AppLog.calls.add("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " " + isSuccess + " " + amount);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.calls.add("register " + method + " " + isSuccess);
    }
}
