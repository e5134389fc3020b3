/*
 * Wrapper whose list holds VIP gift items; these add nothing to GiftItemEntity.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class VipGiftListResult {
    public List<VipGiftItemEntity> list;
}
