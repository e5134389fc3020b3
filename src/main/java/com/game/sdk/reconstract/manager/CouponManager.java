/*
 * Fetches payment coupon lists from the server for the current user. Each static method builds a
 * form map holding an action name, the game id from Config and the current user's token, then
 * posts it through HttpProxy, asking for a CouponListResultEntity result. Each relays success or
 * failure to the caller's callback. The three methods differ only in the action string sent.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.presenter.UserModel;

import java.util.HashMap;
import java.util.Map;

public class CouponManager {

    public static void getCouponList(final HttpRequestCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("action", "user.get_pay_coupon");
        param.put("game_id", Config.getGameId());
        // The token is read when the request is built, so a later change of user does not alter a
        // request already sent.
        param.put("token", UserModel.getInstance().getUser().getToken());
        HttpProxy.post(param, CouponListResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Runs the base callback's own handling first, then hands the same result object
                // to the caller.
                super.onSuccess(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }

    public static void getCouponListForUserCenter(final HttpRequestCallback callback) {
        Map<String, String> param = new HashMap<>();
        // This differs from getCouponList only in this action name; the parameters and result type
        // are the same.
        param.put("action", "user.get_pay_coupon_all");
        param.put("game_id", Config.getGameId());
        param.put("token", UserModel.getInstance().getUser().getToken());
        HttpProxy.post(param, CouponListResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }

    public static void getCouponListForUserCenterNew(final HttpRequestCallback callback) {
        Map<String, String> param = new HashMap<>();
        // The same request shape again with another action, and the reply is still read as
        // CouponListResultEntity.
        param.put("action", "user.get_my_pay_coupon");
        param.put("game_id", Config.getGameId());
        param.put("token", UserModel.getInstance().getUser().getToken());
        HttpProxy.post(param, CouponListResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }
}
