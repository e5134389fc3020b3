/*
 * Drives the payment screen: it turns user actions on the view into requests through the purchase,
 * coupon and user-center managers and reports each outcome back to the view. The purchase and coin
 * balance are read from the view once, at construction, and that balance decides which coupons
 * qualify. Coin and promote-point payments finish in HTTP callbacks that save the returned balance
 * to the user model before telling the view. Alipay and WeChat pay hand this object to the
 * purchase manager and finish through the three ThirdPayCallback methods at the end.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.CouponManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.model.PromotePointPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.ArrayList;
import java.util.List;

public class NewPurchasePresenter implements INewPurchasePresenter, PurchaseManager.ThirdPayCallback {
    private static final String TAG = NewPurchasePresenter.class.getName();

    private Context mContext;
    private IPurchaseView purchaseView;
    /**
     * Coin balance captured from the view at construction; pickBestCoupon compares coupon
     * thresholds against it, so later balance changes do not affect coupon filtering on this
     * instance.
     */
    private double curCoins;
    /**
     * Coupons whose need_amount does not exceed curCoins, rebuilt by each coupon load and handed
     * to the view as the choice list.
     */
    private List<CouponItemEntity> matchConditionCoupons = new ArrayList<>();
    private CouponManager couponManager;
    /**
     * Used only by the promote-point payment; the coin, Alipay and WeChat paths read the purchase
     * from the view at call time.
     */
    private Purchase purchase;

    public NewPurchasePresenter(IPurchaseView purchaseView){
        this.purchaseView = purchaseView;
        this.mContext = purchaseView.getContext();
        couponManager = new CouponManager();
        purchase = purchaseView.getPurchase();
        curCoins = purchaseView.getCoins();
    }

    @Override
    public void doLoadBindPhoneInfo() {

    }

    @Override
    public void doLoadCouponList() {
        CouponManager.getCouponList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                CouponListResultEntity resultEntity = (CouponListResultEntity) obj;
                // The picked coupon is null when none qualify; the view receives it together with
                // the full qualifying list.
                CouponItemEntity couponItemEntity = pickBestCoupon(resultEntity);
                purchaseView.onLoadCouponListResult(matchConditionCoupons,couponItemEntity);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }

        });
    }

    @Override
    public void doPayByPromotePoint() {
        PurchaseManager.getInstance().promotePointPay(purchase, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                purchaseView.dismissLoading();
                PromotePointPayResultEntity resultEntity = (PromotePointPayResultEntity) obj;
                // A null result still dismisses the loading indicator but reports neither success
                // nor failure to the view.
                if(resultEntity!=null){
                    // The returned promote-coin balance is saved to the user model first, then
                    // passed to the view with the order id.
                    UserModel.getInstance().saveUserPromoteCoin(resultEntity.promote_coins);
                    purchaseView.onPaySuccess(String.valueOf(resultEntity.order_id),resultEntity.promote_coins);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                purchaseView.dismissLoading();
                GlobalUtil.shortToast(msg);
                purchaseView.onPayFailed();
            }
        });
    }

    @Override
    public void doPayByCoin() {
        ULogUtil.d(TAG,"[doPayByCoin   ...start]");
        // The loading indicator is shown before the request; success, failure and error each
        // dismiss it.
        purchaseView.showLoading("支付中....");
        PurchaseManager.getInstance().coinPay(purchaseView.getPurchase(), purchaseView.getCouponId(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                ULogUtil.d(TAG,"[doPayByCoin ....   succ]");
                super.onSuccess(obj);
                purchaseView.dismissLoading();
                CoinPayResultEntity resultEntity = (CoinPayResultEntity) obj;
                UserModel.getInstance().saveUserCoins(resultEntity.coins);
                purchaseView.onPaySuccess(String.valueOf(resultEntity.order_id),resultEntity.coins);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG,"[doPayByCoin ....   onFail]");
                super.onFail(msg);
                purchaseView.dismissLoading();
                GlobalUtil.shortToast(msg);
                purchaseView.onPayFailed();
            }

            // Errors are handled exactly like failures: loading dismissed, message toasted, view
            // told the payment failed.
            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG,"[doPayByCoin ....   onError]");
                purchaseView.dismissLoading();
                GlobalUtil.shortToast(msg);
                purchaseView.onPayFailed();
            }
        });
    }

    @Override
    public void doPayByAlipay() {
        // This presenter is passed as the callback, so the result arrives later through
        // paySuccess, payFailed or payCancel.
        PurchaseManager.getInstance().startAlipay(purchaseView.getPurchase(),purchaseView.getCouponId(),this);
    }

    @Override
    public void doPayByWechat() {
        PurchaseManager.getInstance().startWeChatPay(purchaseView.getPurchase(),purchaseView.getCouponId(),this);
    }

    @Override
    public void doLoadUserInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                User user = (User) obj;
                UserModel.getInstance().setUserInfo(user);
                // The user model is updated first and its current user is then written to file
                // storage, so the saved copy matches the model.
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                if(purchaseView!=null){
                    purchaseView.onLoadUserInfoSuccess();
                }
            }

        });
    }

    /**
     * 根据当前币数，查询出最大优惠券
     */
    private CouponItemEntity pickBestCoupon(CouponListResultEntity resultEntity) {

        CouponItemEntity bestCoupon = null;
        // This list is a field that the view receives as the full choice set. It is cleared first,
        // so a reload does not repeat coupons from the previous result, and a null result, a null
        // list or an empty list leaves it empty and returns null.
        matchConditionCoupons.clear();
        if(resultEntity==null || resultEntity.list==null || resultEntity.list.size()<=0){
            return bestCoupon;
        }

        //找出可抵用的优惠券,即已满足抵用条件的值
        List<CouponItemEntity> list = new ArrayList<>();
        list.addAll(resultEntity.list);

        for(CouponItemEntity couponInfo : list){
            // The check is inclusive: a coupon whose threshold equals the balance qualifies.
            if(couponInfo.need_amount<=curCoins){
                matchConditionCoupons.add(couponInfo);
            }
        }
        //找出面值最大的优惠券

        for (int index = 0; index < matchConditionCoupons.size(); index++) {
            // The first qualifying coupon seeds the comparison, so bestCoupon is non-null whenever
            // later indexes compare against it.
            if(index==0){
                bestCoupon = matchConditionCoupons.get(index);
            }else{
                // A larger deduct_amount wins; on a tie the larger need_amount wins, and a full
                // tie keeps the earlier coupon. Example with curCoins 50: A(need 30, deduct 5),
                // B(need 60, deduct 10), C(need 40, deduct 5); B is filtered out, A is taken at
                // index 0, C ties A on deduct 5 but needs 40 > 30, so C is returned.
                if(bestCoupon.deduct_amount < matchConditionCoupons.get(index).deduct_amount){
                    bestCoupon = matchConditionCoupons.get(index);
                }else if(bestCoupon.deduct_amount == matchConditionCoupons.get(index).deduct_amount){
                    if(bestCoupon.need_amount < matchConditionCoupons.get(index).need_amount){
                        bestCoupon = matchConditionCoupons.get(index);
                    }
                }
            }
        }
        return bestCoupon;
    }

    @Override
    public void paySuccess(String orderId, Purchase purchase) {
        // Third-party payment yields no coin balance, so an empty string stands where the coin
        // paths pass the returned balance.
        purchaseView.onPaySuccess(orderId,"");
    }

    @Override
    public void payFailed(String message) {
        purchaseView.onPayFailed();
    }

    @Override
    public void payCancel(String message) {
        // Cancellation goes to its own view callback rather than onPayFailed; the message is not
        // used here, as in payFailed.
        purchaseView.onPayCancle();
    }
}
