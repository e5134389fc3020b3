package com.game.sdk.reconstract.presenter;

/**
 * 版本检查与公告 presenter 的约定，由 SystemPresenter 实现。
 */
public interface ISystemPresenter {
    void doCheckVersion();

    void doGetBanner();
}
