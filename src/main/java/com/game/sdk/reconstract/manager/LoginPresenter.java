/*
 * Drives the login page's requests. Password, saved-token and SMS-code logins each build their own
 * params and go through doLogin. On success doLogin records the user through UserPresenter and
 * then tells the view; on failure it shows a toast and tells the view. sendCode is static so other
 * pages can request a code with their own view and input field.
 */
package com.game.sdk.reconstract.manager;

import android.widget.EditText;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.Map;

/**
 * 登录页的登录请求：账号密码、已保存账号的 token、短信验证码。
 */
public class LoginPresenter {
    private static final String TAG = LoginPresenter.class.getName();
    private UserBaseFragment view;

    public LoginPresenter(UserBaseFragment view) {
        this.view = view;
    }

    public void login(String phoneOrName, String password) {
        Map<String, String> params = LoginManager.params("user.login");
        params.put("username", phoneOrName);
        params.put("password", password);
        // Passes "login" as the login type; code login passes "captcha", and token login passes
        // null.
        doLogin(params, "login");
    }

    public void loginByToken(String token) {
        Map<String, String> params = LoginManager.params("user.login_by_token");
        // Replaces the current session token that params put in the map with the saved account's
        // token.
        params.put("token", token);
        doLogin(params, null);
    }

    public void loginByVCode(String phone, String code) {
        Map<String, String> params = LoginManager.params("user.login_by_code");
        params.put("phone", phone);
        params.put("code", code);
        doLogin(params, "captcha");
    }

    public void getVerifyCodeForLogin(String phone, EditText codeField) {
        // Requests the code with type "login".
        sendCode(view, phone, "login", codeField);
    }

    /**
     * 发送短信验证码，成功后让 view 开始倒计时并把焦点交给验证码输入框
     */
    public static void sendCode(final UserBaseFragment view, String phone, String type, final EditText codeField) {
        Map<String, String> params = LoginManager.params("user.send_code");
        params.put("phone", phone);
        params.put("type", type);
        LoginManager.post(params, Object.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                view.sendCodeResult(true, "");
                codeField.requestFocus();
            }

            @Override
            public void onFail(String message) {
                // On failure the server message is both shown as a toast and passed to the view.
                super.onFail(message);
                GlobalUtil.shortToast(message);
                view.sendCodeResult(false, message);
            }
        });
    }

    private void doLogin(Map<String, String> params, final String loginType) {
        // The reply is parsed as User and handed to UserPresenter unchanged, together with
        // loginType.
        LoginManager.post(params, User.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ULogUtil.d(TAG, "[login] succ ...");
                // Runs before view.loginSuccess, so the account is already recorded when the view
                // is told.
                UserPresenter.loginAccount((User) data, loginType);
                view.loginSuccess(true);
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                ULogUtil.d(TAG, "[login] fail ... " + message);
                GlobalUtil.shortToast(message);
                view.loginFail();
            }
        });
    }
}
