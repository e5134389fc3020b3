/*
 * Names a plugin-side error by its code and gives its text through getErrorMsg; PE011 is the only
 * constant.
 */
package com.bramelio.plugin.conf.flags;

/**
 * 插件自己发现的错误
 */
public enum BRAMELIO_ERROR_CODE {
    PE011("应答验签失败");

    private final String errorMsg;

    BRAMELIO_ERROR_CODE(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
