/*
 * loginAccount fills the session, logoutAccount clears it and getUser refreshes it. All three work
 * through UserModel's singleton.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 登录界面的入口，以及登录、注销后的会话处理。
 */
public class UserPresenter {
    private static final String TAG = UserPresenter.class.getName();

    public static void showLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, UserActivity.class);
        // The extra tells UserActivity to open in its login view.
        intent.putExtra("data_for_user_activity_view_type", UserActivity.LOGIN);
        activity.startActivity(intent);
    }

    public static boolean isLogin() {
        return UserModel.getInstance().isLogin();
    }

    /**
     * 登录或注册成功：保存会话和账号，记下登录方式（loginType 为 null 时不改），
     * 通知游戏，开始心跳，并取回实名状态
     */
    public static void loginAccount(User user, String loginType) {
        ULogUtil.d(TAG, "[loginAccount] uid:" + user.getUid());
        // The session is filled before the game callback, so UserModel.isLogin is already true
        // inside loginSuccess.
        UserModel.getInstance().setUserInfo(user);
        FileUserInfoManager.getInstance().saveUser(user);
        if (loginType != null) {
            SharedPreferencesUtil.saveString("gm_user_last_login_type", loginType);
        }
        // Unlike the logout callback, this one is not null-checked, so a login callback must be
        // registered before any login.
        CallbackManager.getLoginCallback().loginSuccess(user);
        Platform.startHeartbeat();
        // No callback is passed; UserModel.isNeedBindIdCardInfo later reads the real-name status
        // through ConfigManager.
        UserCenterManager.getUserRealNameInfo(null);
    }

    public static void logoutAccount() {
        logoutAccount(Platform.getInstance().getContext());
    }

    public static void logoutAccount(Context context) {
        ULogUtil.d(TAG, "[logoutAccount] ...");
        // Clears only the in-memory session; this method does not touch the user file saved at
        // login.
        UserModel.getInstance().logout();
        // The logout callback is optional; without one, logout just clears the session.
        if (CallbackManager.getLogoutCallback() != null) {
            CallbackManager.getLogoutCallback().onLogoutSuccess();
        }
    }

    /**
     * 刷新当前账号信息
     */
    public static void getUser() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Skips the update if the user logged out while the request was in flight.
                if (isLogin()) {
                    UserModel.getInstance().setUserInfo((User) data);
                }
            }
        });
    }
}
