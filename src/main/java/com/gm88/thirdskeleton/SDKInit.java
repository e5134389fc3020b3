/*
 * Connects the Platform SDK to the game. init runs after SDKCentral.init has stored the activity.
 * It sets the debug flag from config, then on the activity's UI thread enables automatic login,
 * registers the login, logout, purchase, init and real-name callbacks, and calls initPlatform with
 * the configured app id. Each callback turns a platform event into a SDKCentral.makeCallBack code.
 * Login success also fills the stored SDKUserInfo and starts SDKUser.loginVerify. The
 * application-level hooks forward directly to GMSDK.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.game.sdk.GMSDK;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmutils.SDKLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 渠道sdk初始化类
 */
public class SDKInit {
    private static final String TAG = SDKInit.class.toString();

    /**
     * 初始化中心方法，给init使用
     */
    protected static void init() {
        SDKLog.d(TAG, "start init    LioN");
        // The activity is read from SDKCentral, so SDKCentral.init or setActivity must have run
        // first; otherwise init logs and stops.
        final Activity activity = SDKCentral.getActivity();
        if (activity == null) {
            SDKLog.e(TAG, "init failed, context is null !!!");
            return;
        }

        // The debug flag is set before anything else on the platform is touched.
        getDebug(activity);
        SDKLog.d(TAG, "debug   " + Config.isDebug());

        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it, so the platform may be set up after init returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All callbacks are registered before initPlatform is called below.
                Platform.getInstance().setShouldShowLoginViewAuto(true);
                // 设置渠道的回调
                Platform.getInstance().setCallbacks(new LoginCallback() {
                    @Override
                    public void loginSuccess(User user) {
                        SDKLog.d(TAG, "login succ...");
                        // Reuses the stored user info when there is one, else creates it. Account
                        // and uid both get the platform uid.
                        SDKUserInfo sdkUser = SDKUser.getInstance().getUserInfo();
                        if (sdkUser == null) {
                            sdkUser = new SDKUserInfo();
                        }
                        sdkUser.setUserName(user.getNickName());
                        sdkUser.setAccessToken(user.getToken());
                        sdkUser.setSeesionId(user.getSid());
                        sdkUser.setUid(user.getUid());
                        sdkUser.setAccount(user.getUid());
                        // The user info is stored before loginVerify is called.
                        SDKUser.getInstance().setUserInfo(sdkUser);

                        SDKUser.getInstance().loginVerify();
                    }

                    @Override
                    public void loginFail(String s) {
                        SDKLog.d(TAG, "login failed...:" + s);
                        // Login failure is reported as code 201, with the platform message
                        // appended.
                        SDKCentral.makeCallBack(201,
                                "登陆验证失败:" + s);
                    }

                    @Override
                    public void loginCancel(String s) {
                        SDKLog.d(TAG, "loginCancel...:" + s);
                        // Login cancel is reported as code 202, with the platform message
                        // appended.
                        SDKCentral.makeCallBack(202,
                                "登陆验证取消:" + s);
                    }
                }, new LogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        // The user info is cleared before the 300 callback, so the listener
                        // already sees the logged-out state.
                        SDKUser.getInstance().clearUserInfo();
                        SDKCentral.makeCallBack(300, "User logout Succ...");
                    }

                    @Override
                    public void onLogoutFail() {
                        SDKCentral.makeCallBack(301, "User logout Failed...");
                    }
                }, new PurchaseCallback() {
                    @Override
                    public void onSuccess(String orderNo, Purchase purchase) {
                        // Success sends code 400 with an empty payload; orderNo and purchase are
                        // not passed on.
                        SDKCentral.makeCallBack(400, "");
                    }

                    @Override
                    public void onFail(String msg) {
                        SDKCentral.makeCallBack(401, "pay failed:" + msg);
                    }

                    @Override
                    public void onCancel(String msg) {
                        SDKCentral.makeCallBack(402, "pay cancel:" + msg);
                    }
                }, new InitCallback() {
                    @Override
                    public void initSuccess() {
                        // The flag is set before the callback, so a listener can query isInitSucc
                        // inside it.
                        SDKCentral.getInstance().setInitSucc(true);
                        SDKCentral.makeCallBack(100, "INIT_SUCCESS");
                    }

                    @Override
                    public void initFail() {
                        SDKCentral.getInstance().setInitSucc(false);
                        SDKCentral.makeCallBack(101, "INIT_FALIED");
                    }
                }, new RegistRealNameCallback() {
                    @Override
                    public void registRealNameSuccChild() {
                        // All real-name results share code 609, and the payload tells them apart:
                        // 601 child, 602 minor, 603 adult, 600 failed.
                        SDKCentral.makeCallBack(609, 601);
                    }

                    @Override
                    public void registRealNameSuccMinor() {
                        SDKCentral.makeCallBack(609, 602);
                    }

                    @Override
                    public void registRealNameSuccAudlt() {
                        SDKCentral.makeCallBack(609, 603);
                    }

                    @Override
                    public void registRealNameFailed() {
                        SDKCentral.makeCallBack(609, 600);
                    }
                });
                // Uses the same activity and the app id from its config.
                Platform.getInstance().initPlatform(activity, SDKConfigManager.getInstance(activity).getAppId());
                SDKLog.d(TAG,"初始化完成");
            }

        });

    }

    public static void getDebug(Context context) {
        SDKLog.e(TAG, "start  getDebug");
        // Only an appMode of exactly "release" in section "gameinfo" turns debug off; any other
        // value turns it on.
        if (SDKConfigManager.getInstance(context).getValue("gameinfo", "appMode").equals("release")) {
            Config.setIsDebug(false);
        } else {
            Config.setIsDebug(true);
        }
    }


    /**
     * 初始化Application
     *
     * @param context
     */
    protected static void initApplication(Application context) {
        // Passed straight to GMSDK.initApp.
        GMSDK.initApp(context);
    }


    /**
     * 初始化attachBaseContext
     *
     * @param context
     */
    protected static void attachBaseContext(Context context) {
        // Passed straight to GMSDK.attachBaseContext.
        GMSDK.attachBaseContext(context);
    }

    protected static void initApp(Context context) {
    }

    private static void initMiliModels(Context context) {
        // Reads a list of class names from config and calls each class's static init(Context) by
        // reflection. A null list means there is nothing to do.
        List<String> modelNames = SDKConfigManager.getInstance(context).readMiliModels();
        if (modelNames == null) {
            return;
        }
        for (String modelName : modelNames) {
            try {
                Class<?> miliModel = Class.forName(modelName);
                Method method = miliModel.getDeclaredMethod("init", new Class[]{Context.class});
                method.invoke(miliModel, context);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error，" + " model name:" + modelName, e);
            }
        }
    }
}
