/*
 * Holds account data read from responses. UserModel keeps the current instance and copies coins
 * and promote_coins from it in setUserInfo. Counts and balances are strings, and AccountFragment
 * treats an empty phone or the literal text "null" as unbound.
 */
package com.game.sdk.reconstract.model;

/**
 * 平台账号（user.info 及登录应答）
 */
public class User {
    public String uid;
    public String sid;
    /**
     * UserModel.getToken returns this token, or an empty string when nobody is logged in.
     */
    public String token;
    public String nickname;
    public String phone;
    public String avatar;
    public String vip_level;
    public String pay_coupon_count;
    public String coins;
    public String promote_coins;
    public boolean need_bind;
    public boolean has_new_msg;
    public boolean has_new_giftbox;
    public boolean has_discount;

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getVip_level() {
        return vip_level;
    }

    public String getPay_coupon_count() {
        return pay_coupon_count;
    }

    public String getCoins() {
        return coins;
    }

    public String getPromoteCoins() {
        return promote_coins;
    }

    @Override
    public String toString() {
        // Leaves out token, sid and avatar, so a logged User does not print its token or sid.
        return "User{uid=" + uid + ", nickname=" + nickname + ", phone=" + phone + ", vip_level=" + vip_level
                + ", coins=" + coins + ", need_bind=" + need_bind + "}";
    }
}
