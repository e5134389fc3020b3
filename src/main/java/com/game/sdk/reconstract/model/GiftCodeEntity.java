/*
 * Carries a single string, coupon_sn, and nothing else.
 */
package com.game.sdk.reconstract.model;

public class GiftCodeEntity {
    public String coupon_sn;
}
