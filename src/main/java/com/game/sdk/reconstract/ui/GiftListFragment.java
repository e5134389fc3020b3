/*
 * Game gift list page. This fragment only sets the title and wires the back button.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 礼包列表（UserCenterGiftListView 自己取数据、领取后刷新）
 */
public class GiftListFragment extends UserBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_gift_list_guaimao"), null, false);
        ((TextView) view.findViewById(getIdByName("iv_user_center_general_title_bar_title_guaimao"))).setText("游戏礼包");
        // Back pops to the previous page when there is one and otherwise closes the host activity.
        view.findViewById(getIdByName("rl_user_center_general_title_bar_return_guaimao")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return view;
    }
}
