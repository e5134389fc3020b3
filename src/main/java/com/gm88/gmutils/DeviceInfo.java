/*
 * Reads the ANDROID_ID from secure settings through the given context's resolver; the result can
 * be null.
 */
package com.gm88.gmutils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /**
     * 设备id（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
