/*
 * Sends a game.info POST to the portal address in the sdk config and turns the JSON reply into one
 * callback call. The request carries the game id, the promote value, a fixed sdkversion and the
 * user's token. A true status passes down_url to onSuccess. A failure text, an unreadable reply or
 * a false status goes to onFail. The listener does not switch threads, so callers that touch views
 * post to the UI thread themselves, as both screens do for failures.
 */
package com.cyvolia.kungfu;

import com.game.sdk.reconstract.base.Config;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GmHttpManager {
    private static final String TAG = GmHttpManager.class.getName();

    /**
     * 获取游戏URL
     * @param token 平台用户token
     * @param callback
     */
    public static void doGetGameURL(final String token, final HttpRequestCallback callback) {
        final Map<String, String> map = new HashMap<>();
        map.put("action", "game.info");
        map.put("id", Config.getGameId() );
        map.put("sdkversion", "2.0.0");
        map.put("token", token);
        map.put("promote", Config.getPromote());
        UCommUtil.testMapInfo(map);
        // The portal address is the "portal" key of the "sdk" section, and both the logged URL and
        // the POST use it.
        String portal = SDKConfigManager.getInstance(Config.getApplication()).getValue("sdk", "portal");
        // 日志中不输出用户token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(portal, logMap));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(portal, map, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String result) {
                try {
                    SDKLog.d(TAG, ("doGetGameURL result：" + result));
                    // A reply equal to the fixed failure text is passed to onFail as it is,
                    // without JSON parsing.
                    if (result.equals("网络请求数据失败")) {
                        callback.onFail("网络请求数据失败");
                        return;
                    }
                    // A reply that is not JSON, or that lacks status or down_url, throws here and
                    // ends in the catch below, which reports the fixed failure text.
                    JSONObject object = new JSONObject(result);
                    boolean status = object.getBoolean("status");
                    // When status is false the portal's errortext goes to onFail.
                    if (status) {
                        String gameUrl = object.getString("down_url");
                        callback.onSuccess(gameUrl);
                    } else {
                        callback.onFail(object.optString("errortext"));
                    }
                } catch (Exception e) {
                    // An exception thrown inside the caller's onSuccess also lands here, so onFail
                    // can run after part of the success path.
                    SDKLog.e(TAG, "activite error...", e);
                    callback.onFail("网络请求数据失败");
                }
            }
        });
    }
}
