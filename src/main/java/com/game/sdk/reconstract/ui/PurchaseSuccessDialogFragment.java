/*
 * Non-cancelable one-button notice that reuses the confirm dialog's layout with the cancel view
 * hidden. getMessage builds the text from the Purchase argument and, when the success type is 2,
 * adds the balance string. Pressing confirm dismisses the dialog and calls onSuccessConfirm;
 * subclasses can override getMessage and keep the rest.
 */
package com.game.sdk.reconstract.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.Purchase;

/**
 * 成功提示框：支付成功（猫币支付时附上余额），确定后交给 listener
 */
public class PurchaseSuccessDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * onClick calls this directly, so it must be set before the dialog is shown.
     */
    private PurchaseSuccessDialogListener listener;

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }

    public void setListener(PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    protected String getMessage() {
        Purchase purchase = (Purchase) getArguments().getSerializable("data_for_purchase_entity");
        String message = String.format("%s 支付成功", purchase.getProductName());
        // Only type 2 appends a second line with the balance; any other type, or a missing one
        // (getInt then returns 0), shows the product line alone.
        if (getArguments().getInt("data_for_purchase_success_type") == 2) {
            message += String.format("\n余额：%s", getArguments().getString("data_for_purchase_success_balance"));
        }
        return message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Config.getLayoutByName("dialog_purchase_notice_guaimao"), container, false);
        ((TextView) view.findViewById(Config.getIdByName("tv_purchase_notice_message"))).setText(getMessage());
        // Hiding cancel leaves confirm as the only way out, since the dialog is also
        // non-cancelable.
        view.findViewById(Config.getIdByName("tv_purchase_notice_cancel")).setVisibility(View.GONE);
        view.findViewById(Config.getIdByName("tv_purchase_notice_confirm")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        listener.onSuccessConfirm();
    }
}
