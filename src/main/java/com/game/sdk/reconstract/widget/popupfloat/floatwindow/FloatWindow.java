/*
 * Floating ball added directly to the current Activity's DecorView. getInstance keeps one
 * instance, rebuilding it and removing the old view when a different Activity is passed. show
 * inflates the view once; on every call it makes the ball visible, sets the red dot from the
 * stored message flag, and requests platform gifts. Any coupon or gift in the response records the
 * coupon tip type and turns the dot on. A click hides the dot and opens UserActivity in
 * user-center mode.
 */
package com.game.sdk.reconstract.widget.popupfloat.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.PlatformGiftListResultEntity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * 登录后浮在游戏界面上的悬浮球，有新客服消息或平台送券时显示小红点；点击打开用户中心
 */
public class FloatWindow implements View.OnClickListener {

    /**
     * Static, so the instance and its Activity live until destroy runs or another Activity is
     * passed.
     */
    private static FloatWindow instance;

    private final Activity activity;

    private View float_V;

    private View tips_IV;

    private FloatWindow(Activity activity) {
        this.activity = activity;
    }

    /**
     * 悬浮球挂在当前 Activity 上，换了 Activity 就重建
     */
    public static FloatWindow getInstance(Context context) {
        // A null context keeps the current instance, so callers can fetch it without an Activity.
        if (instance == null || (context != null && context != instance.activity)) {
            destroy();
            // The context must be an Activity; the cast throws ClassCastException otherwise.
            instance = new FloatWindow((Activity) context);
        }
        return instance;
    }

    public void show() {
        if (float_V == null) {
            // 以 DecorView 为父布局解析，悬浮球保留布局里自己的大小
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            float_V = LayoutInflater.from(activity).inflate(Config.getLayoutByName("view_float_window_guaimao"), decor, false);
            tips_IV = float_V.findViewById(Config.getIdByName("iv_float_window_tips_guaimao"));
            float_V.setOnClickListener(this);
            ((FrameLayout.LayoutParams) float_V.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            // DecorView is a FrameLayout, so the inflated params are FrameLayout params. Gravity
            // is set before adding, so the first layout already places the ball at the start edge,
            // vertically centred.
            decor.addView(float_V);
        }
        float_V.setVisibility(View.VISIBLE);
        // Reset from the stored flag on every show, before the gift request can turn the dot on.
        tips_IV.setVisibility(GlobalUtil.shouldShowFloatMsgTips() ? View.VISIBLE : View.GONE);
        // 平台送了券或礼包：提示一下，打开用户中心时进入平台福利页
        UserCenterManager.requestPlatformGiftInfo(false, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                PlatformGiftListResultEntity result = (PlatformGiftListResultEntity) data;
                // Either list being non-empty is enough, and null lists count as empty. The tip
                // type saved here is what GlobalUtil.shouldShowFloatIconCouponSendTips reads.
                if ((result.coupon_list != null && result.coupon_list.size() > 0) || (result.gift_list != null && result.gift_list.size() > 0)) {
                    SharedPreferencesUtil.saveString("gm_current_float_tips_type", "float_tips_type_send_coupon_guaimao");
                    showCertainTipsImage();
                }
            }
        });
    }

    public void hide() {
        if (float_V != null) {
            // The view only becomes GONE; it stays in the DecorView and is reused by the next
            // show.
            float_V.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return float_V != null && float_V.getVisibility() == View.VISIBLE;
    }

    /**
     * 有新的客服消息：显示小红点
     */
    public void showCertainTipsImage() {
        if (tips_IV != null) {
            tips_IV.setVisibility(View.VISIBLE);
        }
    }

    public static void destroy() {
        // float_V is null when show was never called, so there is no view to remove.
        if (instance != null && instance.float_V != null) {
            ((ViewGroup) instance.float_V.getParent()).removeView(instance.float_V);
        }
        // Cleared even when there was no view, so the next getInstance builds a fresh instance.
        instance = null;
    }

    @Override
    public void onClick(View v) {
        // Only the on-screen dot is cleared; the stored flags are untouched, so the next show can
        // turn it on again.
        tips_IV.setVisibility(View.GONE);
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("data_for_user_activity_view_type", UserActivity.USER_CENTER);
        activity.startActivity(intent);
    }
}
