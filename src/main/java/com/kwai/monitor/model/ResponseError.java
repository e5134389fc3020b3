/*
 * Pairs an error code with a message, printed as code:message, e.g. 404:Not Found.
 */
package com.kwai.monitor.model;

public class ResponseError {

    private int code;
    private String message;

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toString() {
        return code + ":" + message;
    }
}
