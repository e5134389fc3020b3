/*
 * Device and app facts for the SDK: a random per-install id kept in the SDK preferences, the build
 * model and maker, the app version name, and the phone number. Lookups that fail come back as "".
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.game.sdk.reconstract.base.Config;

import java.util.UUID;

/**
 * 设备信息：guid 首次生成后存在偏好设置里
 */
public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getName();

    public static String getGuid() {
        // The first call generates a random UUID and saves it under gm_device_guid. Later calls
        // return the saved value, so the id stays fixed until the app's data is cleared.
        String guid = SharedPreferencesUtil.getString("gm_device_guid", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            SharedPreferencesUtil.saveString("gm_device_guid", guid);
        }
        return guid;
    }

    public static String getDeviceModelName() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturerName() {
        return Build.MANUFACTURER;
    }

    public static String getAppVersionName() {
        try {
            // Reads versionName of this app's own package; any exception during the lookup returns
            // "".
            return Config.getApplication().getPackageManager().getPackageInfo(Config.getApplication().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机号码，取不到时为 ""
     */
    public static String getPhoneNumber() {
        String number = null;
        try {
            number = ((TelephonyManager) Config.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Exception e) {
            ULogUtil.d(TAG, "getPhoneNumber: " + e);
        }
        // Both a null result and an exception give "", so callers never receive null.
        return number == null ? "" : number;
    }
}
