package com.game.sdk.reconstract.ui;

/**
 * 更换账号登录：即登录页（账号栏留空）
 */
public class ChangeUserLoginFragment extends LoginEntranceFragment {
}
