/*
 * A VolleyError subtype whose constructors pass a NetworkResponse, a cause, or nothing up to
 * VolleyError.
 */
package com.game.network;

public class ParseError extends VolleyError {

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError() {
        super();
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
