/*
 * Tells the game whether SDK initialization succeeded or failed.
 */
package com.game.sdk.reconstract.listeners;

public interface InitCallback {
    void initSuccess();

    void initFail();
}
