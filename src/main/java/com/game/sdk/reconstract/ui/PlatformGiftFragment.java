/*
 * Lists the coupons and gifts the platform has handed out. Opening the page clears the stored
 * float-ball tip type before anything loads. The request goes through UserCenterManager. On
 * success coupon rows are added to one container first and gift rows after them; on failure the
 * message is shown as a toast.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.model.PlatformGiftListResultEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.views.NewCouponItemView;
import com.game.sdk.reconstract.views.NewGiftListItemView;

/**
 * 平台送出的优惠券和礼包；看过后悬浮球不再提示送券
 */
public class PlatformGiftFragment extends UserBaseFragment {

    /**
     * Single container that holds coupon rows followed by gift rows.
     */
    private LinearLayout content_LL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_platform_gift_guaimao"), null, false);
        ((TextView) view.findViewById(getIdByName("iv_user_center_general_title_bar_title_guaimao"))).setText("平台福利");
        view.findViewById(getIdByName("rl_user_center_general_title_bar_return_guaimao")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        content_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_platform_gift_content"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared before the request, so the tip is gone even if loading fails.
        SharedPreferencesUtil.saveString("gm_current_float_tips_type", "");
        UserCenterManager.requestPlatformGiftInfo(true, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                PlatformGiftListResultEntity result = (PlatformGiftListResultEntity) data;
                // Each list is checked for null on its own, so a result with only gifts or only
                // coupons still shows what it has.
                if (result.coupon_list != null) {
                    for (CouponItemEntity coupon : result.coupon_list) {
                        NewCouponItemView itemView = new NewCouponItemView(getActivity());
                        itemView.setData(coupon, false);
                        content_LL.addView(itemView);
                    }
                }
                if (result.gift_list != null) {
                    for (GiftItemEntity gift : result.gift_list) {
                        NewGiftListItemView itemView = new NewGiftListItemView(getActivity());
                        itemView.setData(gift);
                        content_LL.addView(itemView);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // On failure no rows are added and only the server message appears.
                GlobalUtil.shortToast(msg);
            }
        });
    }
}
