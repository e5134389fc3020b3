/*
 * Reuses the purchase success dialog and changes only its message text.
 */
package com.game.sdk.reconstract.ui;

/**
 * 实名认证成功提示，确定后交给 listener
 */
public class BindIdCardSuccessDialogFragment extends PurchaseSuccessDialogFragment {

    @Override
    protected String getMessage() {
        return "实名认证成功";
    }
}
