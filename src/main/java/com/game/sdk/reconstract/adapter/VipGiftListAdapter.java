/*
 * Shows VIP gift rows through the gift list adapter by copying the VIP entities into a new list
 * typed as the base gift entity.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;

import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.model.VipGiftItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP 礼包行与礼包列表相同（NewGiftListItemView），领取时按 VIP 等级判断
 */
public class VipGiftListAdapter extends GiftListAdapter {

    public VipGiftListAdapter(Context context) {
        super(context);
    }

    public void setData(List<VipGiftItemEntity> items) {
        // The copy is needed only to change the element type, which the compiler accepts because
        // VipGiftItemEntity is a GiftItemEntity.
        setDataItems(new ArrayList<GiftItemEntity>(items));
    }
}
