/*
 * Reports a click on a coupon row, with its new checked state and the coupon entity.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.CouponItemEntity;

public interface CouponItemClickListener {
    void onItemClicked(boolean checked, CouponItemEntity entity);
}
