/*
 * Single-message detail panel inside the user center. initViews inflates the layout and finds the
 * title, time and content text views. setData fills them from a MessageItemEntity, turning null or
 * empty fields into empty text.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * 消息页签内的单条消息详情
 */
public class UserCenterMessageDetailView extends GMLinearLayout {

    private TextView title_TV, time_TV, content_TV;

    public UserCenterMessageDetailView(Context context) {
        super(context);
    }

    public UserCenterMessageDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_message_detail"), this);
        title_TV = contentView.findViewById(getIdByName("tv_user_center_message_detail_title"));
        time_TV = contentView.findViewById(getIdByName("tv_user_center_message_detail_time"));
        content_TV = contentView.findViewById(getIdByName("tv_user_center_message_detail_content"));
    }

    /**
     * initViews runs from the base constructor, so the text views exist before any call. data
     * itself must be non-null; only its fields may be missing.
     */
    public void setData(MessageItemEntity data) {
        // TextUtils.isEmpty also covers null, so a missing field clears the text left over from
        // the previous message.
        title_TV.setText(TextUtils.isEmpty(data.title) ? "" : data.title);
        time_TV.setText(TextUtils.isEmpty(data.add_time) ? "" : data.add_time);
        content_TV.setText(TextUtils.isEmpty(data.content) ? "" : data.content);
    }
}
