/*
 * Contract for starting a channel payment from a game's SDKPayInfoBean; pay returns nothing.
 */
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKPayInfoBean;

/**
 * 渠道sdk支付接口
 */
public interface ISDKPay {
    void pay(SDKPayInfoBean payInfo);
}
