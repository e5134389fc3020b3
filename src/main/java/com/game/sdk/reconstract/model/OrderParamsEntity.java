/*
 * Every field is a String, including the amount and the start time, so nothing here parses or
 * reformats them. OrderResultEntity nests this class under channel_order_info.params.
 */
package com.game.sdk.reconstract.model;

/**
 * 服务器签好的支付参数
 */
public class OrderParamsEntity {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String funcode;
    public String deviceType;
    public String version;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
    public String mhtSignature;
    public String mhtSignType;
}
