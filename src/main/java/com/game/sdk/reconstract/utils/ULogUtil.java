/*
 * Debug logging gated by a settable level that uses android.util.Log constants.
 */
package com.game.sdk.reconstract.utils;

import android.util.Log;

/**
 * 按级别输出日志（级别同 android.util.Log，低于当前级别的不输出）
 */
public class ULogUtil {
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        // With the default VERBOSE, d prints; setting INFO or any higher level silences it.
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
