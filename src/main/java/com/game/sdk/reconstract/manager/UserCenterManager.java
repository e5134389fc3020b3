/*
 * Sends the user center and real-name requests; each is built from LoginManager.params and sent
 * with LoginManager.post, naming its reply class. Most methods pass the caller's callback straight
 * through. A few handle results themselves: they store the real-name strategy, the real-name
 * status and the play time in ConfigManager, and notify the game's RegistRealNameCallback by age.
 * Level updates also notify UCUtils before the request is sent.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.model.ActivityListResult;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.model.CsInfoResultEntity;
import com.game.sdk.reconstract.model.GiftCodeEntity;
import com.game.sdk.reconstract.model.GiftListResult;
import com.game.sdk.reconstract.model.IdConfirmCheckResultEntity;
import com.game.sdk.reconstract.model.LastFastLogin;
import com.game.sdk.reconstract.model.MessageListResult;
import com.game.sdk.reconstract.model.PlatformGiftListResultEntity;
import com.game.sdk.reconstract.model.RealNameInfoEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.model.VipGiftListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.UCUtils;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.Map;

/**
 * 用户中心与实名认证的请求。失败（含解析、网络出错）都回调 onFail。
 */
public class UserCenterManager {
    private static final String TAG = UserCenterManager.class.getName();

    /**
     * 设备激活，只报一次结果到日志
     */
    public static void activateGame(String type) {
        Map<String, String> params = LoginManager.params("user.activate");
        params.put("type", type);
        // The device IMEI is read through the platform context.
        params.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
        LoginManager.post(params, Object.class, new HttpRequestCallback() {
            // The reply is only logged; a failure falls to the base onFail, which logs it as well.
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ULogUtil.d(TAG, "[activateGame] succ ...");
            }
        });
    }

    /**
     * 取游戏的实名策略（forcedVerified）
     */
    public static void getLocalConfig() {
        LoginManager.post(LoginManager.params("game.config"), IdConfirmCheckResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Replaces ConfigManager's default entity; if the request fails, the default stays
                // in place.
                ConfigManager.getInstance().setmGetIdCardInfoEty((IdConfirmCheckResultEntity) data);
            }
        });
    }

    /**
     * 取回实名状态存入 ConfigManager，并按年龄通知游戏；未实名或失败时通知失败
     */
    public static void getUserRealNameInfo(final HttpRequestCallback callback) {
        LoginManager.post(LoginManager.params("user.realname_info"), RealNameInfoEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Age brackets: a user who is not real-named gives failure, under 8 is a child, 8
                // to 17 a minor, and 18 or over an adult. For example, age 17 fails age < 8 and
                // passes age < 18, so the game receives registRealNameSuccMinor.
                RealNameInfoEntity info = (RealNameInfoEntity) data;
                // Stored first, so ConfigManager already holds the info and the play time when the
                // game's callback runs.
                ConfigManager.getInstance().setRealNameInfoEntity(info);
                ConfigManager.getInstance().setAllOfPlayTime(info.play_time);
                RegistRealNameCallback realNameCallback = CallbackManager.getRegistRealNameCallback();
                if (realNameCallback != null) {
                    if (!info.isRealname()) {
                        realNameCallback.registRealNameFailed();
                    } else if (info.age < 8) {
                        realNameCallback.registRealNameSuccChild();
                    } else if (info.age < 18) {
                        realNameCallback.registRealNameSuccMinor();
                    } else {
                        realNameCallback.registRealNameSuccAudlt();
                    }
                }
                // The caller's callback runs after the game's callback and receives the same data.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                // A failed request is reported to the game as a real-name failure, the same way as
                // a user who is not verified.
                if (CallbackManager.getRegistRealNameCallback() != null) {
                    CallbackManager.getRegistRealNameCallback().registRealNameFailed();
                }
                if (callback != null) {
                    callback.onFail(message);
                }
            }
        });
    }

    public static void requestUpdateUserLevelInfo(int level, HttpRequestCallback callback) {
        // UCUtils is told the new level before the request is sent, whatever the server then
        // answers.
        UCUtils.roleLevel(level);
        Map<String, String> params = LoginManager.params("role.level");
        params.put("level", String.valueOf(level));
        LoginManager.post(params, Object.class, callback);
    }

    public static void requestGetUserInfo(HttpRequestCallback callback) {
        // The reply is parsed as User, the same class the login replies use.
        LoginManager.post(LoginManager.params("user.info"), User.class, callback);
    }

    /**
     * 实名信息提交；status 为 false 时服务器的 errortext 经 onFail 交给调用方
     */
    public static void bindIdCardInfo(String name, String idNo, String phone, String code, HttpRequestCallback callback) {
        Map<String, String> params = LoginManager.params("user.bind_idcard");
        params.put("real_name", name);
        params.put("id_number", idNo);
        params.put("phone", phone);
        params.put("code", code);
        LoginManager.post(params, BindIdCardResultEntity.class, callback);
    }

    public static void getLastFastLogin(HttpRequestCallback callback) {
        LoginManager.post(LoginManager.params("user.last_login"), LastFastLogin.class, callback);
    }

    public static void requestPlatformGiftInfo(boolean isForList, HttpRequestCallback callback) {
        Map<String, String> params = LoginManager.params("user.platform_gift");
        // The flag is sent as the string "1" or "0".
        params.put("is_list", isForList ? "1" : "0");
        LoginManager.post(params, PlatformGiftListResultEntity.class, callback);
    }

    public static void requestActivityList(HttpRequestCallback callback) {
        LoginManager.post(LoginManager.params("user.activity_list"), ActivityListResult.class, callback);
    }

    /**
     * 将所有message标记为已读
     */
    public static void updateMessageListReadStatus() {
        // No callback is passed, so the reply is only logged.
        requestUpdateMessageReadStatus("", null);
    }

    public static void requestGetMsgListNew(HttpRequestCallback callback) {
        LoginManager.post(LoginManager.params("user.msg_list"), MessageListResult.class, callback);
    }

    public static void requestGetMsgList(HttpRequestCallback callback) {
        // Forwards to requestGetMsgListNew, so both methods send the same user.msg_list request.
        requestGetMsgListNew(callback);
    }

    /**
     * msgId 为空时标记全部消息
     */
    public static void requestUpdateMessageReadStatus(String msgId, HttpRequestCallback callback) {
        Map<String, String> params = LoginManager.params("user.msg_read");
        // msg_id is always sent, even when it is empty.
        params.put("msg_id", msgId);
        LoginManager.post(params, Object.class, callback);
    }

    public static void requestVipGiftList(HttpRequestCallback callback) {
        LoginManager.post(LoginManager.params("user.vip_gift_list"), VipGiftListResult.class, callback);
    }

    public static void requestGetGiftCode(String giftId, HttpRequestCallback callback) {
        Map<String, String> params = LoginManager.params("user.get_gift_code");
        params.put("gift_id", giftId);
        LoginManager.post(params, GiftCodeEntity.class, callback);
    }

    public static void requestGetCsInfo(HttpRequestCallback callback) {
        LoginManager.post(LoginManager.params("user.cs_info"), CsInfoResultEntity.class, callback);
    }

    public static void requestGiftList(HttpRequestCallback callback) {
        LoginManager.post(LoginManager.params("user.gift_list"), GiftListResult.class, callback);
    }
}
