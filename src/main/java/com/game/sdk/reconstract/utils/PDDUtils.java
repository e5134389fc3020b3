/*
 * Wraps the PAPAction library. initPDD starts it with the app id and secret from ConfigManager,
 * and the register and pay methods forward only when ConfigManager.isHasPDD() is true.
 */
package com.game.sdk.reconstract.utils;

import android.app.Application;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.valdanor.pap.action.PAPAction;
import com.valdanor.pap.action.PAPActionHelper;

public class PDDUtils {
    private static String TAG = PDDUtils.class.getName();

    public static void initPDD(Application context){
        ULogUtil.d(TAG, "开始进行PDD初始化");
        PAPAction.init(context,   ConfigManager.getInstance().getPDDAppId(context),   ConfigManager.getInstance().getPDDAppSecret(context));

    }

    /**
     * 创建角色/账号注册
     */
    public static void onRegister() {
        if (ConfigManager.getInstance().isHasPDD()) {
            PAPActionHelper.onEventRegister(3, true);
        }
    }

    /**
     * 支付
     */
    public static void onPay(boolean isSuccess, float payAmount) {
        if (ConfigManager.getInstance().isHasPDD()) {
            // Success is sent as 1 or 0, and the amount is cut to a whole number; for example,
            // 6.99f is sent as 6.
            PAPActionHelper.onEventOrderWay(isSuccess ? 1 : 0, (long) payAmount, true);
        }
    }
}
