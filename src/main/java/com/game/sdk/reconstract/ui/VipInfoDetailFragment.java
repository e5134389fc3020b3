/*
 * Shows the current user's VIP level from UserModel as text and as a level badge, under a title
 * bar whose return view goes back.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.UserModel;

/**
 * VIP 信息：当前等级与特权
 */
public class VipInfoDetailFragment extends UserBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_vip_info_guaimao"), null, false);
        ((TextView) view.findViewById(getIdByName("iv_user_center_general_title_bar_title_guaimao"))).setText("VIP特权");
        view.findViewById(getIdByName("rl_user_center_general_title_bar_return_guaimao")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Expects the stored level to be a numeric string, since Integer.valueOf throws on
        // anything else.
        int level = Integer.valueOf(UserModel.getInstance().getUser().getVip_level());
        ((TextView) view.findViewById(getIdByName("tv_user_center_vip_info_level"))).setText(String.format("当前等级：VIP%d", level));
        ImageView level_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_vip_info_level"));
        // INVISIBLE rather than GONE keeps the badge's space in the layout at level 0.
        level_IV.setVisibility(level > 0 ? View.VISIBLE : View.INVISIBLE);
        // Example: level 3 looks up ic_user_info_vip_level_3_guaimao.
        level_IV.setImageResource(getDrawableByName("ic_user_info_vip_level_" + level + "_guaimao"));
        return view;
    }
}
