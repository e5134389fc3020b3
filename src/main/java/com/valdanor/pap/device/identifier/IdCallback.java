package com.valdanor.pap.device.identifier;

/**
 * Result of an asynchronous OAID query.
 */
public interface IdCallback {
    /**
     * PAPAction stores whatever arrives here, null included, as the app's OAID.
     */
    void onOaidResult(String oaid);
}
