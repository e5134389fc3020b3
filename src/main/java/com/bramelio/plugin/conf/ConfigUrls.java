/*
 * Both getters go through value, which asks SDKConfigManager with the context held by
 * BramelioPlugin, so they depend on init having run.
 */
package com.bramelio.plugin.conf;

import com.bramelio.plugin.api.BramelioPlugin;
import com.gm88.gmcore.SDKConfigManager;

/**
 * 支付服务地址（gm_config.ini 的 [bramelio]）
 */
public class ConfigUrls {

    /**
     * 下单地址：发送加密后的订单
     */
    public static String getAlipayIsvUrl() {
        return value("payUrl");
    }

    /**
     * 订单查询地址
     */
    public static String getQueryUrl() {
        return value("queryUrl");
    }

    /**
     * Shared lookup; the getters pass in the key names payUrl and queryUrl.
     */
    private static String value(String key) {
        return SDKConfigManager.getInstance(BramelioPlugin.getInstance().getContext()).getValue("bramelio", key);
    }
}
