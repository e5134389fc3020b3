package com.game.sdk.reconstract.model;

/**
 * user.bindinfo 的应答：bindType 1 支付前绑定，2 支付后提示
 */
public class BindPhoneInfoEntity {
    public boolean isOpenBind;
    public int bindType;
}
