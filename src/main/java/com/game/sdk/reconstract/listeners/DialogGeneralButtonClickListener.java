/*
 * Receives the user's confirm or cancel choice from a general dialog.
 */
package com.game.sdk.reconstract.listeners;

public interface DialogGeneralButtonClickListener {
    void onConfirm();

    void onCancel();
}
