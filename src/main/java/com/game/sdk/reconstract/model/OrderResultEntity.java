/*
 * Callers reach the signed payment parameters through channel_order_info.params, two levels below
 * the order id.
 */
package com.game.sdk.reconstract.model;

/**
 * order.create 的应答：订单号和交给支付插件的订单参数
 */
public class OrderResultEntity {
    public String order_id;
    public ChannelOrderInfo channel_order_info;

    public static class ChannelOrderInfo {
        public OrderParamsEntity params;
    }
}
