/*
 * List adapter for ActivityItemEntity rows. getView reuses the recycled ActivityListItemView when
 * the list passes one, otherwise builds a new one, then binds the item at that position.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.views.ActivityListItemView;

public class ActivityListAdapter extends UserCenterListAdapter<ActivityItemEntity> {

    public ActivityListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view given to this adapter is an ActivityListItemView it
        // created.
        ActivityListItemView itemView = convertView == null ? new ActivityListItemView(mContext) : (ActivityListItemView) convertView;
        itemView.setData(getItem(position));
        return itemView;
    }
}
