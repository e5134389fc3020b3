package com.game.sdk.reconstract.ui;

/**
 * 已有账号登录：即登录页
 */
public class FirstLoginFragment extends LoginEntranceFragment {
}
