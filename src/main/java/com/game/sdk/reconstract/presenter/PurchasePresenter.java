/*
 * initNowPay stores the plugin's singleton in a static field. doPay stores the order in
 * ConfigManager before it launches PurchaseActivity, so the order is in place when the page
 * starts.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Intent;

import com.bramelio.plugin.api.BramelioPlugin;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseActivity;

/**
 * 支付入口：准备支付插件，保存订单并打开支付页。
 */
public class PurchasePresenter {
    public static BramelioPlugin mBramelioPlugin;

    public static void initNowPay(Activity activity) {
        mBramelioPlugin = BramelioPlugin.getInstance();
    }

    public static void doPay(Activity activity, Purchase purchase) {
        ConfigManager.getInstance().setmPurchase(purchase);
        activity.startActivity(new Intent(activity, PurchaseActivity.class));
    }
}
