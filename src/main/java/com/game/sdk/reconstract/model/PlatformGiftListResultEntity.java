/*
 * Carries gifts and coupons together, as two separate lists.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class PlatformGiftListResultEntity {
    public List<GiftItemEntity> gift_list;
    public List<CouponItemEntity> coupon_list;
}
