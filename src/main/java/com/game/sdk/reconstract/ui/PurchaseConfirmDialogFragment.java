/*
 * Non-cancelable dialog that confirms a payment in coins. It reads the Purchase and a deduction
 * amount from its arguments and shows the product with the remaining price. On either button it
 * dismisses itself and reports onConfirm or onCancel to the listener.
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
 * 猫币支付确认框：商品和抵扣后的价格，确认或取消交给 listener
 */
public class PurchaseConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * onClick calls this on every click, so it must be set before the dialog is shown.
     */
    private PurchaseDialogListener listener;
    private View confirm_TV;

    public interface PurchaseDialogListener {
        void onConfirm();

        void onCancel();
    }

    public void setListener(PurchaseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back and outside taps cannot close it, so only the two buttons do, and each of them
        // notifies the listener.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Config.getLayoutByName("dialog_purchase_notice_guaimao"), container, false);
        Purchase purchase = (Purchase) getArguments().getSerializable("data_for_purchase_entity");
        // Example: a purchase of 100 coins with a deduction of 30 shows 70.0; a missing deduction
        // defaults to 0 and the full price is shown.
        double price = purchase.getCoins() - getArguments().getDouble("data_for_purchase_confirm_decut_amount", 0);
        TextView message_TV = (TextView) view.findViewById(Config.getIdByName("tv_purchase_notice_message"));
        message_TV.setText(String.format("购买%s，需支付%s猫币", purchase.getProductName(), String.valueOf(price)));
        confirm_TV = view.findViewById(Config.getIdByName("tv_purchase_notice_confirm"));
        confirm_TV.setOnClickListener(this);
        view.findViewById(Config.getIdByName("tv_purchase_notice_cancel")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == confirm_TV) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
