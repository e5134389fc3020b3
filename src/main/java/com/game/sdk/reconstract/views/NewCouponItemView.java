/*
 * Coupon list row. setData shows a CouponItemEntity's deduction amount, spending threshold, end
 * date, expiry mark, name and game name, and keeps the entity for clicks. A tap on the main panel
 * hands the entity to the CouponItemClickListener. A tap on the get button only shows a toast.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class NewCouponItemView extends GMLinearLayout implements View.OnClickListener {

	private TextView valueTips_TV, condition_TV, validate_TV, name_TV, get_TV, gameName_TV;

	private ImageView invalid_IV, alreadGet_IV;

	private RelativeLayout content_RL;

	private CouponItemEntity entity;

	private CouponItemClickListener listener;

	public NewCouponItemView(Context context) {
		super(context);
	}

	public NewCouponItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		contentView = inflate(mContext, getLayoutByName("adapter_item_coupon_list_item_for_all_view_guaimao"), this);

		valueTips_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_value"));

		condition_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_condition_tips"));

		validate_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_validate_time"));

		invalid_IV = (ImageView) contentView.findViewById(getIdByName("iv_adapter_item_coupon_item_invalid"));

		name_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_item_name"));

		content_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_adapter_item_coupon_item_main_container"));

		get_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_get_guaimao"));

		alreadGet_IV = (ImageView) contentView.findViewById(getIdByName("iv_adapter_item_coupon_already_get_guaimao"));

		gameName_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_game_name"));

		// Both the panel and the get button route to onClick, which tells them apart by view id.
		content_RL.setOnClickListener(this);

		get_TV.setOnClickListener(this);
	}

	/**
	 * A null entity changes nothing, so the previously bound coupon stays both on screen and in
	 * entity.
	 */
	public void setData(CouponItemEntity data, boolean isShowDetial) {
		if (data != null) {

			this.entity = data;

			// 主面板内容
			valueTips_TV.setText(String.valueOf(data.deduct_amount));
			// For example, need_amount 100 gives "满100元使用".
			condition_TV.setText(String.format("满%s元使用", String.valueOf(data.need_amount)));

			// An empty end_time still leaves the surrounding text, giving "至  日前".
			validate_TV.setText(String.format("至 %s 日前", TextUtils.isEmpty(data.end_time) ? "" : data.end_time));

			// is_expiring true shows the invalid mark; otherwise GONE removes it and its space.
			invalid_IV.setVisibility(data.is_expiring ? View.VISIBLE : View.GONE);

			name_TV.setText(TextUtils.isEmpty(data.pay_coupon_name) ? "" : data.pay_coupon_name);

			gameName_TV.setText(data.game_name);

		}
	}


	@Override
	public void onClick(View v) {
		// The listener receives false as its first argument on every panel tap. With no listener
		// set, the tap is ignored.
		if(v.getId() == content_RL.getId()) {
			if(listener != null) {
				listener.onItemClicked(false, entity);
			}
		} else if(v.getId() == get_TV.getId()) {
			// No navigation happens here; the button only shows this toast.
			GlobalUtil.shortToast("跳转到app领取优惠券界面");
		}
	}


	public void setListener(CouponItemClickListener listener) {
		this.listener = listener;
	}

}
