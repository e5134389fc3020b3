/*
 * Typed get/save pairs over one private preferences file, opened through the application context
 * on every call. Saves use apply, which updates memory at once and writes to disk in the
 * background, so a get right after a save already sees the new value.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.reconstract.base.Config;

/**
 * SDK 的偏好设置，存在应用的一个文件里
 */
public class SharedPreferencesUtil {
    /**
     * Renaming this file makes every stored value, such as the device guid, the login uid list and
     * the tip flags, read as missing.
     */
    private static final String FILE_NAME = "gm_sdk_preferences";

    private static SharedPreferences prefs() {
        return Config.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }
}
