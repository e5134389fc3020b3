/*
 * Contract for checking permissions and asking for them where needed; RequestPermissions
 * implements it.
 */
package com.game.sdk.reconstract.permission.request;

import android.app.Activity;

public interface IRequestPermissions {
    /**
     * 全部已授权时返回 true；否则向 Activity 申请缺少的权限并返回 false
     */
    boolean requestPermissions(Activity activity, String[] permissions, int requestCode);
}
