/*
 * Static helpers for the app's foreground state and its login entry points. A lifecycle callback
 * registered on the Application stores the class name of the most recently resumed activity in a
 * shared static field, which getTopActivity reads back. showLoginTypes toggles two login entry
 * views according to ConfigManager settings.
 */
package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.ConfigManager;

public class AppInfoUtils {
    /**
     * Written by the lifecycle callbacks; null before the first resume and between a pause of the
     * recorded activity and the next resume.
     */
    private static String topActivity;

    /**
     * 记下前台的 Activity（Config.setApplication 时开始）
     */
    public static void watchActivities(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the paused activity is the recorded one, so a late pause from
                // an older activity cannot wipe a newer entry; two instances of the same class
                // share one name.
                if (activity.getClass().getName().equals(topActivity)) {
                    topActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 前台 Activity 的类名，没有时为 null
     */
    public static String getTopActivity(Context context) {
        return topActivity;
    }

    /**
     * 按配置的登录方式显示快速登录与其他登录方式入口
     */
    public static void showLoginTypes(TextView quickLogin, LinearLayout otherWays) {
        // Quick login shows only when both the fast-login flag and the fastlogin type are enabled.
        boolean fast = ConfigManager.getInstance().isUseFastLogin() && ConfigManager.hasLoginType("fastlogin");
        quickLogin.setVisibility(fast ? View.VISIBLE : View.GONE);
        // The other-ways row appears if either qq or weibo is configured.
        boolean other = ConfigManager.hasLoginType("qq") || ConfigManager.hasLoginType("weibo");
        otherWays.setVisibility(other ? View.VISIBLE : View.GONE);
    }
}
