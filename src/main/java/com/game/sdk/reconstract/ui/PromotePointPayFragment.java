/*
 * Confirmation page for paying with promotion points. onCreate takes the purchase from the
 * arguments and creates the presenter with this fragment. The view shows the product, the price
 * and the current balance. A tap shows the loading dialog and asks the presenter to pay.
 * onPaySuccess opens the success dialog with this fragment as its listener, and confirming there
 * closes the host activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.NewPurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.model.Purchase;

/**
 * 推广币支付页
 */
public class PromotePointPayFragment extends PurchaseBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private NewPurchasePresenter newPurchasePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The purchase is set here, before the presenter is built and before onCreateView reads
        // it, so the arguments must contain it.
        purchase = (Purchase) getArguments().getSerializable("purchase");
        newPurchasePresenter = new NewPurchasePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_promote_point_pay_guaimao"), null, false);
        TextView info_TV = (TextView) view.findViewById(getIdByName("tv_promote_point_pay_info_guaimao"));
        // For example, product "Gem pack", 30 coins and balance "100" show "Gem
        // pack\n需支付30推广币，余额100".
        info_TV.setText(String.format("%s\n需支付%s推广币，余额%s", purchase.getProductName(),
                String.valueOf(purchase.getCoins()), UserModel.getInstance().getUserPromotePoint()));
        view.findViewById(getIdByName("tv_promote_point_pay_confirm_guaimao")).setOnClickListener(this);
        return view;
    }

    /**
     * Only the confirm button has this listener, so every click starts a payment.
     */
    @Override
    public void onClick(View v) {
        showLoading("支付中~");
        newPurchasePresenter.doPayByPromotePoint();
    }

    @Override
    public void onPaySuccess(String orderId, String balance) {
        PurchaseSuccessDialogFragment successDialogFragment = new PurchaseSuccessDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_for_purchase_entity", purchase);
        // The dialog gets the purchase, type 2 and the returned balance under these keys.
        bundle.putInt("data_for_purchase_success_type", 2);
        bundle.putString("data_for_purchase_success_balance", balance);
        successDialogFragment.setArguments(bundle);
        successDialogFragment.setListener(this);
        // Shown through the activity's framework fragment manager, not the support manager that
        // holds the pages.
        successDialogFragment.show(baseActivity.getFragmentManager(), "purchaseSuccess");
    }

    @Override
    public void onSuccessConfirm() {
        // Confirming the success dialog ends the whole payment screen, not just this page.
        finishActivity();
    }
}
