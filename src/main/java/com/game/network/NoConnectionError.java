package com.game.network;

/**
 * Indicates that there was no connection when performing a Volley request.
 */
public class NoConnectionError extends NetworkError {
    /**
     * Being a NetworkError, it is also caught by handlers written for NetworkError.
     */
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
