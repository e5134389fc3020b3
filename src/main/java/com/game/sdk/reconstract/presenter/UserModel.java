/*
 * A lazily created singleton holding the logged-in User and two balance strings. setUserInfo
 * copies the balances from the user; after that, saveUserCoins and saveUserPromoteCoin change them
 * without touching the User object. logout resets all three, and the user counts as logged in
 * whenever one is held.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.User;

/**
 * 当前登录账号的会话：账号信息、token、猫币和推广币余额。
 */
public class UserModel {
    private static UserModel instance;
    private User user;
    /**
     * Both balances are "0" until a user is set, and again after logout.
     */
    private String coin = "0";
    private String promotePoint = "0";

    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    private UserModel() {
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getUser() {
        return user;
    }

    public void setUserInfo(User user) {
        this.user = user;
        coin = user.getCoins();
        promotePoint = user.getPromoteCoins();
    }

    public void logout() {
        user = null;
        coin = "0";
        promotePoint = "0";
    }

    public String getToken() {
        // Gives "" rather than null when nobody is logged in.
        return user == null ? "" : user.getToken();
    }

    public void saveUserCoins(String coins) {
        coin = coins;
    }

    public void saveUserPromoteCoin(String promoteCoins) {
        promotePoint = promoteCoins;
    }

    public String getCoin() {
        return coin;
    }

    public String getUserPromotePoint() {
        return promotePoint;
    }

    /**
     * 还没有实名认证（实名状态由 UserCenterManager.getUserRealNameInfo 取回）
     */
    public boolean isNeedBindIdCardInfo() {
        // Returns true only when a stored entity has realname false; with no entity stored yet,
        // this returns false.
        return ConfigManager.getInstance().getRealNameInfoEntity() != null
                && !ConfigManager.getInstance().getRealNameInfoEntity().isRealname();
    }
}
