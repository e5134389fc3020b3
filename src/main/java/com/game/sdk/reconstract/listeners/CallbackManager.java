/*
 * Static slots for the five callbacks the game registers: init, login, logout, purchase and
 * real-name result. Each setter replaces the previous callback. Each getter returns null until its
 * setter has run, so callers must check before invoking, as UserCenterManager does for the
 * real-name callback.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 游戏（渠道层）设置的回调
 */
public class CallbackManager {
    /**
     * All slots start as null, and setting one to null clears it again.
     */
    private static InitCallback initCallback;
    private static LoginCallback loginCallback;
    private static LogoutCallback logoutCallback;
    private static PurchaseCallback purchaseCallback;
    private static RegistRealNameCallback registRealNameCallback;

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public static void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public static PurchaseCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public static void setPurchaseCallback(PurchaseCallback callback) {
        purchaseCallback = callback;
    }

    public static RegistRealNameCallback getRegistRealNameCallback() {
        return registRealNameCallback;
    }

    public static void setRegistRealNameCallback(RegistRealNameCallback callback) {
        registRealNameCallback = callback;
    }
}
