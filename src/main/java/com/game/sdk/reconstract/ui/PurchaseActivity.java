/*
 * Hosts the purchase flow. On creation it loads the user's info, may fetch phone-binding settings,
 * and then shows either the phone-binding screen or a payment screen. Every failure callback still
 * ends on the payment screen. The payment screen depends on the user's promote point balance.
 * phoneInfoEntity is kept for PayInfoFragment to read after a successful payment. Back navigation
 * pops fragments, and at the root it reports cancellation through the purchase callback and
 * finishes.
 */
package com.game.sdk.reconstract.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.bramelio.plugin.api.BramelioPlugin;

public class PurchaseActivity extends BaseActivity {
    /**
     * Read from ConfigManager; PayInfoFragment reads the same source.
     */
    Purchase purchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BramelioPlugin.getInstance().init(this);
        purchase = ConfigManager.getInstance().getmPurchase();
        this.showLoading("加载中~");
        // The user is stored in UserModel before any screen is chosen; the payment fragments read
        // promote points, coins and real-name state from there.
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                dismissLoading();
                User user = (User) data;
                UserModel.getInstance().setUserInfo(user);
                // The phone-binding config is fetched only when the user needs binding. Only
                // bindType 1 forces binding before payment, and a failed or unanswered request falls
                // through to payment.
                if (user.need_bind) {
                    PurchaseManager.getInstance().getBindPhoneInfo(new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            dismissLoading();
                            // Set only when this request succeeds; otherwise it stays null, which
                            // PayInfoFragment's success handler checks for.
                            phoneInfoEntity = (BindPhoneInfoEntity) data;
                            if (phoneInfoEntity.isOpenBind && phoneInfoEntity.bindType == 1) {
                                showBindPhoneView();
                            } else {
                                showPurchaseProcessView();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            dismissLoading();
                            showPurchaseProcessView();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            dismissLoading();
                            showPurchaseProcessView();
                        }
                    });
                } else {
                    showPurchaseProcessView();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                dismissLoading();
                GlobalUtil.shortToast(msg);
                showPurchaseProcessView();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                dismissLoading();
                GlobalUtil.shortToast(msg);
                showPurchaseProcessView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JRTT session tracking follows this activity's resume and pause.
        JRTTLogUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JRTTLogUtils.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int ORIENTATION_PORTRAIT = newConfig.orientation;
        }
    }

    /*******************
     * 展示支付信息页面
     ***********/
    private void showPurchaseProcessView() {
        showPurchaseProcessView(null, false);
    }

    public void showPurchaseProcessView(Fragment fragment, boolean redirect) {
        // The promote point string is parsed as a double: "12.5" selects PromotePointPayFragment
        // with the purchase under "purchase", and "0" selects PayInfoFragment under
        // "data_for_purchase_entity". A non-numeric value throws. The failure callbacks also land
        // here, so they rely on whatever UserModel already holds.
        double promotePoint = Double.parseDouble(UserModel.getInstance().getUserPromotePoint());
        if (promotePoint > 0) {
            PromotePointPayFragment payFragment = PromotePointPayFragment.getFragmentByName(this, PromotePointPayFragment.class);
            Bundle data = new Bundle();
            data.putSerializable("purchase", purchase);
            payFragment.setArguments(data);
            // With redirect set and a current fragment, that fragment is passed to
            // redirectFragment with the new screen; otherwise initFragment shows it as the first
            // one.
            if (redirect && fragment != null) {
                redirectFragment(fragment, payFragment);
            } else {
                initFragment(payFragment);
            }
        } else {
            PayInfoFragment payInfoFragment = PayInfoFragment.getFragmentByName(this, PayInfoFragment.class);
            Bundle data = new Bundle();
            data.putSerializable("data_for_purchase_entity", purchase);
            payInfoFragment.setArguments(data);
            if (redirect && fragment != null) {
                redirectFragment(fragment, payInfoFragment);
            } else {
                initFragment(payInfoFragment);
            }
        }
    }

    /*******************
     * 展示绑定手机号
     ***********/
    private void showBindPhoneView() {
        // Shown when binding is open with bindType 1, before any payment screen.
        PurchaseBindPhoneFragment phoneFragment = PurchaseBindPhoneFragment.getFragmentByName(this, PurchaseBindPhoneFragment.class);
        initFragment(phoneFragment);
    }

    /*********
     * 绑定手机号相关
     ***********/
    BindPhoneInfoEntity phoneInfoEntity;

    /**
     * Null unless the binding settings request succeeded.
     */
    public BindPhoneInfoEntity getPhoneInfoEntity() {
        return phoneInfoEntity;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, the purchase callback receives the cancel message before the
        // activity finishes; otherwise only the top fragment is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            CallbackManager.getPurchaseCallback().onCancel(("支付已取消"));
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
