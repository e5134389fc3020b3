/*
 * Each method starts one step of the purchase page: loading data or paying by one method.
 */
package com.game.sdk.reconstract.presenter;

/**
 * 支付页 presenter 的约定，由 NewPurchasePresenter 实现。
 */
public interface INewPurchasePresenter {
    void doLoadBindPhoneInfo();

    void doLoadCouponList();

    void doPayByPromotePoint();

    void doPayByCoin();

    void doPayByAlipay();

    void doPayByWechat();

    void doLoadUserInfo();
}
