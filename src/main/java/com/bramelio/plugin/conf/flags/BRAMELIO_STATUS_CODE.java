/*
 * SUCCESS carries an empty code, matching the empty value IPPackDataManager yields for
 * "responseCode=" in a reply.
 */
package com.bramelio.plugin.conf.flags;

/**
 * 支付服务应答的 responseCode
 */
public enum BRAMELIO_STATUS_CODE {
    /**
     * 请求已受理：responseCode 为空
     */
    SUCCESS("");

    private final String code;

    BRAMELIO_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
