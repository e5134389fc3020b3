/*
 * Base exception for the failures delivered to Response.ErrorListener. It carries either a message
 * and cause or the NetworkResponse.
 */
package com.game.network;

public class VolleyError extends Exception {

    /**
     * Set only by the NetworkResponse constructor; every other constructor leaves it null, so
     * check it before use.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable reason) {
        super(reason);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }
}
