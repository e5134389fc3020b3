/*
 * Process-wide holder for third-party SDK switches and keys, plus runtime login and payment state.
 * checkThirdSDK copies the [switch] flags into fields, so the boolean getters return false until
 * it runs and do not see later config changes. The key getters instead read [third] on every call.
 * requestLoginTypeByGMConfig fills a static list that hasLoginType checks. The remaining members
 * are plain slots filled from elsewhere; for example, UserCenterManager stores the real-name
 * strategy, the real-name info and the play time here.
 */
package com.game.sdk.reconstract.manager;

import android.content.Context;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.IdConfirmCheckResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.RealNameInfoEntity;
import com.gm88.gmcore.SDKConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 第三方 SDK 开关与 id/key（读 gm_config.ini 的 [switch]、[third]、[login]），
 * 以及运行时状态：当前订单、实名策略与实名信息、累计游戏时长、QQ 登录/支付方式。
 */
public class ConfigManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ConfigManager instance;
    /**
     * Empty until requestLoginTypeByGMConfig runs, so before then hasLoginType answers false for
     * every type.
     */
    private static List<String> loginTypes = new ArrayList<String>();

    private boolean mHasWsy, mHasRy, mHasJrtt, hasKS, hasUC, hasPDD, mHasTc, useFastLogin;
    private String QQLOGIN_WEB_OR_APP;
    private String PAY_WEB_OR_APP;
    private Purchase mPurchase;
    /**
     * Starts as a default entity so the getter has a value before any game.config reply arrives; a
     * later set replaces it.
     */
    private IdConfirmCheckResultEntity mGetIdCardInfoEty = new IdConfirmCheckResultEntity();
    private RealNameInfoEntity realNameInfoEntity;
    /**
     * Total play time as the server sent it in the real-name reply, kept as a string.
     */
    private String allOfPlayTime;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private static String value(Context context, String section, String key) {
        return SDKConfigManager.getInstance(context).getValue(section, key);
    }

    /**
     * 读取第三方 SDK 的开关
     */
    public void checkThirdSDK(Context context) {
        // Reads all eight flags together; calling again re-reads every one of them.
        mHasWsy = Config.isAccessThirdSdk(context, "wsy");
        mHasRy = Config.isAccessThirdSdk(context, "ry");
        mHasJrtt = Config.isAccessThirdSdk(context, "jrtt");
        hasKS = Config.isAccessThirdSdk(context, "ks");
        hasUC = Config.isAccessThirdSdk(context, "uc");
        hasPDD = Config.isAccessThirdSdk(context, "pdd");
        mHasTc = Config.isAccessThirdSdk(context, "tc");
        useFastLogin = Config.isAccessThirdSdk(context, "useFastLogin");
    }

    /**
     * 读取开放的登录方式（[login] types，逗号分隔：fastlogin、qq、weibo）
     */
    public static void requestLoginTypeByGMConfig(Context context) {
        // Splits on bare commas with no trimming, so "fastlogin, qq" stores " qq" and
        // hasLoginType("qq") returns false. Arrays.asList wraps the split array in a fixed-size
        // list.
        loginTypes = Arrays.asList(value(context, "login", "types").split(","));
    }

    public static boolean hasLoginType(String type) {
        // Uses an exact, case-sensitive match against the stored entries.
        return loginTypes.contains(type);
    }

    public boolean ismHasWsy() {
        return mHasWsy;
    }

    public boolean ismHasRy() {
        return mHasRy;
    }

    public boolean ismHasJrtt() {
        return mHasJrtt;
    }

    public boolean isHasKS() {
        return hasKS;
    }

    public boolean isHasUC() {
        return hasUC;
    }

    public boolean isHasPDD() {
        return hasPDD;
    }

    public boolean ismHasTc() {
        return mHasTc;
    }

    public boolean isUseFastLogin() {
        return useFastLogin;
    }

    public String getRyAppKey(Context context) {
        // The key getters read the [third] section each time they are called; this class caches
        // none of the values.
        return value(context, "third", "ryAppKey");
    }

    public String getRyChannelId(Context context) {
        return value(context, "third", "ryChannelId");
    }

    public String getAppName(Context context) {
        return value(context, "third", "jrttAppName");
    }

    public String getAId(Context context) {
        return value(context, "third", "jrttAid");
    }

    public String getChannel(Context context) {
        return value(context, "third", "jrttChannel");
    }

    public String getKSAppId(Context context) {
        return value(context, "third", "ksAppId");
    }

    public String getKSAppName(Context context) {
        return value(context, "third", "ksAppName");
    }

    public String getSdkIdUC(Context context) {
        return value(context, "third", "ucSdkId");
    }

    public String getAppNameUC(Context context) {
        return value(context, "third", "ucAppName");
    }

    public String getAppChannelUC(Context context) {
        return value(context, "third", "ucAppChannel");
    }

    public String getPDDAppId(Context context) {
        return value(context, "third", "pddAppId");
    }

    public String getPDDAppSecret(Context context) {
        return value(context, "third", "pddAppSecret");
    }

    public String getSdkTcActionsetid(Context context) {
        return value(context, "third", "tcActionSetId");
    }

    public String getSdkTcAppsecretkey(Context context) {
        return value(context, "third", "tcAppSecretKey");
    }

    public String getQQLOGIN_WEB_OR_APP() {
        // Holds null until set at runtime, as do the payment mode and the current purchase below.
        return QQLOGIN_WEB_OR_APP;
    }

    public void setQQLOGIN_WEB_OR_APP(String type) {
        QQLOGIN_WEB_OR_APP = type;
    }

    public String getPAY_WEB_OR_APP() {
        return PAY_WEB_OR_APP;
    }

    public void setPAY_WEB_OR_APP(String type) {
        PAY_WEB_OR_APP = type;
    }

    public Purchase getmPurchase() {
        return mPurchase;
    }

    public void setmPurchase(Purchase purchase) {
        mPurchase = purchase;
    }

    public IdConfirmCheckResultEntity getmGetIdCardInfoEty() {
        return mGetIdCardInfoEty;
    }

    public void setmGetIdCardInfoEty(IdConfirmCheckResultEntity entity) {
        mGetIdCardInfoEty = entity;
    }

    public RealNameInfoEntity getRealNameInfoEntity() {
        return realNameInfoEntity;
    }

    public void setRealNameInfoEntity(RealNameInfoEntity entity) {
        realNameInfoEntity = entity;
    }

    public String getAllOfPlayTime() {
        return allOfPlayTime;
    }

    public void setAllOfPlayTime(String playTime) {
        allOfPlayTime = playTime;
    }
}
