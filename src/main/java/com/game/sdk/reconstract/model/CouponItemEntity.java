/*
 * Holds one coupon as plain public fields: the amounts are doubles and the end time is a string.
 * It is Serializable.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * 一张代金券
 */
public class CouponItemEntity implements Serializable {
    public String pay_coupon_id;
    public String pay_coupon_name;
    public String game_name;
    public double need_amount;
    public double deduct_amount;
    public String end_time;
    public boolean is_expiring;
}
