/*
 * Holds one request code, 100, used to match a permission request to its result callback.
 */
package com.game.sdk.reconstract.permission;

public class PermissionUtils {
    /**
     * 存储与手机状态权限的请求码
     */
    public static final int ResultCode1 = 100;
}
