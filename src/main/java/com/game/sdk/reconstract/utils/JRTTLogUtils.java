/*
 * Wraps the AppLog analytics library. initLog builds an InitConfig from the app id and channel
 * held by ConfigManager and starts AppLog; it is the only place in this file that calls
 * AppLog.init. The purchase, register and custom-event methods forward to GameReportHelper or
 * AppLog only when ConfigManager.ismHasJrtt() is true, and otherwise do nothing.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.game.sdk.reconstract.manager.ConfigManager;

import org.json.JSONObject;

public class JRTTLogUtils {
    private static String TAG = JRTTLogUtils.class.getName();

    /**
     * Unlike the reporting methods, this does not check ismHasJrtt, so it initializes whenever it
     * is called.
     */
    public static void initLog(Context context) {
        ULogUtil.d(TAG, "开始进行今日头条初始化");
        InitConfig config = new InitConfig(ConfigManager.getInstance().getAId(context), ConfigManager.getInstance().getChannel(context));
        config.setUriConfig(0);
        // The library's own logging is turned on regardless of the debug setting.
        AppLog.setEnableLog(true);
        config.setEnablePlay(true);
        AppLog.init(context, config);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Only reports when ConfigManager says this SDK is enabled. The currency is fixed to RMB, and
     * paySuffixCode is sent both as content name and as content id.
     */
    public static void doLogPay(String paySuffixCode, int price, String orderNumber, boolean isSuccess, int payType) {
        if (ConfigManager.getInstance().ismHasJrtt()) {
            String currency = "RMB";//暂定默认人民币
            GameReportHelper.onEventPurchase
                    (
                            "purchase",
                            paySuffixCode,
                            paySuffixCode,
                            price,
                            orderNumber,
                            currency,
                            isSuccess,
                            payType
                    );

            // The fields are joined with no separators, so this log line is meant for a quick eye
            // check rather than for parsing.
            ULogUtil.d(TAG, "[doLogPay] : " + "purchase" + paySuffixCode + price + orderNumber + currency + isSuccess + payType);
        }
    }

    /**
     * 注册统计
     *
     * @param type 账号类型
     */
    public static void doRegister(String type, boolean isSuccess) {
        if (ConfigManager.getInstance().ismHasJrtt()) {
            // type is passed through as the account-type label together with the success flag.
            GameReportHelper.onEventRegister(type, isSuccess);
        }
    }

    /**
     * The event name and JSON are handed to AppLog unchanged.
     */
    public static void doGmEvent(String eventName, JSONObject eventJson) {
        if (ConfigManager.getInstance().ismHasJrtt()) {
            AppLog.onEventV3(eventName, eventJson);
        }
    }
}
