/*
 * List adapter for GiftItemEntity rows. getView reuses the recycled NewGiftListItemView when one
 * is passed, otherwise creates one, then binds the item at that position.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.views.NewGiftListItemView;

public class GiftListAdapter extends UserCenterListAdapter<GiftItemEntity> {

    public GiftListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view given to this adapter is a NewGiftListItemView it
        // created.
        NewGiftListItemView itemView = convertView == null ? new NewGiftListItemView(mContext) : (NewGiftListItemView) convertView;
        itemView.setData(getItem(position));
        return itemView;
    }
}
