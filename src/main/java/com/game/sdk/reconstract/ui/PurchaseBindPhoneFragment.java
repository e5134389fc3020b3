/*
 * Phone-binding screen hosted by PurchaseActivity, shown before or after payment depending on the
 * activity's phone info bindType. Clicks on send-code and confirm first validate input with
 * RegisterPresenter's static checks, then hand off to the presenter. The presenter reads phone,
 * password and code back through the getters and reports through sendCodeResult and
 * onBindPhoneSuccess. A successful bind opens a result dialog whose confirm, like the skip view,
 * runs goOn, which either moves on to the payment view or closes the activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * 支付前（bindType 1）或支付成功后（bindType 2）绑定手机号
 */
public class PurchaseBindPhoneFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private EditText phone_ET;
    private EditText pwd_ET;
    private EditText vCode_ET;
    private CountDownButton sendCode_CDB;
    private View confirm_TV;
    private RegisterPresenter registerPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before any click can reach it; the presenter pulls its
        // input through this fragment's getPhone, getPassword and getVCode.
        registerPresenter = new RegisterPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_purchase_bind_phone_guaimao"), null, false);
        phone_ET = (EditText) view.findViewById(getIdByName("et_purchase_bind_phone_number_gm"));
        pwd_ET = (EditText) view.findViewById(getIdByName("et_purchase_bind_phone_password_gm"));
        vCode_ET = (EditText) view.findViewById(getIdByName("et_purchase_bind_phone_code_gm"));
        sendCode_CDB = (CountDownButton) view.findViewById(getIdByName("cdb_purchase_bind_phone_send_gm"));
        confirm_TV = view.findViewById(getIdByName("tv_purchase_bind_phone_confirm_gm"));
        View skip_TV = view.findViewById(getIdByName("tv_purchase_bind_phone_skip_gm"));
        sendCode_CDB.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        skip_TV.setOnClickListener(this);
        // 支付前的绑定不能跳过
        skip_TV.setVisibility(isBeforePay() ? View.GONE : View.VISIBLE);
        return view;
    }

    private boolean isBeforePay() {
        // Casts the host to PurchaseActivity, so this fragment only works inside that activity;
        // any bindType other than 1 is handled as the after-payment case.
        return ((PurchaseActivity) getActivity()).getPhoneInfoEntity().bindType == 1;
    }

    @Override
    public void onClick(View v) {
        if (v == sendCode_CDB) {
            if (RegisterPresenter.checkPhone(getPhone())) {
                registerPresenter.doGetVerifyCode(vCode_ET);
            }
        } else if (v == confirm_TV) {
            if (RegisterPresenter.checkPhone(getPhone()) && RegisterPresenter.checkPassport(getPassword())) {
                registerPresenter.doBindPhone();
            }
        } else {
            // Any other clicked view is the skip view, the only remaining view given this
            // listener.
            goOn();
        }
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result) {
            // Only a successful send reaches the button's own onClick; a failed send leaves the
            // button untouched here.
            sendCode_CDB.onClick(new View(baseActivity));
        }
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        BindPhoneResultDialogFragment dialogFragment = new BindPhoneResultDialogFragment();
        dialogFragment.setListener(this);
        // Shown on the activity's framework FragmentManager; its confirm calls back into
        // onSuccessConfirm below, which continues through goOn.
        dialogFragment.show(getActivity().getFragmentManager(), "bind_phone_result");
    }

    @Override
    public void onSuccessConfirm() {
        goOn();
    }

    /**
     * 支付前绑定完成后进入支付页（不再返回到这里），支付后的绑定则关闭支付窗口
     */
    private void goOn() {
        if (isBeforePay()) {
            ((PurchaseActivity) getActivity()).showPurchaseProcessView(this, false);
        } else {
            finishActivity();
        }
    }

    @Override
    public String getPhone() {
        // Not trimmed, unlike getVCode, so surrounding spaces reach checkPhone and the presenter
        // unchanged.
        return phone_ET.getText().toString();
    }

    @Override
    public String getPassword() {
        return pwd_ET.getText().toString();
    }

    @Override
    public String getVCode() {
        return vCode_ET.getText().toString().trim();
    }
}
