/*
 * UserCenterPresenter caches this in CountTipsEntityHolder and hands it to the user-center view.
 */
package com.game.sdk.reconstract.model;

/**
 * 用户中心红点计数
 */
public class CountTipsEntity {
    public String invalid_coupon_count;
    public boolean has_new_msg;
}
