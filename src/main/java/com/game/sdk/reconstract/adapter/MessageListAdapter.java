/*
 * List adapter for MessageItemEntity rows. getView reuses or creates a MessageItemView, binds the
 * item, and hands it the click listener stored by setClickListener.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.views.MessageItemView;

public class MessageListAdapter extends UserCenterListAdapter<MessageItemEntity> {

    /**
     * Stays null until setClickListener is called.
     */
    private MessageItemView.MessageItemClickListener clickListener;

    public MessageListAdapter(Context context) {
        super(context);
    }

    public void setClickListener(MessageItemView.MessageItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemView itemView = convertView == null ? new MessageItemView(mContext) : (MessageItemView) convertView;
        itemView.setData(getItem(position));
        // Set on each bind, so a recycled view picks up the listener current at bind time,
        // including null before setClickListener.
        itemView.setListener(clickListener);
        return itemView;
    }
}
