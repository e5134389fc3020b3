/*
 * Tells the game the real-name result: verified as a child, a minor or an adult, or failed.
 */
package com.game.sdk.reconstract.listeners;

public interface RegistRealNameCallback {
    void registRealNameSuccChild();

    void registRealNameSuccMinor();

    void registRealNameSuccAudlt();

    void registRealNameFailed();
}
