/*
 * Holds plain public fields for one gift package. VipGiftItemEntity extends it with no extra
 * fields, so both share one layout.
 */
package com.game.sdk.reconstract.model;

/**
 * 一个礼包：gift_type 0 直接领取，1 去 App 领取，2 VIP 礼包
 */
public class GiftItemEntity {
    public String gift_id;
    public String gift_name;
    public String gift_content;
    public String gift_use_type;
    public int gift_type;
    public int gift_active_per;
    public String gift_end_time;
    public String user_point;
    public boolean geted;
    public String coupon_sn;
}
