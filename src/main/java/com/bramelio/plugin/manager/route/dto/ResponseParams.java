package com.bramelio.plugin.manager.route.dto;

/**
 * 交给商户的支付结果：respCode 为 "00" 表示支付成功
 */
public class ResponseParams {
    /**
     * On timeout or plugin error, respCode holds a BASIC_STATUS_CODE code such as "0002".
     */
    public String respCode;
    public String errorCode;
    public String respMsg;
}
