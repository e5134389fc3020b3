/*
 * Wrapper whose list field carries the coupon entries of a list response.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class CouponListResultEntity {
    public List<CouponItemEntity> list;
}
