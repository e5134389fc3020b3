/*
 * Both fields are strings, so the balance stays text and is not parsed here.
 */
package com.game.sdk.reconstract.model;

/**
 * order.pay 的应答：订单号和新的猫币余额
 */
public class CoinPayResultEntity {
    public String order_id;
    public String coins;
}
