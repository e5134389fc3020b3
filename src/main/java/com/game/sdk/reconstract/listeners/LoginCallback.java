/*
 * Tells the game that a login succeeded with its user, failed, or was cancelled.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.User;

public interface LoginCallback {
    void loginSuccess(User user);

    void loginFail(String error);

    void loginCancel(String msg);
}
