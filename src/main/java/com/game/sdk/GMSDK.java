/*
 * Starts a game SDK inside a host Application and keeps the device's OAID identifier in static
 * state. attachBaseContext loads the identifier library, swallowing any exception. initApp then
 * sets the WebView data directory, stores the application in Config and installs the crash
 * handler. It starts the ad and tracking SDKs enabled in config, then the Unicorn customer-service
 * client, then asks MiitHelper for device IDs. The OAID arrives through the updater callback,
 * while support status and error code come in through setIsSupportOaid; getOaidss combines them.
 */
package com.game.sdk;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.WebView;

import com.bun.miitmdid.core.JLibrary;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.utils.CrashHandler;
import com.game.sdk.reconstract.utils.GlideImageLoader;
import com.game.sdk.reconstract.utils.MiitHelper;
import com.game.sdk.reconstract.utils.PDDUtils;
import com.game.sdk.reconstract.utils.UCUtils;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.apicloud.QYResUtils;
import com.qq.gdt.action.GDTAction;

public class GMSDK {

    /**
     * Stays 0 until the two-argument setIsSupportOaid runs, so getErrorCode returns "0" before
     * then.
     */
    private static int errorCode;
    /**
     * Starts true, so getOaidss returns the raw oaid, which may still be null, until a setter
     * clears this flag.
     */
    private static boolean isSupportOaid = true;
    private static String oaid;
    /**
     * MiitHelper calls this back after getDeviceIds in initApp; before the callback, oaid is null.
     */
    private static MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(@NonNull String oaid) {
            GMSDK.oaid = oaid;
        }
    };

    public static void attachBaseContext(Context context) {
        try {
            // Any exception is printed and swallowed, so host startup goes on even if the library
            // fails to load.
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initApp(Application application) {
        Log.d(GMSDK.class.getName(), "GMSDK.class.getName()");
        Log.d(GMSDK.class.getName(), Config.isAccessThirdSdk(application, "tc") + "");
        // Runs before the other SDKs start, because Android only accepts a WebView data directory
        // suffix before any WebView is used in the process.
        initWebView(application);
        Config.setApplication(application);
        CrashHandler.getInstance().init(application);
        // Each tracking SDK starts only when Config enables its key, here "tc", "uc" and "pdd" in
        // turn.
        if (Config.isAccessThirdSdk(application, "tc")) {
            GDTAction.init(application, ConfigManager.getInstance().getSdkTcActionsetid(application), ConfigManager.getInstance().getSdkTcAppsecretkey(application));
        }
        if (Config.isAccessThirdSdk(application, "uc")) {
            UCUtils.initUC(application);
        }
        if (Config.isAccessThirdSdk(application, "pdd")) {
            PDDUtils.initPDD(application);
        }
        Unicorn.init(application, "YOUR_QIYU_APP_KEY", options(), new GlideImageLoader(application));
        QYResUtils.init(application);
        // The result is not returned here; it reaches oaid only through appIdsUpdater.
        new MiitHelper(appIdsUpdater).getDeviceIds(application);
    }

    @TargetApi(28)
    private static void initWebView(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(context);
            // The suffix is applied only when the current process name differs from the package
            // name, so each secondary process gets its own data directory and the main one keeps
            // the default.
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds the running process whose pid matches this one; returns null for a null context or
     * when no entry matches.
     */
    private static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }

    public static String getOaidss() {
        // Gives an empty string when OAID is unsupported, otherwise the stored oaid, which is null
        // until the callback fires.
        return isSupportOaid() ? getOaid() : "";
    }

    private static YSFOptions options() {
        // Turns off vibration for status-bar notifications and uses a default power-saving config.
        YSFOptions ySFOptions = new YSFOptions();
        ySFOptions.statusBarNotificationConfig = new StatusBarNotificationConfig();
        ySFOptions.statusBarNotificationConfig.vibrate = false;
        ySFOptions.savePowerConfig = new SavePowerConfig();
        return ySFOptions;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        GMSDK.isSupportOaid = isSupportOaid;
    }

    /**
     * Sets both fields, whereas the one-argument overload leaves errorCode unchanged.
     */
    public static void setIsSupportOaid(boolean isSupportOaid, int errorCode) {
        GMSDK.isSupportOaid = isSupportOaid;
        GMSDK.errorCode = errorCode;
    }
}
