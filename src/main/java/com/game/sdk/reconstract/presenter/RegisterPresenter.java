/*
 * Validates the phone and password, then posts the register, bind-phone and reset-password
 * requests through LoginManager. input builds each request from the view's current phone
 * (trimmed), password and code. Each request uses a Callback that toasts failures, so only the
 * success handling differs between methods. A successful registration logs the account in. A
 * successful bind writes the new phone into the cached user and saves it.
 */
package com.game.sdk.reconstract.presenter;

import android.text.TextUtils;
import android.widget.EditText;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.KSSDKUtils;
import com.game.sdk.reconstract.utils.PDDUtils;
import com.game.sdk.reconstract.utils.UCUtils;

import java.util.Map;

/**
 * 注册、绑定手机、忘记密码页的请求，输入取自 view 的 getPhone/getPassword/getVCode。
 */
public class RegisterPresenter {
    private UserBaseFragment view;

    public RegisterPresenter(UserBaseFragment view) {
        this.view = view;
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean checkPhone(String phone) {
        // Null or empty fails here with its own prompt, before the format test runs.
        if (TextUtils.isEmpty(phone)) {
            GlobalUtil.shortToast("请输入手机号");
            return false;
        }
        // The match covers the whole string: '12345678901' passes, but 10 or 12 digits fail.
        // Embedded spaces also fail, and the phone is not trimmed here.
        if (!phone.matches("1\\d{10}")) {
            GlobalUtil.shortToast("手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 密码：6~16 位字母或数字
     */
    public static boolean checkPassport(String password) {
        if (TextUtils.isEmpty(password)) {
            GlobalUtil.shortToast("请输入密码");
            return false;
        }
        // For example, 'abc123' (6 chars) passes, but 'abc12' or 'abc_123' fails; there is no
        // trimming, so a trailing space fails too.
        if (!password.matches("[A-Za-z0-9]{6,16}")) {
            GlobalUtil.shortToast("密码为6~16位字母或数字");
            return false;
        }
        return true;
    }

    public void doGetVerifyCode(EditText codeField) {
        // Only the purpose string differs from the reset variant below; both trim the phone read
        // from the view.
        LoginPresenter.sendCode(view, view.getPhone().trim(), "register", codeField);
    }

    public void doGetVerifyCodeForForgetPwd(EditText codeField) {
        LoginPresenter.sendCode(view, view.getPhone().trim(), "reset", codeField);
    }

    public void doRegister() {
        // input supplies the fields shared with bind and reset; the device IMEI is added only for
        // registration.
        Map<String, String> params = input("user.register");
        params.put("imei", GlobalUtil.getIMEI(view.getActivity()));
        // onSuccess casts data to User, which matches the class passed here.
        LoginManager.post(params, User.class, new Callback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Notifies each of the four utility classes of the registration; this runs only on
                // success.
                KSSDKUtils.onRegister();
                PDDUtils.onRegister();
                UCUtils.onRegister();
                JRTTLogUtils.doRegister("phone", true);
                // Registration doubles as login: the new account becomes the session, and "login"
                // is saved as the last login type.
                UserPresenter.loginAccount((User) data, "login");
                // The view is told only after loginAccount has set up the session.
                view.loginSuccess(true);
            }
        });
    }

    public void doBindPhone() {
        // The phone is read once and captured, so the phone saved on success is the one that was
        // submitted.
        final String phone = view.getPhone().trim();
        // Object.class is passed because the response body is not used.
        LoginManager.post(input("user.bind_phone"), Object.class, new Callback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Needs a logged-in session, because the cached user is updated in place.
                User user = UserModel.getInstance().getUser();
                user.phone = phone;
                // Writes the updated user to file, so the saved account also carries the phone.
                FileUserInfoManager.getInstance().saveUser(user);
                view.onBindPhoneSuccess();
            }
        });
    }

    public void doForgetPassword() {
        // Sends the same three fields as registration; no login follows, only the view's message.
        LoginManager.post(input("user.reset_password"), Object.class, new Callback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                view.resetPwdSuccess("密码重置成功");
            }
        });
    }

    /**
     * Starts from LoginManager's params for the action, then adds the phone (trimmed) and the
     * password and code exactly as typed.
     */
    private Map<String, String> input(String action) {
        Map<String, String> params = LoginManager.params(action);
        params.put("phone", view.getPhone().trim());
        params.put("password", view.getPassword());
        params.put("code", view.getVCode());
        return params;
    }

    /**
     * 失败时提示服务器给出的原因
     */
    private static class Callback extends HttpRequestCallback {
        @Override
        public void onFail(String message) {
            super.onFail(message);
            GlobalUtil.shortToast(message);
        }
    }
}
