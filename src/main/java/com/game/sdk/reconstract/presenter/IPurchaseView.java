/*
 * The presenter pulls its inputs through the getters (context, order, coin amount, chosen coupon)
 * and pushes results back through the callbacks.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;

import java.util.List;

/**
 * 支付页的 view 约定，NewPurchasePresenter 通过它回报结果。
 */
public interface IPurchaseView {
    Context getContext();

    Purchase getPurchase();

    double getCoins();

    String getCouponId();

    void showLoading(String msg);

    void dismissLoading();

    /**
     * Delivers the coupon list together with one entry singled out as best.
     */
    void onLoadCouponListResult(List<CouponItemEntity> coupons, CouponItemEntity best);

    void onPaySuccess(String orderId, String balance);

    void onPayFailed();

    void onPayCancle();

    void onLoadUserInfoSuccess();
}
