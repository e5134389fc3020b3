/*
 * Singleton implementation of ISDKCentral that keeps the game's listener, its activity and an init
 * flag. init requires a listener to be set first, stores the activity and hands off to SDKInit,
 * which reads the activity back through getActivity. Payments go through SDKUtil's bean builders
 * to SDKPay, a few lifecycle events and role data are forwarded to Platform, and config values are
 * looked up with the stored activity. Results reach the game through makeCallBack, which wraps a
 * code and a payload in a Message for the listener.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.NonNull;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmutils.SDKLog;

import java.util.Map;

/**
 * 渠道sdk中心接口.
 */
public class SDKCentral implements ISDKCentral {
    /**
     * Class.toString yields "class " followed by the full class name, so log tags carry that
     * prefix.
     */
    private final static String TAG = SDKCentral.class.toString();

    private static SDKCentral mInstance;
    private GmListener mListener;
    private Activity mActivity;
    private boolean initSucc = false;

    private SDKCentral() {
    }

    /**
     * Created lazily on first call; SDKUtil reaches this method by reflection.
     */
    public static SDKCentral getInstance() {
        if (mInstance == null)
            mInstance = new SDKCentral();
        return mInstance;
    }

    /**
     * Returns the activity passed to setActivity or init, or null before either has been called.
     * Config lookups and SDKInit depend on it.
     */
    public static Activity getActivity() {
        return getInstance().mActivity;
    }


    public void setListener(GmListener listener) {
        // A null listener is logged and ignored, and any listener set earlier is kept.
        if (listener == null) {
            SDKLog.d(TAG, "回调不能为空，请设置listener");
        } else {
            this.mListener = listener;
        }
    }

    @Override
    public void setActivity(Activity activity) {
        // A null activity is logged and ignored, keeping the previous one.
        if (activity == null) {
            SDKLog.d(TAG, "[setActivity]  activity is null");
        } else {
            this.mActivity = activity;
        }
    }

    @Override
    public void initApplication(Application application) {
        SDKLog.d(TAG, "init Application ... ");
        SDKInit.initApplication(application);
    }

    /**
     * Set by SDKInit's init callbacks: true after initSuccess, false after initFail, and false
     * until either arrives.
     */
    public boolean isInitSucc() {
        return initSucc;
    }

    public void setInitSucc(boolean initSucc) {
        this.initSucc = initSucc;
    }

    protected GmListener getListener() {
        return mListener;
    }

    @Override
    public void attachBaseContext(Context base) {
        SDKInit.attachBaseContext(base);
    }

    public void init(Activity activity) {
        // Without a listener, init only logs a warning and returns, so setListener must come
        // first.
        if (!hasSetListener()) {
            return;
        }

        String miliVersionName = SDKConfigManager.getInstance(activity).getMiliSdkVersionName();
        SDKLog.d(TAG, "start to init MiliSdk. versionName：" + miliVersionName);

        SDKLog.d(TAG, "init ... ");
        // The activity must be stored before SDKInit.init, which reads it through getActivity and
        // aborts if it is null.
        this.mActivity = activity;
        SDKInit.init();
    }

    private boolean hasSetListener() {
        if (null == mListener) {
            SDKLog.w(TAG, "did not set the listener. init failed");
            return false;
        }
        return true;
    }

    @Override
    public void pay(final Map<String, String> params) {
        SDKLog.d(TAG, "pay with map params...");
        // The map is turned into a bean, so keys missing from it reach SDKPay as null fields.
        SDKPayInfoBean payInfoBean = SDKUtil.buildSDKPayInfoBean(params);
        SDKPay.getInstance().pay(payInfoBean);
    }

    @Override
    public void pay(final String payInfo) {
        SDKLog.d(TAG, "pay with json params...");
        // If the JSON cannot be parsed, the partly filled bean is still passed to SDKPay.
        SDKPayInfoBean payInfoBean = SDKUtil.buildSDKPayInfoBean(payInfo);
        SDKPay.getInstance().pay(payInfoBean);
    }

    @Override
    public void onStart() {
        SDKLog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume");
        // Uses the stored activity, not a parameter, since onResume receives none.
        Platform.getInstance().floatResume(getActivity());
    }

    @Override
    public void onRestart() {
        SDKLog.d(TAG, "onRestart");
    }

    @Override
    public void onAttachedToWindow() {
        SDKLog.d(TAG, "onAttachedToWindow");

    }

    @Override
    public void onPause() {
        SDKLog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        SDKLog.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        SDKLog.d(TAG, "onDestroy");
        Platform.getInstance().exitApp();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.d(TAG, "onNewIntent");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.d(TAG, "onActivityResult");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SDKLog.d(TAG, "onRequestPermissionsResult");
        Platform.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onBackPressed() {
        SDKLog.d(TAG, "onBackPressed");
        // Back press does not finish the activity here; it only asks for the quit dialog.
        quitDialog();
    }

    /**
     * 跑去ui线程，弹出退出对话框
     */
    public void quitDialog() {
        /**go to mainlooper*/
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GM.showQuitDialg();
            }
        });
    }

    @Override
    public void quit() {
        // Reports code 500 with "game_exit" to the listener, if one is set.
        makeCallBack(500, "game_exit");
    }

    @Override
    public String getAppId() {
        // App id, app key and channel id all come from the config manager for the stored activity.
        return SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId();
    }

    @Override
    public String getAppKey() {
        return SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppKey();
    }

    @Override
    public String getChannelId() {
        return SDKConfigManager.getInstance(SDKCentral.getActivity()).getChannelId();
    }

    @Override
    public String getChannel(Activity activity) {
        return null;
    }


    @Override
    public String getUserId() {
        // Returns "" unless a user is logged in and has user info. Otherwise it returns the
        // account, which SDKInit sets to the platform uid on login.
        if (!SDKUser.getInstance().isLogin()) {
            SDKLog.w(TAG, "user is not on login success status");
            return "";
        }
        SDKUserInfo user = SDKUser.getInstance().getUserInfo();
        if (user == null) {
            SDKLog.w(TAG, "userInfo is null");
            return "";
        }

        return user.getAccount();
    }

    @Override
    public void submitRoleInfo(Map<String, String> roleMap) {
        // Reads dataType, roleLevel, roleName and roleId from the map.
        String submitType = roleMap.get("dataType");
        String game_level = roleMap.get("roleLevel");
        String role_name = roleMap.get("roleName");
        ULogUtil.d(TAG,"dataType -->" + submitType + "/t  game_level-->" + game_level + "/t role_name-->" + role_name);
        // An absent or empty roleName falls back to the logged-in user's name.
        if (role_name == null || role_name.isEmpty() || role_name.equals("")){
            role_name =  SDKUser.getInstance().getUserInfo().getUserName();
        }
        String server_id = roleMap.get("zoneName");
        // For dataType "2", the role is created first; updateRole then runs for every dataType.
        if(submitType.equals("2")){
            Platform.getInstance().creatRole();
        }
        Platform.getInstance().updateRole(roleMap.get("roleId"), role_name, game_level);
    }

    @Override
    public void submitRoleInfo(String roleInfo) {

    }

    @Override
    public boolean requestPermissions(Activity activity) {
        return false;
    }


    /**
     * Wraps the code in Message.what and the payload in Message.obj, then calls the listener on
     * the caller's thread. Without a listener, the event is only logged. Codes sent: 100/101 init,
     * 201/202 login, 300/301 logout, 400–402 pay, 500 exit and 609 real-name.
     */
    protected static void makeCallBack(int callBackCode, Object obj) {
        if (getInstance().getListener() == null) {
            SDKLog.w(TAG, "game did not set the listener...");
        } else {
            Message msg = new Message();
            msg.what = callBackCode;
            msg.obj = obj;
            getInstance().getListener().onCallBack(msg);
        }
    }

    public void initGM(Context base) {

    }

    public void setShareBitmap(Bitmap bitmap) {

    }
}
