/*
 * Guest-account screen. Once the view exists, it posts user.quick_register, fills the name and
 * password views from the returned JSON and keeps both values in fields. The enter view logs in
 * with those values through LoginPresenter, which reports back through the UserBaseFragment
 * callbacks. The back view returns to the previous screen.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.google.gson.JsonObject;

/**
 * 快速游戏：服务器生成一个试玩账号，显示账号和密码，确认后用它登录
 */
public class TestUserInfoTipsFragment extends UserBaseFragment implements View.OnClickListener {
    private TextView userName_TV, password_TV, enter_TV;
    private LoginPresenter loginPresenter;
    /**
     * Start empty so onClick can tell whether the request has filled them yet.
     */
    private String userName = "";
    private String password = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_test_user_info_tips_gm"), null, false);
        userName_TV = (TextView) view.findViewById(getIdByName("tv_test_user_info_name_gm"));
        password_TV = (TextView) view.findViewById(getIdByName("tv_test_user_info_password_gm"));
        enter_TV = (TextView) view.findViewById(getIdByName("tv_test_user_info_enter_gm"));
        view.findViewById(getIdByName("rl_login_entrance_back_gm")).setOnClickListener(this);
        enter_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent from onViewCreated so the text views already exist when the callback writes to
        // them.
        LoginManager.post(LoginManager.params("user.quick_register"), JsonObject.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                JsonObject account = (JsonObject) data;
                // Both keys must be present in the response; for a missing key, JsonObject.get
                // returns null and getAsString then throws.
                userName = account.get("username").getAsString();
                password = account.get("password").getAsString();
                userName_TV.setText(userName);
                password_TV.setText(password);
            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
                // On failure the fields stay empty, so the enter view does nothing.
                GlobalUtil.shortToast(errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compares ids rather than view instances; every other click comes from the back view and
        // goes back.
        if (v.getId() == enter_TV.getId()) {
            // 账号还没生成时不登录
            if (!userName.isEmpty()) {
                loginPresenter.login(userName, password);
            }
        } else {
            onBackPressed();
        }
    }
}
