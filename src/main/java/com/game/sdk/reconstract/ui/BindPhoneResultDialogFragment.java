/*
 * Same success dialog as after a purchase, showing the phone-binding message instead.
 */
package com.game.sdk.reconstract.ui;

/**
 * 手机号绑定成功提示，确定后交给 listener
 */
public class BindPhoneResultDialogFragment extends PurchaseSuccessDialogFragment {

    @Override
    protected String getMessage() {
        return "手机号绑定成功";
    }
}
