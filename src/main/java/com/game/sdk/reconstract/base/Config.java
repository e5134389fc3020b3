/*
 * Static SDK configuration for the whole process. The Application, game id and debug flag are set
 * at runtime and kept in memory. Hosts, versions and package values are read from the [sdk]
 * section through SDKConfigManager, and resource names are resolved to ids in the application's
 * package. The [sdk] getters and the resource lookups all go through the stored application, so
 * setApplication must run before them; isAccessThirdSdk uses the context passed to it instead.
 */
package com.game.sdk.reconstract.base;

import android.app.Application;
import android.content.Context;

import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.gm88.gmcore.SDKConfigManager;

/**
 * SDK 全局配置：地址、版本等读自 assets/gm_config.ini（经 SDKConfigManager），
 * 游戏 id 与调试开关为运行时状态；资源按名字在应用包内查找。
 */
public class Config {
    private static Application application;
    private static String gameId;
    private static boolean isDebug;

    public static void setApplication(Application app) {
        application = app;
        AppInfoUtils.watchActivities(app);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Reads one key of the [sdk] section. This class keeps no cache, so each getter asks
     * SDKConfigManager again on every call.
     */
    private static String sdk(String key) {
        return SDKConfigManager.getInstance(application).getValue("sdk", key);
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String id) {
        gameId = id;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static String getPromote() {
        return sdk("promote");
    }

    public static String getSDKVersion() {
        return sdk("sdkVersion");
    }

    public static String getPackageName() {
        return sdk("packageName");
    }

    public static String getPaybill() {
        return sdk("paybill");
    }

    public static String getApiHost() {
        return sdk("apiHost");
    }

    public static String getThirdLoginHost() {
        return sdk("thirdLoginHost");
    }

    /**
     * 第三方 SDK（"tc"、"uc"、"pdd"）是否接入，读 [switch] 下同名开关
     */
    public static boolean isAccessThirdSdk(Context context, String key) {
        // Only the exact lowercase string "true" turns a switch on; a missing key, "TRUE" or "1"
        // all read as off.
        return "true".equals(SDKConfigManager.getInstance(context).getValue("switch", key));
    }

    /**
     * Android's getIdentifier returns 0 when no resource of that name and type exists, so an
     * unknown name gives callers 0 rather than an exception.
     */
    private static int getResId(String name, String type) {
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }

    public static int getLayoutByName(String name) {
        return getResId(name, "layout");
    }

    public static int getIdByName(String name) {
        return getResId(name, "id");
    }

    public static int getDrawableByName(String name) {
        return getResId(name, "drawable");
    }

    public static int getAnimByName(String name) {
        return getResId(name, "anim");
    }

    public static int getStyleByName(String name) {
        return getResId(name, "style");
    }

    public static int getStringByName(String name) {
        return getResId(name, "string");
    }
}
