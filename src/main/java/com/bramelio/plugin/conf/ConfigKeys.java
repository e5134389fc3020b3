/*
 * Reads the plugin key from SDKConfigManager, section bramelio, using the context held by
 * BramelioPlugin, which stays null until init runs.
 */
package com.bramelio.plugin.conf;

import com.bramelio.plugin.api.BramelioPlugin;
import com.gm88.gmcore.SDKConfigManager;

public class ConfigKeys {

    /**
     * 与支付服务约定的密钥：加密订单、校验应答签名（gm_config.ini 的 [bramelio] key）
     */
    public static String getKey() {
        return SDKConfigManager.getInstance(BramelioPlugin.getInstance().getContext()).getValue("bramelio", "key");
    }
}
