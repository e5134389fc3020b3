/*
 * Shows the startup announcement title and content taken from the platform's banner entity. The
 * enter button opens the login screen and then closes this host activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;

/**
 * 启动公告：显示公告标题和内容，关闭后进入登录
 */
public class FirstBannerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_first_banner_gm"), null, false);
        // Read once when the view is inflated; the banner entity must already be loaded, or the
        // field access throws.
        BannerResultEntity banner = Platform.getInstance().getBannerEntity();
        ((TextView) view.findViewById(getIdByName("tv_first_banner_title_gm"))).setText(banner.title);
        ((TextView) view.findViewById(getIdByName("tv_first_banner_content_gm"))).setText(banner.content);
        view.findViewById(getIdByName("tv_first_banner_enter_gm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login opens before finish, so the next screen is started while this activity is
                // still alive.
                UserPresenter.showLoginActivity(baseActivity);
                finishActivity();
            }
        });
        return view;
    }
}
