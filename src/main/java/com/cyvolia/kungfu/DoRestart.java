/*
 * Callback interface with a single method, doRes, that takes no arguments and returns nothing.
 */
package com.cyvolia.kungfu;

public interface DoRestart {
    void doRes();
}
