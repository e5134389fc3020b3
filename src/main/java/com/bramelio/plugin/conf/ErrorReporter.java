/*
 * Writes an exception's full stack trace to the plugin log at warning level.
 */
package com.bramelio.plugin.conf;

import android.util.Log;

import com.bramelio.plugin.log.LogUtils;

/**
 * 记录支付任务中的异常
 */
public class ErrorReporter {

    public static void report(Exception ex) {
        LogUtils.w("支付任务异常: " + Log.getStackTraceString(ex));
    }
}
