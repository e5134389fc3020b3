/*
 * A VolleyError subtype built from nothing, from a cause, or from the NetworkResponse received.
 */
package com.game.network;

public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }
}
