/*
 * Static facade the game calls. login goes to the channel's user object, and every other
 * forwarding method goes to the channel's central object, both taken from SDKUtil on each call.
 * Results return through the GmListener given to setListener. showQuitDialg builds a confirm
 * dialog on the central object's current Activity and calls quit only from the positive button.
 */
package com.gm88.gmcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.gm88.thirdskeleton.SDKCentral;

import java.util.Map;

/**
 * 游戏调用sdk的入口，转给渠道实现（SDKUtil.getSDKCentral() / getSDKUser()）
 */
public class GM {

    public static void attachBaseContext(Context base) {
        SDKUtil.getSDKCentral().attachBaseContext(base);
    }

    public static void initApplication(Application application) {
        SDKUtil.getSDKCentral().initApplication(application);
    }

    public static void setListener(GmListener listener) {
        SDKUtil.getSDKCentral().setListener(listener);
    }

    public static void init(Activity activity) {
        SDKUtil.getSDKCentral().init(activity);
    }

    public static void login() {
        SDKUtil.getSDKUser().login();
    }

    public static void pay(Map<String, String> params) {
        SDKUtil.getSDKCentral().pay(params);
    }

    public static void onPause() {
        SDKUtil.getSDKCentral().onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKUtil.getSDKCentral().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 退出确认框，确定后回调游戏 500
     */
    public static void showQuitDialg() {
        // Shows a dialog, so it must be called on the UI thread while SDKCentral has a current
        // Activity.
        new AlertDialog.Builder(SDKCentral.getActivity())
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // quit runs only from this button; the cancel button has no listener and
                        // simply dismisses the dialog.
                        SDKUtil.getSDKCentral().quit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
