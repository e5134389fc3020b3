/*
 * Offers QQ and Weibo login. Either choice opens ThirdLoginFragment with a type argument through a
 * back-stack redirect, and the back view returns to the previous page.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 其他登录方式：QQ、微博
 */
public class OtherWaysLoginFragment extends UserBaseFragment implements View.OnClickListener {
    private View qq_V, weibo_V;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_other_ways_login_gm"), null, false);
        qq_V = view.findViewById(getIdByName("tv_other_ways_login_qq_gm"));
        weibo_V = view.findViewById(getIdByName("tv_other_ways_login_weibo_gm"));
        view.findViewById(getIdByName("rl_login_entrance_back_gm")).setOnClickListener(this);
        qq_V.setOnClickListener(this);
        weibo_V.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; any other click, which here means the back view, goes to
        // onBackPressed.
        if (v.getId() == qq_V.getId() || v.getId() == weibo_V.getId()) {
            // An instance already registered under its class tag is reused; otherwise a new one is
            // created.
            ThirdLoginFragment fragment = ThirdLoginFragment.getFragmentByName(getActivity(), ThirdLoginFragment.class);
            Bundle bundle = new Bundle();
            // 1 QQ，2 微博
            bundle.putInt("type", v.getId() == qq_V.getId() ? 1 : 2);
            // A fresh Bundle replaces any arguments the fragment held, so only type is passed on.
            fragment.setArguments(bundle);
            // The redirect hides this page and adds the third-party page on the back stack, so
            // back returns here.
            redirectFragment(fragment);
        } else {
            onBackPressed();
        }
    }
}
