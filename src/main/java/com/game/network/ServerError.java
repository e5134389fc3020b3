/*
 * A VolleyError subtype built from a NetworkResponse or from nothing.
 */
package com.game.network;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
