package com.kwai.monitor.util;

import android.util.Log;

/**
 * Logs of the monitor SDK; debug lines only while debugEnabled is set (SdkInfo.init sets it).
 */
public class Logger {
    /**
     * Public and static, so any code can switch debug output at runtime. info logs regardless of
     * it.
     */
    public static boolean debugEnabled;

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
