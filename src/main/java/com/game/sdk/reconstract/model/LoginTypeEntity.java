/*
 * Both fields are strings: the login type name and the phone number.
 */
package com.game.sdk.reconstract.model;

/**
 * 本设备上次的登录方式
 */
public class LoginTypeEntity {
    public String login_type;
    public String mobile;
}
