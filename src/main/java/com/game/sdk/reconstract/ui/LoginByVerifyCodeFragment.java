package com.game.sdk.reconstract.ui;

/**
 * 验证码登录：即登录页（默认验证码方式）
 */
public class LoginByVerifyCodeFragment extends LoginEntranceFragment {
}
