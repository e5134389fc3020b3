/*
 * Helpers shared by the login and pay flows. Two builders turn a game's payment data, given as a
 * JSON string or as a key/value map, into an SDKPayInfoBean. buildOrderParams and
 * buildLoginVerifyParams add the app id, a timestamp and a signature to request parameters, and
 * both rely on sign, which also writes a nonce into the map it signs. handlerLoginResult copies a
 * login JSON into the stored SDKUserInfo, and getValidateInfo packs a map into single-line Base64
 * JSON. The three getters load and cache the central, user and pay implementations by reflection,
 * and the helpers reach the app id, user id and user info through them.
 */
package com.gm88.gmcore;

import android.content.Context;
import android.util.Base64;

import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmcore.core.ISDKPay;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.gmutils.DeviceInfo;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * sdk工具类
 */
public class SDKUtil {
    private static final String TAG = "com.gm88.gmcore.SDKUtil";
    /**
     * Cached implementations, filled on the first successful call of the matching getter below;
     * each stays null while its lookup fails.
     */
    private static ISDKCentral mISDKCentral;
    private static ISDKPay mISDKPay;
    private static ISDKUser mISDKUser;

    /**
     * Parses the JSON payment string into a new bean. JSONObject.getString throws when a key is
     * missing, so every key except "ext" and "gameNotifyUrl" is required.
     */
    public static SDKPayInfoBean buildSDKPayInfoBean(String payInfo) {
        SDKPayInfoBean sdkPayInfoBean = new SDKPayInfoBean();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(payInfo);

            // The chain sets fields in order, so if a required key is missing the fields before it
            // stay set and the rest keep their defaults. For example, a string lacking "roleId"
            // leaves productId through coinRate filled. Optional "ext" and "gameNotifyUrl" become
            // "" when absent.
            sdkPayInfoBean.setProductId(jsonObj.getString("productId"))
                    .setProductName(jsonObj.getString("productName"))
                    .setProductPrice(jsonObj.getString("productPrice"))
                    .setProductCount(jsonObj.getString("productCount"))
                    .setProductDes(jsonObj.getString("productDesc"))
                    .setCoinName(jsonObj.getString("coinName"))
                    .setCoinRate(jsonObj.getString("coinRate"))
                    .setRoleId(jsonObj.getString("roleId"))
                    .setRoleName(jsonObj.getString("roleName"))
                    .setRoleGrade(jsonObj.getString("roleGrade"))
                    .setRoleBalance(jsonObj.getString("roleBalance"))
                    .setVipLevel(jsonObj.getString("vipLevel"))
                    .setPartyName(jsonObj.getString("partyName"))
                    .setZoneId(jsonObj.getString("zoneId"))
                    .setZoneName(jsonObj.getString("zoneName"))
                    .setEXT(jsonObj.has("ext") ? jsonObj.getString("ext") : "")
                    .setGameNotifyUrl(jsonObj.has("gameNotifyUrl") ? jsonObj.getString("gameNotifyUrl") : "")
                    .setGameReceipts(jsonObj.getString("gameReceipts"));
        } catch (Exception e) {
            // Parse errors are only logged; the caller still gets the bean, possibly partly
            // filled.
            SDKLog.e(TAG, "pay prepare error!!!", e);
        }

        return sdkPayInfoBean;
    }

    /**
     * Same field mapping as the JSON overload, read with Map.get, so any absent key leaves that
     * field null. Here "ext" and "gameNotifyUrl" become null, not "", when missing.
     */
    public static SDKPayInfoBean buildSDKPayInfoBean(Map<String, String> payMap) {
        SDKPayInfoBean sdkPayInfoBean = new SDKPayInfoBean();
        sdkPayInfoBean.setProductId(payMap.get("productId"))
                .setProductName(payMap.get("productName"))
                .setProductPrice(payMap.get("productPrice"))
                .setProductCount(payMap.get("productCount"))
                .setProductDes(payMap.get("productDesc"))
                .setCoinName(payMap.get("coinName"))
                .setCoinRate(payMap.get("coinRate"))
                .setRoleId(payMap.get("roleId"))
                .setRoleName(payMap.get("roleName"))
                .setRoleGrade(payMap.get("roleGrade"))
                .setRoleBalance(payMap.get("roleBalance"))
                .setVipLevel(payMap.get("vipLevel"))
                .setPartyName(payMap.get("partyName"))
                .setZoneId(payMap.get("zoneId"))
                .setZoneName(payMap.get("zoneName"))
                .setEXT(payMap.get("ext"))
                .setGameNotifyUrl(payMap.get("gameNotifyUrl"))
                .setGameReceipts(payMap.get("gameReceipts"));
        return sdkPayInfoBean;
    }

    /**
     * 根据产品信息，构建下单接口参数
     *
     * @param payInfoBean 一些关于支付信息的封装类
     * @param gssSecret   签名用的密钥
     */
    public static Map<String, String> buildOrderParams(SDKPayInfoBean payInfoBean, String gssSecret) {
        // Builds the order request map. After sign runs it holds game_receipts, gss_appid,
        // gss_uid, item_id, item_price, item_name, ts, nonce and sign.
        Map<String, String> params = new HashMap<>();
        // The app id comes from the config of the current activity. In the shown SDKCentral, the
        // user id is "" when no user is logged in.
        String gssAppid = getSDKCentral().getAppId();
        String gssUid = getSDKCentral().getUserId();
        // Unix time in whole seconds, as a string; for example 12345678 ms gives "12345".
        String ts = "" + System.currentTimeMillis() / 1000;

        params.put("game_receipts", payInfoBean.getGameReceipts());
        params.put("gss_appid", gssAppid);
        params.put("gss_uid", gssUid);
        params.put("item_id", payInfoBean.getProductId());
        params.put("item_price", payInfoBean.getProductPrice());
        params.put("item_name", payInfoBean.getProductName());

        params.put("ts", ts);

        // sign adds "nonce" to params before hashing. "sign" itself is put afterwards, so it is
        // not part of the signed string.
        String mysign = SDKUtil.sign(params, gssSecret);
        params.put("sign", mysign);

        return params;
    }

    /**
     * 处理登录结果，解析json，并保存用户信息
     *
     * @param loginResult 登录后返回登录用户信息的
     */
    public static void handlerLoginResult(JSONObject loginResult) {
        // Any JSON error aborts the remaining steps. A missing "userid" leaves the user untouched,
        // and a missing "username" leaves only the account set.
        try {
            SDKLog.d(TAG, "handlerLoginResult... ");
            // The user info is changed in place; when there is none yet, a new one is stored first.
            SDKUserInfo user = getSDKUser().getUserInfo();
            if (user == null) {
                user = new SDKUserInfo();
                getSDKUser().setUserInfo(user);
            }
            user.setAccount(loginResult.getString("userid"));
            user.setUserName(loginResult.getString("username"));
            // "extra" holds a JSON document encoded as a string, so it is parsed a second time.
            // "thirdid" inside it is optional and, when present, becomes the uid.
            if (loginResult.has("extra")) {
                String extra = loginResult.getString("extra");
                JSONObject extraJSON = new JSONObject(extra);
                if (extraJSON.has("thirdid")) {
                    user.setUid(extraJSON.getString("thirdid"));
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "json error", e);
        }
    }

    /**
     * 组装登陆验证的参数
     *
     * @param params      组装的参数
     * @param gssSecret   签名用的密钥
     * @param application 上下文
     */
    public static void buildLoginVerifyParams(Map<String, String> params,
                                              String gssSecret,
                                              Context application) {

        // Fills the caller's map in place, so the caller's own entries are signed as well. The
        // final map gains gss_appid, deviceid, ts, nonce and sign.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("gss_appid", getSDKCentral().getAppId());
        params.put("deviceid", DeviceInfo.getDeviceId(application));

        params.put("ts", ts);

        // Every field is put before signing so that all of them are covered; sign is added last.
        String mysign = sign(params, gssSecret);
        params.put("sign", mysign);
    }

    /**
     * 将用户登陆信息转为json并做base64编码
     *
     * @param params 用户登陆信息. 参数
     **/
    public static String getValidateInfo(Map<String, String> params) {
        // Copies every entry into a JSON object, then Base64-encodes its text. Returns "" if
        // building the JSON fails.
        String validateInfo = "";
        try {
            JSONObject jsonObj = new JSONObject();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                jsonObj.put(key, params.get(key));
            }
            validateInfo = jsonObj.toString();
            // Base64.DEFAULT breaks the output into lines, and the next step removes those breaks.
            // The character class also drops '*', which Base64 output never contains.
            validateInfo = Base64.encodeToString(validateInfo.getBytes(), Base64.DEFAULT);
            validateInfo = validateInfo.replaceAll("[\\s*\t\n\r]", "");
        } catch (Exception e) {
            SDKLog.e(TAG, "json error", e);
            validateInfo = "";
        }
        return validateInfo;
    }

    /**
     * 加入随机nonce后，按key排序拼接参数值与密钥，计算md5签名
     *
     * @param params  需要进行加密操作的参数
     * @param miliKey 渠道的密钥
     */
    public static String sign(Map<String, String> params, String miliKey) {
        // Adds a random "nonce" of requested length 10 to params, which therefore must be mutable
        // and keeps the nonce afterwards. The values are joined in ascending key order with no
        // separators, the key is appended, and the result is hashed.
        String nonce_len = "10";
        int len = Integer.valueOf(nonce_len);
        params.put("nonce", UCommUtil.getRandomStr(len));

        List<String> paramKeyList = new ArrayList<>();
        paramKeyList.addAll(params.keySet());
        // Keys use natural String order, so uppercase letters sort before lowercase. For example,
        // {b:"2", a:"1"} plus nonce N gives "12" + N + key.
        Collections.sort(paramKeyList);

        StringBuffer signStr = new StringBuffer();
        for (String paramKey : paramKeyList) {
            // A null value is appended as the text "null".
            signStr.append(params.get(paramKey));
        }
        signStr.append(miliKey);
        String sign = UCommUtil.md5(signStr.toString());
        return sign;
    }

    /**
     * 处理点击登录之后,被取消的操作
     */
    public static void handlerSDKLoginCancel() {

    }

    /**
     * 处理渠道sdk登录失败
     */
    public static void handlerSDKLoginFailed() {

    }

    /**
     * On first use, loads the named class and calls its static getInstance; the receiver passed to
     * invoke is ignored for static methods. On failure the error is logged and null is returned,
     * and the next call tries again.
     */
    public static ISDKCentral getSDKCentral() {
        if (mISDKCentral == null) {
            try {
                String modelName = "com.gm88.thirdskeleton.SDKCentral";
                Class<?> miliModel = Class.forName(modelName);
                Method method = miliModel.getDeclaredMethod("getInstance");
                mISDKCentral = (ISDKCentral) method.invoke(miliModel);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error，" + " model name:" + "com.gm88.thirdskeleton.SDKCentral", e);
            }
        }
        return mISDKCentral;
    }

    /**
     * Same lazy reflective lookup as getSDKCentral, for the user module.
     */
    public static ISDKUser getSDKUser() {
        if (mISDKUser == null) {
            try {
                String modelName = "com.gm88.thirdskeleton.SDKUser";
                Class<?> miliModel = Class.forName(modelName);
                Method method = miliModel.getDeclaredMethod("getInstance");
                mISDKUser = (ISDKUser) method.invoke(miliModel);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error，" + " model name:" + "com.gm88.thirdskeleton.SDKUser", e);
            }
        }
        return mISDKUser;
    }

    /**
     * Same lazy reflective lookup as getSDKCentral, for the pay module.
     */
    public static ISDKPay getSDKPay() {
        if (mISDKPay == null) {
            try {
                String modelName = "com.gm88.thirdskeleton.SDKPay";
                Class<?> miliModel = Class.forName(modelName);
                Method method = miliModel.getDeclaredMethod("getInstance");
                mISDKPay = (ISDKPay) method.invoke(miliModel);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error，" + " model name:" + "com.gm88.thirdskeleton.SDKPay", e);
            }
        }
        return mISDKPay;
    }
}
