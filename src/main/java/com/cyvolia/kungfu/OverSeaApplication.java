/*
 * Application entry that installs MultiDex and hands the base context to GM in attachBaseContext,
 * before any other code runs. Once the application is created, it logs ConfigManager's PDD app id
 * and calls GM.initApplication.
 */
package com.cyvolia.kungfu;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.gm88.gmcore.GM;
import com.gm88.gmutils.SDKLog;

public class OverSeaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKLog.d("OverSeaApplication", ConfigManager.getInstance().getPDDAppId(this));
        GM.initApplication(this);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        GM.attachBaseContext(base);
    }
}
