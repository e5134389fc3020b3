/*
 * Reports game events to the platform through LoginManager's shared params and post. Heartbeats
 * are sent only while logged in, and their reply may carry a server notice that is rebroadcast
 * inside the app. Role creation, guide completion and role updates are sent with no callback, so
 * their replies are only logged.
 */
package com.game.sdk.reconstract.manager;

import android.content.Context;
import android.content.Intent;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.UCUtils;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 向平台报告游戏事件：心跳、角色创建、新手引导完成、角色信息。
 */
public class GameInfoManager {
    private static final String TAG = GameInfoManager.class.getName();

    /**
     * 心跳；应答里带有服务器的警告或封号通知时，发出 caveat 广播（Platform 弹框）
     */
    public static void heartLink(String isFront, int intervalSec) {
        // Skipped while logged out, because every request carries the current token from
        // LoginManager.params.
        if (!UserModel.getInstance().isLogin()) {
            return;
        }
        Map<String, String> params = LoginManager.params("game.heartbeat");
        params.put("is_front", isFront);
        params.put("interval", String.valueOf(intervalSec));
        // Parsed as a raw JsonObject so that optional fields such as title can be checked for.
        LoginManager.post(params, JsonObject.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                JsonObject answer = (JsonObject) data;
                Context context = Platform.getInstance().getContext();
                // A notice goes out only when the reply has a title and the platform context
                // exists; message is read together with the title.
                if (answer.has("title") && context != null) {
                    ULogUtil.d(TAG, "[heartLink] caveat:" + answer.get("title").getAsString());
                    Intent intent = new Intent("caveat");
                    // setPackage limits the broadcast to receivers in this app's own package.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("title", answer.get("title").getAsString());
                    intent.putExtra("message", answer.get("message").getAsString());
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * type："1" 角色创建，"2" 新手引导完成
     */
    public static void creatRoleOrbeginnerGuide(String type) {
        // Any type other than "1" counts as guide completion, so both "2" and unexpected values
        // post role.guide_done. Only role creation also notifies UCUtils.
        if ("1".equals(type)) {
            UCUtils.createRole();
        }
        // Passing a null callback is allowed: post still logs the outcome through its base class
        // but forwards nothing.
        LoginManager.post(LoginManager.params("1".equals(type) ? "role.create" : "role.guide_done"), Object.class, null);
    }

    public static void doUpdateRole(String roleId, String roleName, String roleLevel) {
        Map<String, String> params = LoginManager.params("role.update");
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        LoginManager.post(params, Object.class, null);
    }
}
