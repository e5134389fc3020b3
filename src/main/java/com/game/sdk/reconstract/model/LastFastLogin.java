/*
 * Holds a single uid string, last_uid, and nothing else.
 */
package com.game.sdk.reconstract.model;

public class LastFastLogin {
    public String last_uid;
}
