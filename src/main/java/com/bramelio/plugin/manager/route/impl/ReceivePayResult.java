package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

/**
 * 商户接收支付结果（主线程回调）
 */
public interface ReceivePayResult {
    /**
     * Called once per pay call, posted to the main Looper.
     */
    void onBramelioTransResult(ResponseParams responseParams);
}
