/*
 * Binds one activity entry to a list row. initViews inflates the row layout and looks up the
 * title, end-time, icon and unread-dot views. setData then fills those views from an
 * ActivityItemEntity, so it depends on the fields that initViews assigns.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class ActivityListItemView extends GMLinearLayout {

	private TextView title_TV, endTime_TV;

	private DotView newTips_DV;

	private ImageView icon_IV;

	public ActivityListItemView(Context context) {
		super(context);
	}

	public ActivityListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		contentView = inflate(mContext,
				getLayoutByName("view_user_center_activity_list_item"), this);

		title_TV = (TextView) contentView
				.findViewById(getIdByName("tv_user_center_activity_list_item_name"));

		endTime_TV = (TextView) contentView
				.findViewById(getIdByName("tv_user_center_activity_list_item_end_time"));

		icon_IV =  (ImageView) contentView
				.findViewById(getIdByName("iv_user_center_activity_list_item_icon"));

		newTips_DV = (DotView) contentView
				.findViewById(getIdByName("dv_user_center_activity_list_item_new_message_tips"));

	}

	/**
	 * A null entity changes nothing, so the row keeps its previous content.
	 */
	public void setData(ActivityItemEntity data) {
		if (data != null) {
			HttpProxy.displayImage(data.main_img, icon_IV);

			title_TV.setText(TextUtils.isEmpty(data.title) ? "" : data.title);
			// More than 7 days left shows the end date; 7 or fewer shows a countdown. For example,
			// expire_day_count 8 gives "至 <end_time> 日前" and 3 gives "3天后结束".
			if (data.expire_day_count > 7) {
				endTime_TV.setText(String.format("至 %s 日前",
						TextUtils.isEmpty(String.valueOf(data.end_time)) ? ""
								: String.valueOf(data.end_time)));
			} else {
				endTime_TV.setText(String.format("%d天后结束", data.expire_day_count));
			}

			// INVISIBLE rather than GONE keeps the dot's space for read entries, so the layout
			// does not shift.
			newTips_DV.setVisibility(data.hasRead ? View.INVISIBLE : View.VISIBLE);
		}

	}
}
