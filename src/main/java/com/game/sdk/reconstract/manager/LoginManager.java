/*
 * Builds the common request parameters and routes every platform call through HttpProxy. It
 * narrows HttpProxy's three outcomes to the two a caller sees, success and failure. The checks
 * here and the other managers all build their requests with params and send them with post, and
 * each reply is parsed into the class the call names.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CheckResultEntity;
import com.game.sdk.reconstract.model.LoginTypeEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册、设备与登录方式的查询。
 */
public class LoginManager {

    public static void checkDeviceHasPlayed(String imei, HttpRequestCallback callback) {
        Map<String, String> params = params("user.check_device");
        params.put("imei", imei);
        post(params, CheckResultEntity.class, callback);
    }

    public static void checkRegisterByOldGuid(HttpRequestCallback callback) {
        post(params("user.check_old_guid"), CheckResultEntity.class, callback);
    }

    public static void checkRegisterByGuid(HttpRequestCallback callback) {
        post(params("user.check_guid"), CheckResultEntity.class, callback);
    }

    public static void checkPhoneHasRegister(String phone, HttpRequestCallback callback) {
        Map<String, String> params = params("user.check_phone");
        params.put("phone", phone);
        post(params, CheckResultEntity.class, callback);
    }

    public static void getLoginType(HttpRequestCallback callback) {
        post(params("user.login_type"), LoginTypeEntity.class, callback);
    }

    /**
     * 平台接口的公共参数：action、game_id、设备 guid 和当前登录的 token
     */
    public static Map<String, String> params(String action) {
        // Returns a new mutable map on each call so callers can add their own fields. A later put
        // with the same key, as loginByToken does for token, overrides the default.
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("game_id", Config.getGameId());
        params.put("guid", DeviceUtil.getGuid());
        params.put("token", UserModel.getInstance().getToken());
        return params;
    }

    /**
     * 经 HttpProxy 发请求；应答 status 为 false 时 HttpProxy 把服务器的 errortext 交给 onFail，
     * 否则按 clazz 解析后交给 onSuccess。解析或网络出错也交给 onFail。
     */
    public static void post(Map<String, String> params, final Class clazz, final HttpRequestCallback callback) {
        // The wrapper allows callback to be null: results are still logged by the base class but
        // not forwarded.
        HttpProxy.post(params, clazz, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                if (callback != null) {
                    callback.onFail(message);
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                if (callback != null) {
                    // Network and parse errors arrive here and are turned into onFail, so a caller
                    // that overrides only onFail still sees them; the caller's onError is never
                    // called from this wrapper.
                    callback.onFail(message);
                }
            }
        });
    }
}
