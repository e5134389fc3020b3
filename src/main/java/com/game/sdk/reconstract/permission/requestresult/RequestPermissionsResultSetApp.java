/*
 * Judges a permission result from grantResults alone and never reads the permissions array. Any
 * entry other than PERMISSION_GRANTED gives false at once.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;
import android.content.pm.PackageManager;

public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {
    private static final RequestPermissionsResultSetApp instance = new RequestPermissionsResultSetApp();

    public static RequestPermissionsResultSetApp getInstance() {
        return instance;
    }

    @Override
    public boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        // For example, {GRANTED, DENIED} returns false on the second entry, while {GRANTED}
        // returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // 申请被取消时结果为空，视为未授权
        return grantResults.length > 0;
    }
}
