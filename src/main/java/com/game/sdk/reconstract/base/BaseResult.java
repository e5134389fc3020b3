/*
 * Holds the fields every platform reply shares: a success flag and the server's error text.
 */
package com.game.sdk.reconstract.base;

/**
 * 平台接口应答的公共部分：{"status":true|false,"errortext":"..."}
 */
public class BaseResult {
    public boolean status;
    public String errortext;
}
