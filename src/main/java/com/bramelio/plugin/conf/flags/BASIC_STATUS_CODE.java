/*
 * Three task outcome classes, each carrying a four-digit code that BaseTask copies into respCode
 * for errors and timeouts.
 */
package com.bramelio.plugin.conf.flags;

/**
 * 任务的结果类别
 */
public enum BASIC_STATUS_CODE {
    HANDLE_SUCCESS("0000"),
    HANDLE_ERROR("0001"),
    HANDLE_NET_TIME_OUT("0002");

    private final String code;

    BASIC_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
