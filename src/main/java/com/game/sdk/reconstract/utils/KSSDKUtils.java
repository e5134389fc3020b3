/*
 * Wraps the TurboAgent analytics library. initKS builds a TurboConfig from ConfigManager's app id
 * and app name, Config's promote channel and the debug flag, then initializes the agent and at
 * once reports app activation. The register, pay, form and custom-event methods forward only when
 * ConfigManager.isHasKS() is true; initKS itself does not check that flag.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.json.JSONObject;

public class KSSDKUtils {
    private static String TAG = KSSDKUtils.class.getName();

    public static void initKS(Context context){
        ULogUtil.d(TAG, "开始进行快手初始化");
        TurboConfig config = TurboConfig.TurboConfigBuilder
                .create(context)
                .setAppId(ConfigManager.getInstance().getKSAppId(context))
                .setAppName(ConfigManager.getInstance().getKSAppName(context))
                .setAppChannel(Config.getPromote())
                .setEnableDebug(Config.isDebug())//随 Config.isDebug()：appMode 为 release（正式上线）时为false
                .build();
        // init runs before onAppActive so that the activation event goes to the configured agent.
        TurboAgent.init(config);
        TurboAgent.onAppActive();
    }

    public static void onRegister(){
        if(ConfigManager.getInstance().isHasKS()) {
            TurboAgent.onRegister();
        }
    }

    public static void onPay(double money){
        if(ConfigManager.getInstance().isHasKS()) {
            TurboAgent.onPay(money);
        }
    }

    public static void onFormSubmit(double money){
        if(ConfigManager.getInstance().isHasKS()) {
            TurboAgent.onFormSubmit();
        }
    }

    public static void onEvent(String eventName, JSONObject jsonObject){
        if(ConfigManager.getInstance().isHasKS()){
            // A failure while sending a custom event is only printed, so it never reaches the
            // caller.
            try {
                TurboAgent.onEvent(
                        eventName, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
