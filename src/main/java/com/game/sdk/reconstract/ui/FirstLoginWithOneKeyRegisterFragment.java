package com.game.sdk.reconstract.ui;

/**
 * 一键注册：即快速游戏页，由服务器生成账号并登录
 */
public class FirstLoginWithOneKeyRegisterFragment extends TestUserInfoTipsFragment {
}
