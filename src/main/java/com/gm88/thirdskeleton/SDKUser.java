/*
 * Adapts the ISDKUser interface onto the Platform SDK through a lazily created singleton. Most
 * actions post a Runnable to the UI thread of SDKCentral's activity and forward to Platform there.
 * Login is blocked when Platform already reports a login or SDKCentral's initialisation has not
 * succeeded. Callers see login state through mIsLogin, which only loginVerify sets and
 * clearUserInfo clears. loginVerify builds its callback from mUserInfo, so setUserInfo must run
 * first. Several methods only log or post an empty Runnable.
 */
package com.gm88.thirdskeleton;

import com.game.sdk.Platform;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;

import org.json.JSONObject;

public class SDKUser implements ISDKUser {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SDKUser mInstance;
    /**
     * Class.toString yields "class " followed by the full name, and that is the log tag.
     */
    private static final String TAG = SDKUser.class.toString();

    //用户中心数据
    private SDKUserInfo mUserInfo = null;
    /**
     * This class's own login flag, separate from Platform.isLogin; it becomes true only in
     * loginVerify.
     */
    private boolean mIsLogin = false;

    private SDKUser() {
    }

    public static SDKUser getInstance() {
        if (mInstance == null) {
            mInstance = new SDKUser();
        }

        return mInstance;
    }

    @Override
    public void login() {
        SDKLog.d(TAG, "start login...");
        // Platform calls are made from the activity's UI thread; the login checks also run there,
        // when the Runnable executes.
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If Platform already reports a login, nothing is started and only a log line is
                // written.
                if(Platform.getInstance().isLogin()) {
                    SDKLog.d(TAG, "islogin...");
                } else {
                    if (SDKCentral.getInstance().isInitSucc()) {
                        Platform.getInstance().login();
                    } else {
                        // Before initialisation succeeds, the user gets a toast and no login is
                        // attempted.
                        ToastHelper.toast(SDKCentral.getActivity(), "");
                        SDKLog.d(TAG, "请初始化成功后再调用登录...");
                    }
                }
            }
        });
    }

    @Override
    public void logout() {
        SDKLog.d(TAG, "logout...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only forwards when Platform reports a login; mUserInfo and mIsLogin stay as they
                // are until clearUserInfo.
                if(Platform.getInstance().isLogin()) {
                    Platform.getInstance().logout();
                }
            }
        });
    }

    @Override
    public void loginSwitch() {
        SDKLog.d(TAG, "loginSwitch...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switching accounts is forwarded only while Platform reports a login.
                if(Platform.getInstance().isLogin()) {
                    //登录切换
                    Platform.getInstance().loginSwitch();
                }
            }
        });
    }

    @Override
    public boolean isLogin() {
        // Reads the local flag, so it stays false after a Platform login until loginVerify runs.
        return mIsLogin;
    }

    @Override
    public void showUserCenter() {
        SDKLog.d(TAG, "showUserCenter... ");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public SDKUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void creatRole() {
        SDKLog.d(TAG, "creatRole...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwarded without any login or init check.
                Platform.getInstance().creatRole();
            }
        });
    }

    @Override
    public void overBeginnerGuide() {
        SDKLog.d(TAG, "overBeginnerGruid...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().overBeginnerGuide();
            }
        });
    }

    @Override
    public void setUserInfo(SDKUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    @Override
    public void registRealName() {
        SDKLog.d(TAG, "registRealName...");
    }

    @Override
    public void antiAddiction() {
        SDKLog.d(TAG, "antiAddiction...");
    }

    /**
     * 显示Toolbar
     */
    @Override
    public void showToolBar() {
        SDKLog.d(TAG, "showToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows Platform's floating view attached to the current activity.
                Platform.getInstance().startFloatView(SDKCentral.getActivity());
            }
        });
    }

    /**
     * 隐藏Toolbar
     */
    @Override
    public void hideToolBar() {
        SDKLog.d(TAG, "hideToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void loginVerify() {
        // Marks the user logged in and reports uid, name, session and token from mUserInfo through
        // SDKCentral.makeCallBack.
        SDKLog.d(TAG, "start to loginVerify...");

        //登录流程走完开始回调初始化
        mIsLogin = true;

        JSONObject loginJson = new JSONObject();
        // If mUserInfo is null, the first getter throws; the catch logs it and the callback still
        // goes out with only status set.
        try {
            loginJson.put("status", true);
            loginJson.put("uid", mUserInfo.getUid());
            loginJson.put("nickname", mUserInfo.getUserName());
            loginJson.put("", mUserInfo.getSeesionId());
            loginJson.put("token", mUserInfo.getAccessToken());
        } catch (Exception e) {
            SDKLog.w(TAG, "build login callback result error, ", e);
        }

        // The JSON is logged at warning level and then passed on, even when building it stopped
        // part way.
        SDKLog.w(TAG, loginJson.toString());
        //回调完成
        SDKCentral.makeCallBack(200, loginJson.toString());
    }

    @Override
    public void bindVisitor() {

    }

    @Override
    public void showAd(String adId, String extendParams) {

    }

    @Override
    public void showShare(String extendParams, String extendParams1) {

    }

    /**
     * Undoes loginVerify: isLogin returns false and getUserInfo returns null afterwards.
     */
    void clearUserInfo() {
        mUserInfo = null;
        mIsLogin = false;
    }
}
