/*
 * Message list row. setData shows a MessageItemEntity's title, time, type icon and unread dot. A
 * tap on the row first asks UserCenterManager to mark the message read and then routes it. A
 * listener set through setListener takes the tap itself. Without a listener, the message's numeric
 * type picks one of four local broadcast actions, each carrying the entity. Taps depend on setData
 * having stored an entity first.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.MessageIconView;

public class MessageItemView extends GMLinearLayout implements View.OnClickListener {

	private MessageIconView type_MIV;

	private TextView name_TV, addTime_TV;

	private DotView newMessageTips_DV;

	private RelativeLayout item_RL;

	private MessageItemClickListener listener;

	private MessageItemEntity entity;

	private MainContentItemListener jumper;

	public MessageItemView(Context context) {
		super(context);
	}

	public MessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		contentView = inflate(
				mContext,
				getLayoutByName("adapter_item_message_list_item_view_guaimao"), this);

		name_TV = (TextView) contentView
				.findViewById(getIdByName("tv_user_center_message_item_name"));

		item_RL = (RelativeLayout) contentView
				.findViewById(getIdByName("rl_user_center_message_item_whole"));

		newMessageTips_DV = (DotView) contentView
				.findViewById(getIdByName("dv_user_center_message_item_new_message_tips"));

		type_MIV = (MessageIconView) contentView
				.findViewById(getIdByName("miv_user_center_message_item_type"));

		addTime_TV = (TextView) contentView
				.findViewById(getIdByName("tv_user_center_message_item_add_time"));

		item_RL.setOnClickListener(this);
	}

	/**
	 * data.type must be a numeric string; otherwise Integer.valueOf throws NumberFormatException,
	 * here and again in onClick.
	 */
	public void setData(MessageItemEntity data) {
		if (data != null) {
			this.entity = data;

			name_TV.setText(TextUtils.isEmpty(data.title) ? "" : data.title);

			newMessageTips_DV.setVisibility(data.readed ? View.GONE
					: View.VISIBLE);

			type_MIV.setData(Integer.valueOf(data.type));

			addTime_TV.setText(data.add_time);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == item_RL.getId()) {
			// The read-status request goes out before dispatch on both the listener and broadcast
			// paths. It uses a plain HttpRequestCallback, so its result is not acted on here.
			UserCenterManager
					.requestUpdateMessageReadStatus(entity.msg_id,
							new HttpRequestCallback());
			// The listener takes precedence, and returning here stops any broadcast.
			if (listener != null) {
				listener.onMessageItemClick(entity);
				return;
			}

			// Types 1 to 5 open the H5 detail, 62 and 63 the VIP gift list, and 61 and 64 the
			// coupon list. Anything else, such as 7, opens the plain detail view.
			switch (Integer.valueOf(entity.type)) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					goToH5MessageDetailView();
					break;
				case 62:
				case 63:
					goToVipInfoDetailView();
					break;
				case 61:
				case 64:
					goToCouponList();
					break;
				default:
					goToMessageDetail();
					break;
			}

		}
	}

	private void goToH5MessageDetailView() {
		notifyToJump("bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao");
	}

    private void goToMessageDetail() {
        notifyToJump("bc_for_message_list_fragment_to_go_to_message_detail_guaimao");
    }

    private void goToVipInfoDetailView() {
		notifyToJump("bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao");
    }

    private void goToCouponList() {
		notifyToJump("bc_for_message_list_fragment_to_go_to_coupon_list_guaimao");
    }

    /**
     * The entity is attached under a fixed extra key, and the action string selects the
     * destination.
     */
    private void notifyToJump(String broadcastType) {
		Intent intent = new Intent();
		intent.putExtra("data_for_message_detail_fragment_entity", entity);
		intent.setAction(broadcastType);
		LocalBroadcasts.sendLocalBroadcast(intent);
	}

	public void setListener(MessageItemClickListener listener) {
		this.listener = listener;
	}

	public interface MessageItemClickListener {

		void onMessageItemClick(MessageItemEntity entity);
	}
}
