package com.kwai.monitor.util;

import android.os.Build;

/**
 * The ROM: its maker's name and its build's display version.
 */
public class OsUtil {

    /**
     * Both are static build constants, so neither changes while the app runs.
     */
    public static String getName() {
        return Build.MANUFACTURER;
    }

    public static String getVersion() {
        return Build.DISPLAY;
    }
}
