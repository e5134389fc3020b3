/*
 * Holds an order id plus promote_coins, both kept as strings.
 */
package com.game.sdk.reconstract.model;

/**
 * order.pay_by_promote_coins 的应答
 */
public class PromotePointPayResultEntity {
    public String order_id;
    public String promote_coins;
}
