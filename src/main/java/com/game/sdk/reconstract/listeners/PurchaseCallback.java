/*
 * Tells the game that a purchase succeeded with its order number, failed, or was cancelled.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.Purchase;

public interface PurchaseCallback {
    void onSuccess(String orderNo, Purchase purchase);

    void onFail(String error);

    void onCancel(String msg);
}
