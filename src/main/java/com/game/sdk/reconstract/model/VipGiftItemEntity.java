package com.game.sdk.reconstract.model;

/**
 * VIP 礼包列表的一项
 */
public class VipGiftItemEntity extends GiftItemEntity {
}
