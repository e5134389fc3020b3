/*
 * Terms of service page shown during login. It only wires the back button.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 游戏服务使用协议
 */
public class ProtocolLoginFragment extends UserBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_protocol_login_gm"), null, false);
        // Back returns to the previous page, or closes the host activity if there is none.
        view.findViewById(getIdByName("rl_login_entrance_back_gm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return view;
    }
}
