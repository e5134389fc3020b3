/*
 * Holds static app and device details for outgoing reports and keeps the SDK's persisted flags.
 * init copies the configured app id, name, channel and debug switch and keeps the application
 * context, which the device lookups and the preferences store need, so init must run before those
 * are used. getValue is the lookup by field name, returning strings, boxed numbers or null for
 * unknown names. Registration state, the global id and the time of the last id request live in one
 * private preferences file, opened lazily by whichever method first needs it.
 */
package com.kwai.monitor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.monitor.util.DeviceUtil;
import com.kwai.monitor.util.Logger;
import com.kwai.monitor.util.NetworkUtil;
import com.kwai.monitor.util.OsUtil;
import com.kwai.monitor.util.SecurityUtil;
import com.kwai.monitor.log.TurboConfig;

import java.util.Locale;

public class SdkInfo {
    private static Context context;
    private static SharedPreferences preferences;
    private static String mAppId;
    private static String mAppName;
    private static String mChannel;

    public static void init(TurboConfig config) {
        // The application context lives as long as the process, unlike an activity context that
        // the config may carry.
        context = config.mContext.getApplicationContext();
        mAppId = config.mAppId;
        mAppName = config.mAppName;
        mChannel = config.mChannel;
        Logger.debugEnabled = config.mEnableDebug;
    }

    public static Object getValue(String key) {
        // Each name maps to one getter, and values are computed at call time, so eventTimestamp
        // and netType change between calls while the app fields stay fixed after init. Numeric
        // fields come back boxed, e.g. densityDpi as an Integer and eventTimestamp as a Long.
        switch (key) {
            case "appId":
                return getAppId();
            case "appName":
                return getAppName();
            case "appChannel":
                return getChannel();
            case "imei":
                return getImei();
            case "mac":
                return getMac();
            case "clientIp":
                return getClientIp();
            case "androidId":
                return getAndroidId();
            case "sdkVersion":
                return getSdkVersion();
            case "sdkVersionName":
                return getSdkVersionName();
            case "packageName":
                return getPackageName();
            case "osType":
                return getOsType();
            case "osVersion":
                return getOsVersion();
            case "deviceModel":
                return getDeviceModel();
            case "deviceBrand":
                return getDeviceBrand();
            case "deviceManufacturer":
                return getDeviceManufacturer();
            case "densityDpi":
                return getDensityDpi();
            case "displayH":
                return getDisplayH();
            case "displayW":
                return getDisplayW();
            case "language":
                return getLanguage();
            case "timezone":
                return getTimezone();
            case "cpuAbi":
                return getCpuAbi();
            case "region":
                return getRegion();
            case "rom":
                return getRom();
            case "eventTimestamp":
                return getEventTimestamp();
            case "netType":
                return getNetType();
            case "globalId":
                return getGlobalId();
            default:
                return null;
        }
    }

    private static String getAppId() {
        return mAppId;
    }

    private static String getAppName() {
        return mAppName;
    }

    private static String getChannel() {
        return mChannel;
    }

    private static String getImei() {
        // The raw identifier passes through SecurityUtil.encode before it leaves this class.
        return SecurityUtil.encode(DeviceUtil.getImei(context));
    }

    private static String getMac() {
        return DeviceUtil.getMac(context);
    }

    private static String getClientIp() {
        return DeviceUtil.getClientIp();
    }

    private static String getAndroidId() {
        return DeviceUtil.getAndroidId(context);
    }

    private static int getSdkVersion() {
        return 1;
    }

    private static String getSdkVersionName() {
        return "1.0.0";
    }

    private static String getPackageName() {
        return context.getPackageName();
    }

    private static String getOsType() {
        return "Android";
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String getDeviceModel() {
        return Build.MODEL;
    }

    private static String getDeviceBrand() {
        return Build.BRAND;
    }

    private static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    private static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    private static int getDensityDpi() {
        return DeviceUtil.getDensityDpi(context);
    }

    private static int getDisplayH() {
        return DeviceUtil.getDisplayHeight(context);
    }

    private static int getDisplayW() {
        return DeviceUtil.getDisplayWidth(context);
    }

    private static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    private static int getTimezone() {
        return DeviceUtil.getTimezone();
    }

    private static String getRom() {
        // Joins the two parts with one space.
        return OsUtil.getName() + " " + OsUtil.getVersion();
    }

    private static long getEventTimestamp() {
        return System.currentTimeMillis();
    }

    private static String getNetType() {
        return NetworkUtil.getNetType(context);
    }

    private static String getGlobalId() {
        // Each preferences method repeats this lazy open with the same file name, so they all
        // share one store.
        if (preferences == null) {
            preferences = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
        }
        // Returns the empty string, not null, when no id has been saved.
        return preferences.getString("ks_global_id", "");
    }

    public static void saveGlobalId(String globalId) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
        }
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // following read sees the new value.
        preferences.edit().putString("ks_global_id", globalId).apply();
    }

    public static void markRegistered() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
        }
        // Nothing in this class clears the flag, so once set, later starts skip the
        // first-registration branch.
        preferences.edit().putBoolean("ks_register_success", true).apply();
    }

    public static boolean isRegistered() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("ks_register_success", false);
    }

    /**
     * While no global id is stored, allows a new request at most once every three days.
     */
    public static boolean shouldRequestGlobalId() {
        // A stored id ends all retries.
        if (!TextUtils.isEmpty(getGlobalId())) {
            return false;
        }

        if (preferences == null) {
            preferences = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
        }

        // Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
        long requestInterval = 3 * 24 * 60 * 60 * 1000L;
        long lastRequestTime = preferences.getLong("ks_register_get_global_id_time", 0L);
        long currentTime = System.currentTimeMillis();
        // The first call with no recorded time only starts the clock and answers false, so the
        // first retry comes at least three days later.
        if (lastRequestTime == 0L) {
            preferences.edit().putLong("ks_register_get_global_id_time", currentTime).apply();
            return false;
        }

        // E.g. last request at T and now T + 259,200,000 gives true and moves the stamp to now; at
        // T + 259,199,999 it stays false and the stamp is unchanged.
        if (currentTime - lastRequestTime >= requestInterval) {
            preferences.edit().putLong("ks_register_get_global_id_time", currentTime).apply();
            return true;
        }

        return false;
    }
}
