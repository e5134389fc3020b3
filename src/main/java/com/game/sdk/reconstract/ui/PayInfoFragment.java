/*
 * Shows the purchase screen: product name, a price reduced by the chosen coupon, and Alipay,
 * WeChat and coin pay channels. Payment goes through NewPurchasePresenter. A click on a channel
 * records the channel and runs the real-name check in checkIdCard. goToPay then either pays at
 * once (Alipay, WeChat) or, for coins, compares the discounted price with the user's coin balance
 * and opens a confirm or top-up dialog. Coupon state lives in defaultCoupon and changes on the
 * coupon-list result and on the picker broadcast. Pay results arrive through onPaySuccess and
 * onPayFailed, which drive the success dialog and several analytics SDKs.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.NewPurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.KSSDKUtils;
import com.game.sdk.reconstract.utils.PDDUtils;
import com.game.sdk.reconstract.utils.UCUtils;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.PayChannelItemView;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:支付信息页面
 */

public class PayInfoFragment extends PurchaseBaseFragment implements View.OnClickListener, DialogGeneralButtonClickListener {
    private static final String TAG = PayInfoFragment.class.getName();

    private TextView price_TV;
    private TextView productName_TV;
    private PayChannelItemView coin_PIV;
    private PayChannelItemView wechat_PIV;
    private PayChannelItemView alipay_PIV;
    private TextView coupon_TV;
    private RelativeLayout saveCost_LL;

    /**
     * Coupons from the last list load, passed to the coupon picker; their count decides whether
     * the savings row is visible. The list is refilled only when a non-null list arrives.
     */
    private List<CouponItemEntity> matchConditionCoupons = new ArrayList<CouponItemEntity>();

    /**
     * defaultCoupon is the coupon used for pricing and for getCouponId, while hasSelectCoupon
     * holds the picker's latest choice. After a picker broadcast both refer to the same object,
     * unless the choice is null; then defaultCoupon becomes a zero-amount coupon with id "0".
     */
    private CouponItemEntity defaultCoupon;
    private CouponItemEntity hasSelectCoupon;
    private NewPurchasePresenter newPurchasePresenter;

    /**
     * 当前选择支付方式
     */
    private int cur_pay_type = -1;
    /**
     * Channel from the latest click (1 Alipay, 2 WeChat, 3 coins), kept so payment can resume with
     * it after the ID binding screen closes; cur_pay_type is set only once goToPay runs.
     */
    private int selectType = 1;
    private PurchaseConfirmDialogFragment.PurchaseDialogListener listener;
    private PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener successDialogListener;
    private boolean isShowBehind = true;
    private int gotopay = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The purchase is taken from the shared ConfigManager, not from the arguments
        // PurchaseActivity puts on this fragment.
        purchase = ConfigManager.getInstance().getmPurchase();

        newPurchasePresenter = new NewPurchasePresenter(this);
        // Confirm-dialog callback that dispatches to the presenter by cur_pay_type;
        // showConfirmDialog only opens the dialog when cur_pay_type is 3.
        listener = new PurchaseConfirmDialogFragment.PurchaseDialogListener() {
            @Override
            public void onConfirm() {
                switch (cur_pay_type) {
                    case 1:
                        newPurchasePresenter.doPayByAlipay();
                        break;
                    case 2:
                        newPurchasePresenter.doPayByWechat();
                        break;
                    case 3:
                        newPurchasePresenter.doPayByCoin();
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        };
        // After the success dialog is confirmed, open binding with bindType 2 leads to the phone
        // binding screen; a null entity or any other setting finishes the activity. getActivity()
        // is cast to PurchaseActivity, so the fragment must be hosted there.
        successDialogListener = new PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener() {
            @Override
            public void onSuccessConfirm() {
                BindPhoneInfoEntity phoneInfoEntity = ((PurchaseActivity) getActivity()).getPhoneInfoEntity();
                if (phoneInfoEntity != null && phoneInfoEntity.isOpenBind && phoneInfoEntity.bindType == 2) {
                    showBindPhoneFragment();
                } else {
                    finishActivity();
                }
            }
        };
    }

    private void showBindPhoneFragment() {
        PurchaseBindPhoneFragment purchaseBindPhoneFragment = PurchaseBindPhoneFragment.getFragmentByName(baseActivity, PurchaseBindPhoneFragment.class);
        redirectFragment(purchaseBindPhoneFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name at runtime, so renaming these
        // resources breaks the lookups.
        View view = inflater.inflate(getLayoutByName("fragment_pay_info_guaimao"), null, false);
        productName_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_product_name_guaimao"));
        price_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_product_price_guaimao"));
        coupon_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_save_cost_guaimao"));

        saveCost_LL = (RelativeLayout) view.findViewById(getIdByName("ll_pay_info_save_cost_guaimao"));
        alipay_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_alipay_guaimao"));
        wechat_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_wechat_guaimao"));
        coin_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_coin_guaimao"));
        // The coin row first shows the undiscounted price; it is refreshed again after coupons,
        // user info or a picker choice arrive.
        refreshCoinsTips();
        alipay_PIV.setOnClickListener(this);
        wechat_PIV.setOnClickListener(this);
        coin_PIV.setOnClickListener(this);
        saveCost_LL.setOnClickListener(this);
        // The coin channel is hidden when ConfigManager's ismHasWsy() is true.
        if (ConfigManager.getInstance().ismHasWsy()) {
            coin_PIV.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (purchase != null) {
            productName_TV.setText(TextUtils.isEmpty(purchase.getProductName()) ? "" : purchase.getProductName());
            // Full coin price until the coupon result replaces it with the discounted one.
            price_TV.setText(String.valueOf(purchase.getCoins()));
        }
        newPurchasePresenter.doLoadUserInfo();
        newPurchasePresenter.doLoadCouponList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConfigManager.getInstance().ismHasTc()) {
            GDTAction.logAction("PAGE_VIEW");
        }
    }

    @Override
    public void onLoadCouponListResult(List<CouponItemEntity> couponList, CouponItemEntity defaultCoupon) {
        if (couponList != null) {
            matchConditionCoupons.clear();
            matchConditionCoupons.addAll(couponList);
        }
        if (defaultCoupon != null) {
            this.defaultCoupon = defaultCoupon;
            hasSelectCoupon = defaultCoupon;
            saveCost_LL.setVisibility(couponList.size() > 0 ? View.VISIBLE : View.GONE);
            coupon_TV.setText(String.format("已优惠%s元", String.valueOf(this.defaultCoupon.deduct_amount)));
            price_TV.setText( String.valueOf(purchase.getCoins() - this.defaultCoupon.deduct_amount));
        }
        refreshCoinsTips();
    }

    @Override
    public void onClick(View view) {
        // The loading indicator appears on every click. goToPay, the coupon row and the
        // forcedVerified 3 tips path dismiss it; the forcedVerified 2 path leaves it up while
        // BindIdCardActivity is open.
        this.showLoading("支付中~");
        if (view.getId() == alipay_PIV.getId()) {
            selectType = 1;
            checkIdCard(1);
        } else if (view.getId() == wechat_PIV.getId()) {
            selectType = 2;
            checkIdCard(2);
        } else if (view.getId() == coin_PIV.getId()) {
            selectType = 3;
            checkIdCard(3);
        } else if (view.getId() == saveCost_LL.getId()) {
            this.dismissLoading();
            goToCouponSelectFragment();
        }
    }

    private void checkIdCard(int type) {
        // If ID binding is needed: forcedVerified 2 opens the ID form and 3 shows the 2101 tips,
        // both resuming through the "bc_for_pay_info_bind_close" broadcast; any other value pays.
        if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
            goToPay(type);
        } else {
            if (ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified() == 2) {
                goToBindIdCardInfo();
            } else if (ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified() == 3) {
                this.dismissLoading();
                new RealNameTipsDialog(baseActivity, 0, RealNameTipsDialog._REALNAME_NOT, null).show();
            } else {
                goToPay(type);
            }
        }
    }

    /**
     * Payment resumes from onMessageReceive with selectType once the bind-close broadcast arrives.
     */
    private void goToBindIdCardInfo() {
        Intent intent = new Intent();
        intent.setClass(baseActivity, BindIdCardActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * cur_pay_type is set first so the confirm listener, getPayType and the success dialog see the
     * chosen channel. When forcedVerified is 3, payment proceeds only if binding is no longer
     * needed. That check matters on re-entry from the bind-close broadcast, since checkIdCard
     * never calls this method in that state. checkPurchaseParams only toasts on a null purchase
     * and does not stop the flow.
     */
    private void goToPay(int type) {
        this.dismissLoading();
        switch (type) {
            case 1:
                cur_pay_type = 1;
                checkPurchaseParams();
                if (ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified() == 3) {
                    if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
                        newPurchasePresenter.doPayByAlipay();
                    }
                } else {
                    newPurchasePresenter.doPayByAlipay();
                }
                break;
            case 2:
                cur_pay_type = 2;
                checkPurchaseParams();
                if (ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified() == 3) {
                    if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
                        newPurchasePresenter.doPayByWechat();
                    }
                } else {
                    newPurchasePresenter.doPayByWechat();
                }
                break;
            case 3:
                cur_pay_type = 3;
                checkPurchaseParams();
                calculatePrice();
                ULogUtil.d(TAG,"isNeedBindIdCardInfo --- > " +UserModel.getInstance().isNeedBindIdCardInfo());
                ULogUtil.d(TAG,"getForcedVerified --- > " +ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified());
                // Coins compare the discounted price with the balance string parsed as a double.
                // Price 30, coupon 5 and balance "20" give 25 > 20, so the top-up dialog opens;
                // balance "25" opens the confirm dialog. A balance that is not a number makes
                // parseDouble throw.
                if (ConfigManager.getInstance().getmGetIdCardInfoEty().getForcedVerified() == 3) {
                    if (!UserModel.getInstance().isNeedBindIdCardInfo()) {
                        if (calculatePrice() > Double.parseDouble(UserModel.getInstance().getCoin())) {
                            showNoBalanceDialog();
                        } else {
                            showConfirmDialog();
                        }
                    }

                } else {
                    if (calculatePrice() > Double.parseDouble(UserModel.getInstance().getCoin())) {
                        showNoBalanceDialog();
                    } else {
                        showConfirmDialog();
                    }
                }
                break;
        }
    }

    /**
     * Deducts defaultCoupon, not hasSelectCoupon; returns 0 without a purchase. The result feeds
     * the coin row and the balance check.
     */
    private double calculatePrice() {
        if (purchase != null) {
            return purchase.getCoins() - ( defaultCoupon == null ? 0 : defaultCoupon.deduct_amount);
        }
        return 0;
    }

    /**
     * Sends the current coupon and the matched list to the picker; the cast holds because the
     * field is an ArrayList. A choice comes back through the bc_for_purchase_update_coupon action
     * in onMessageReceive.
     */
    private void goToCouponSelectFragment() {
        PurchaseCouponListFragment purchaseCouponListFragment = new PurchaseCouponListFragment();
        Bundle data = new Bundle();
        data.putSerializable("data_for_select_coupon_cur_selected_coupon", defaultCoupon);
        data.putSerializable("data_for_select_coupon_match_coupons", (Serializable) matchConditionCoupons);
        purchaseCouponListFragment.setArguments(data);
        redirectFragment(purchaseCouponListFragment);
    }

    @Override
    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public double getCoins() {
        return purchase.getCoins();
    }

    /**
     * Acts only for coin pay; the coupon deduction is added only when a coupon is set.
     */
    private void showConfirmDialog() {
        if (cur_pay_type == 3) {
            PurchaseConfirmDialogFragment confirmDialogFragment = new PurchaseConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_for_purchase_entity", purchase);
            if (cur_pay_type == 1 || cur_pay_type == 2) {
                bundle.putInt("data_for_purchase_confirm_type", 1);
            } else {
                bundle.putInt("data_for_purchase_confirm_type", 2);
            }
            bundle.putInt("data_for_purchase_confirm_type", 1);
            if (defaultCoupon != null) {
                bundle.putDouble("data_for_purchase_confirm_decut_amount", defaultCoupon.deduct_amount);
            }
            confirmDialogFragment.setArguments(bundle);
            confirmDialogFragment.setListener(listener);
            confirmDialogFragment.show(getActivity().getFragmentManager(), "purchaseConfirm");
        }

    }

    /**
     * Success type 1 marks Alipay or WeChat and 2 marks coins; the balance string from
     * onPaySuccess is passed through unchanged.
     */
    private void showSuccessDialog(String balance) {
        PurchaseSuccessDialogFragment successDialogFragment = new PurchaseSuccessDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_for_purchase_entity", purchase);
        if (cur_pay_type == 1 || cur_pay_type == 2) {
            bundle.putInt("data_for_purchase_success_type", 1);
        } else {
            bundle.putInt("data_for_purchase_success_type", 2);
        }
        bundle.putString("data_for_purchase_success_balance", balance);
        successDialogFragment.setArguments(bundle);
        successDialogFragment.setListener(successDialogListener);
        successDialogFragment.show(baseActivity.getFragmentManager(), "purchaseSuccess");
    }

    @Override
    public void onPaySuccess(String orderId, final String balance) {
        ULogUtil.d(TAG, "[onPaySuccess....]");

        super.onPaySuccess(orderId, balance);
        // The success dialog opens 800 ms later through a Handler on the calling thread's Looper;
        // the analytics below run at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showSuccessDialog(balance);
            }
        }, 800);

        // Analytics report the full purchase coins, not the discounted price. UC and GDT multiply
        // by 100 (6 becomes 600), while JRTT and Tracking cast to int, dropping fractions.
        JRTTLogUtils.doLogPay(
                purchase.getProductName(),
                1,
                getPayType(),
                true,
                (int) purchase.getCoins());

        KSSDKUtils.onPay(purchase.getCoins());
        UCUtils.onPay((float) (purchase.getCoins() * 100.0), purchase.getProductName());
        // PDD receives only whether the channel was Alipay.
        PDDUtils.onPay(getPayType().equals("alipay"), (float) purchase.getCoins());

        Tracking.setPayment(
                purchase.getDeveloperInfo(),
                getPayType(),
                "CNY",
                (int) purchase.getCoins()
        );
            // The GDT PURCHASE event is sent only when ismHasTc() is true; a JSONException from
            // put is printed and the event is still logged.
            if (ConfigManager.getInstance().ismHasTc()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("value", purchase.getCoins() * 100);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ConfigManager.getInstance().ismHasTc()) {
                    GDTAction.logAction("PURCHASE", json);
                }
            }
    }

    /**
     * Maps cur_pay_type to the label used by analytics; -1, before any channel is chosen, also
     * reports "alipay".
     */
    private String getPayType() {
        switch (cur_pay_type) {
            case 1:
                return "alipay";
            case 2:
                return "wechatpay";
            case 3:
                return "coinpay";
            default:
                return "alipay";
        }
    }

    @Override
    public void onPayFailed() {
        // Only JRTT records the failure, with the same full-price amount as on success.
        super.onPayFailed();
        ULogUtil.d(TAG, "[onPayFailed]...");
        JRTTLogUtils.doLogPay(
                purchase.getProductName(),
                1,
                getPayType(),
                false,
                (int) purchase.getCoins());

    }

    @Override
    public void onPayCancle() {
        super.onPayCancle();
        ULogUtil.d(TAG, "[onPayCancle....]");
    }

    /**
     * Returns "0" without a coupon, the same id as the placeholder coupon created when the picker
     * sends none.
     */
    @Override
    public String getCouponId() {
        if (defaultCoupon != null) {
            return defaultCoupon.pay_coupon_id;
        } else {
            return "0";
        }
    }

    @Override
    public String[] listReceiveActions() {

        return new String[]{
                "bc_for_purchase_update_coupon",
                "bc_for_pay_info_bind_close"
        };
    }

    @Override
    protected void onMessageReceive(String action, Intent data) {
        super.onMessageReceive(action, data);
        if ("bc_for_purchase_update_coupon".equals(action)) {
            // A null extra sets the full price and a zero "已优惠0元" text. defaultCoupon then becomes
            // a zero placeholder with id "0" rather than null, so calculatePrice deducts nothing
            // and getCouponId returns "0".
            CouponItemEntity entity = (CouponItemEntity) data.getSerializableExtra("data_for_purchase_coupon_entity");
            hasSelectCoupon = entity;
            saveCost_LL.setVisibility(matchConditionCoupons.size() > 0 ? View.VISIBLE : View.GONE);
            coupon_TV.setText(String.format("已优惠%s元", String.valueOf((hasSelectCoupon != null ? hasSelectCoupon.deduct_amount : 0))));
            price_TV.setText(String.valueOf(purchase.getCoins() - (hasSelectCoupon == null ? 0 : hasSelectCoupon.deduct_amount)));
            if (hasSelectCoupon == null) {
                defaultCoupon = new CouponItemEntity();
                defaultCoupon.pay_coupon_id = "0";
                defaultCoupon.deduct_amount = 0;

            } else {
                defaultCoupon = hasSelectCoupon;
            }
            refreshCoinsTips();
        } else if ("bc_for_pay_info_bind_close".equals(action)) {
            // Retries goToPay 300 ms later with the channel from the original click; with
            // forcedVerified 3, goToPay re-checks the binding state itself.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    goToPay(selectType);
                }
            }, 300);
        }
    }

    private void refreshCoinsTips() {
        // The coin row shows the coupon-discounted price from calculatePrice.
        coin_PIV.setData(calculatePrice());
    }

    private void showNoBalanceDialog() {
        QuickLoginTipsDialogFragment dialogFragment = new QuickLoginTipsDialogFragment();
        // The fragment is the dialog's listener, so its confirm reaches onConfirm below, which
        // opens top-up.
        dialogFragment.setListener(this);
        dialogFragment.show(baseActivity.getFragmentManager(), "quick_tips");
    }

    @Override
    public void onConfirm() {
        // The top-up address is Config.getPaybill() with the user token appended directly.
        GlobalUtil.openUrl(baseActivity, Config.getPaybill() + UserModel.getInstance().getToken());
    }

    @Override
    public void onCancel() {
        ULogUtil.d(TAG, "[onCancel] ....");
    }

    @Override
    public void onLoadUserInfoSuccess() {
        super.onLoadUserInfoSuccess();
        // Refreshes the coin row once the presenter's user load succeeds.
        refreshCoinsTips();
    }

    /**
     * @Description:检查支付信息，不合法时提示消息
     */
    private void checkPurchaseParams() {
        // Only shows a toast; callers continue even when the purchase is null.
        if (getPurchase() == null) {
            GlobalUtil.shortToast("支付信息不合法~");
        }
    }
}
