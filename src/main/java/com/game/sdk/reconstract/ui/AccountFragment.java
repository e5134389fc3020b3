/*
 * Shows the account's nickname, ID and phone, fetched from the server each time the page is
 * created or shown again, not from the cached session. If the phone is empty or the text "null",
 * the page shows an unbound label and a bind button. The button opens RegisterFragment in bind
 * mode; coming back here unhides the fragment, and onHiddenChanged fetches the data again.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * 我的账号：昵称、ID、绑定的手机，未绑定时可去绑定；下方是客服信息
 */
public class AccountFragment extends UserBaseFragment implements View.OnClickListener {

    private RelativeLayout return_RL;

    private TextView name_TV, id_TV, phone_TV, bindPhone_TV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resources are looked up by name strings, so a renamed layout or id is not caught at
        // compile time.
        View view = inflater.inflate(getLayoutByName("fragment_user_center_account_guaimao"), null, false);
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_general_title_bar_return_guaimao"));
        ((TextView) view.findViewById(getIdByName("iv_user_center_general_title_bar_title_guaimao"))).setText("我的账号");
        name_TV = (TextView) view.findViewById(getIdByName("tv_user_center_account_name"));
        id_TV = (TextView) view.findViewById(getIdByName("tv_user_center_account_id"));
        phone_TV = (TextView) view.findViewById(getIdByName("tv_user_center_account_phone"));
        bindPhone_TV = (TextView) view.findViewById(getIdByName("tv_user_center_account_bind_phone"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        return_RL.setOnClickListener(this);
        bindPhone_TV.setOnClickListener(this);
        // The first load happens here; later loads come from onHiddenChanged.
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 从绑定手机页返回时重新取账号信息
        if (!hidden) {
            refreshData();
        }
    }

    private void refreshData() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                setData((User) data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // A failure only shows a toast; the fields keep whatever they showed before.
                GlobalUtil.shortToast(msg);
            }
        });
    }

    private void setData(User user) {
        // Null, empty and the literal text "null" count alike; for example, a phone sent as "null"
        // shows the unbound label and the bind button.
        boolean noPhone = TextUtils.isEmpty(user.getPhone()) || "null".equals(user.getPhone());
        name_TV.setText(user.getNickName());
        id_TV.setText("ID: " + user.getUid());
        phone_TV.setText(noPhone ? "未绑定手机" : user.getPhone());
        // The bind button is hidden once a phone exists, so this page offers binding only to
        // accounts without one.
        bindPhone_TV.setVisibility(noPhone ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id.
        if (v.getId() == return_RL.getId()) {
            onBackPressed();
        } else if (v.getId() == bindPhone_TV.getId()) {
            RegisterFragment registerFragment = RegisterFragment.getFragmentByName(baseActivity, RegisterFragment.class);
            Bundle bundle = new Bundle();
            // VIEW_TYPE_BIND under this key puts RegisterFragment into its bind-phone flow.
            bundle.putInt("data_for_register_type_register", RegisterFragment.VIEW_TYPE_BIND);
            registerFragment.setArguments(bundle);
            redirectFragment(registerFragment);
        }
    }
}
