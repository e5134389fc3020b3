/*
 * Contract of a channel's user module: it holds the current SDKUserInfo through getUserInfo and
 * setUserInfo, answers isLogin, and offers login, account and UI actions that return nothing.
 */
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKUserInfo;

/**
 * 渠道sdk用户接口
 */
public interface ISDKUser {
    void login();

    void logout();

    void loginSwitch();

    boolean isLogin();

    void showUserCenter();

    SDKUserInfo getUserInfo();

    void setUserInfo(SDKUserInfo userInfo);

    void creatRole();

    void overBeginnerGuide();

    void registRealName();

    void antiAddiction();

    void showToolBar();

    void hideToolBar();

    void loginVerify();

    void bindVisitor();

    void showAd(String adId, String extendParams);

    void showShare(String extendParams, String extendParams1);
}
