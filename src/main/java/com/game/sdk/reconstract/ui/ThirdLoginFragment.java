/*
 * Starts a third-party login as soon as the view is created. It reads type from the arguments,
 * sets the tip text and posts user.third_login with type qq or weibo. On success it hands the
 * returned User to UserPresenter.loginAccount with a matching source tag, then closes through
 * loginSuccess. A failure is shown both in the tips view and as a toast, and the back view returns
 * to the previous screen.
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
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.Map;

/**
 * 第三方登录（参数 type：1 QQ，2 微博）：向登录服务认证本机账号，成功后进入游戏
 */
public class ThirdLoginFragment extends UserBaseFragment {
    private TextView tips_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_third_login_gm"), null, false);
        tips_TV = (TextView) view.findViewById(getIdByName("tv_third_login_tips_gm"));
        view.findViewById(getIdByName("rl_login_entrance_back_gm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only type 2 selects weibo; null arguments, a missing type or any other value fall back
        // to qq.
        final boolean weibo = getArguments() != null && getArguments().getInt("type") == 2;
        tips_TV.setText(weibo ? "正在使用微博登录..." : "正在使用QQ登录...");
        Map<String, String> params = LoginManager.params("user.third_login");
        params.put("type", weibo ? "weibo" : "qq");
        LoginManager.post(params, User.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The account is handed to UserPresenter before loginSuccess shows the welcome
                // toast and closes the activity.
                UserPresenter.loginAccount((User) data, weibo ? "third_party_weibo" : "third_party_qq");
                loginSuccess(true);
            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
                // Replaces the in-progress text, so the screen stops reading as if the login were
                // still running.
                tips_TV.setText(errMsg);
                GlobalUtil.shortToast(errMsg);
            }
        });
    }
}
