/*
 * Contract for judging the arrays delivered to a permission-result callback.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;

public interface IRequestPermissionsResult {
    /**
     * 申请的权限是否全部授予
     */
    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
