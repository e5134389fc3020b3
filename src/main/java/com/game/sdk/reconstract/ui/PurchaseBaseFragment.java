/*
 * Default IPurchaseView for payment screens. It exposes the held Purchase and its coin amount, and
 * passes loading indicators to the host activity. It reports coupon id "0" and ignores every
 * payment, coupon and user-info callback, so subclasses override only the ones they need.
 */
package com.game.sdk.reconstract.ui;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.IPurchaseView;

import java.util.List;

/**
 * 支付页面的基类：持有订单，显示/关闭加载框，支付结果的默认处理为空
 */
public class PurchaseBaseFragment extends BaseFragment implements IPurchaseView {
    /**
     * Must be set before getCoins is called, since getCoins reads it directly.
     */
    protected Purchase purchase;

    @Override
    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public double getCoins() {
        return purchase.getCoins();
    }

    @Override
    public String getCouponId() {
        // Constant here; a subclass that tracks a selected coupon overrides this.
        return "0";
    }

    @Override
    public void showLoading(String msg) {
        baseActivity.showLoading(msg);
    }

    @Override
    public void dismissLoading() {
        baseActivity.dismissLoading();
    }

    @Override
    public void onLoadCouponListResult(List<CouponItemEntity> coupons, CouponItemEntity best) {
    }

    @Override
    public void onPaySuccess(String orderId, String balance) {
    }

    @Override
    public void onPayFailed() {
    }

    @Override
    public void onPayCancle() {
    }

    @Override
    public void onLoadUserInfoSuccess() {
    }
}
