/*
 * Gift list row that shows a GiftItemEntity and lets the user claim a code or view it. setData
 * fills the title, remaining percentage, end date, content text and type label. It also shows
 * either the claim button or the view-code button, depending on geted. A claim tap branches on
 * gift_type: it requests the code from UserCenterManager, sends the user to the app that
 * hasInstallGMApp() checks for, or checks VIP level first. A successful request shows the code in
 * GiftCodeDialogFragment and broadcasts a gift list refresh. Every dialog is shown through
 * mContext's fragment manager, so mContext must be an Activity.
 */
package com.game.sdk.reconstract.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftCodeEntity;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.GiftCodeDialogFragment;
import com.game.sdk.reconstract.ui.GuideDownloadAppDialogFragment;
import com.game.sdk.reconstract.ui.VipGetGiftDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.PercentHorizontalView;

public class NewGiftListItemView extends GMLinearLayout implements View.OnClickListener {

	private TextView title_TV, leftRate_TV, endTime_TV, getCode_TV, giftContent_TV, checkCode_TV, vip_TV, app_TV;

	private PercentHorizontalView percent_PHV;

	private ClipboardManager myClipboard;
	private ClipData myClip;

	/**
	 * Created in initViews, dropped on detach and recreated on demand in showGiftCodeDetailDialog,
	 * so a reattached row can still show codes.
	 */
	private GiftCodeDialogFragment dialogFragment;

	private VipGetGiftDialogFragment noRightDialog;

	private GiftItemEntity entity;

	private GuideDownloadAppDialogFragment downloadDialog;

	public NewGiftListItemView(Context context) {
		super(context);
	}

	public NewGiftListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		contentView = inflate(mContext, getLayoutByName("view_user_center_gift_list_item_new"), this);

		title_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_title_guaimao"));

		vip_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_type_new_vip"));

		app_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_type_new_app"));

		leftRate_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_left_rate"));

		percent_PHV = (PercentHorizontalView) contentView.findViewById(getIdByName("phv_adapter_item_gift_list_item_view_has_take_rate"));

		endTime_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_validate_date"));

		getCode_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_get_code"));

		checkCode_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_check"));

		giftContent_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_desc"));

		getCode_TV.setOnClickListener(this);
		checkCode_TV.setOnClickListener(this);

		myClipboard = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);

		dialogFragment = new GiftCodeDialogFragment();
	}

	public void setData(GiftItemEntity data) {
		if (data != null) {

			this.entity = data;

			title_TV.setText(TextUtils.isEmpty(data.gift_name) ? "" : data.gift_name);

			// The percent sign is appended outside the format string, so it needs no escaping. For
			// example, gift_active_per 35 gives "剩余 35%".
			leftRate_TV.setText(String.format("剩余 %s", String.valueOf(data.gift_active_per) + "%"));

			endTime_TV.setText(String.format("至%s日前", TextUtils.isEmpty(String.valueOf(data.gift_end_time)) ? "" : String.valueOf(data.gift_end_time)));


			// For a taken gift the button is selected and reads "查看" in grey on the grey border.
			// Otherwise it shows the point cost in orange on the yellow border; for example,
			// user_point 50 gives "50积分".
			getCode_TV.setSelected(data.geted);

			getCode_TV.setText(data.geted ? "查看" : String.valueOf(data.user_point) + "积分");

			getCode_TV.setTextColor(Color.parseColor(data.geted ? "#666666" : "#ff9600"));

			getCode_TV.setBackgroundResource(getDrawableByName(data.geted ? "bg_grey_border_corner_2dp_gm" : "sel_long_yellow_border_10dp_corner_button"));

			String headTextContent1 = "礼包内容： ";

			SpannableString s1 = new SpannableString(headTextContent1 +
					data.gift_content);

			// the heading style covers the label and colon, not the trailing space
			s1.setSpan(new TextAppearanceSpan(mContext, getStyleByName("gift_text_important_guaimao")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The normal style starts right after the colon, so it covers the trailing space and
			// the whole gift content.
			s1.setSpan(new TextAppearanceSpan(mContext, getStyleByName("gift_text_normal_guaimao")), 5,
					s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			giftContent_TV.setText(s1, TextView.BufferType.SPANNABLE);


			String headTextContent = "领取方式： ";

			SpannableString s2 = new SpannableString(headTextContent +
					data.gift_use_type);

			s2.setSpan(new TextAppearanceSpan(mContext, getStyleByName("gift_text_important_guaimao")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			s2.setSpan(new TextAppearanceSpan(mContext, getStyleByName("gift_text_normal_guaimao")), 5,
					s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			vip_TV.setVisibility(View.GONE);
			app_TV.setVisibility(View.GONE);

			// gift_type 1 shows the app label and 2 shows the VIP label; any other value, such as
			// 0, shows neither.
			app_TV.setVisibility(data.gift_type == 1 ? View.VISIBLE : View.GONE);
			vip_TV.setVisibility(data.gift_type == 2 ? View.VISIBLE : View.GONE);

			// Exactly one of the claim and view buttons is visible, chosen by geted.
			getCode_TV.setVisibility(data.geted ? View.GONE : View.VISIBLE);
			checkCode_TV.setVisibility(data.geted ? View.VISIBLE : View.GONE);

			percent_PHV.setProgress(data.gift_active_per);
		}
	}

	/**
	 * On success the response is cast to GiftCodeEntity, its coupon_sn is shown in the code
	 * dialog, and the list is told to refresh. On failure the failure text is toasted.
	 */
	private void doGetGiftCode(String giftId) {
		UserCenterManager.requestGetGiftCode(giftId, new HttpRequestCallback() {
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);

				GiftCodeEntity entity = (GiftCodeEntity) response;

				showGiftCodeDetailDialog(entity.coupon_sn);

                notifyToRefreshGiftList();
            }

            @Override
            public void onFail(String msgTips) {
                super.onFail(msgTips);

                GlobalUtil.shortToast(msgTips);
            }
        });
    }

	/**
	 * Sends a local broadcast carrying only the action, with no extras.
	 */
	private void notifyToRefreshGiftList() {
		Intent intent = new Intent();
		intent.setAction("bc_for_gift_list_to_refresh");
		LocalBroadcasts.sendLocalBroadcast(intent);
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (dialogFragment != null) {
			dialogFragment = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getCode_TV.getId()) {

			// gift_type 0 claims directly, 1 needs the app installed, and 2 must pass a VIP check;
			// other values do nothing.
			switch (entity.gift_type) {
				case 0:
					doGetGiftCode(entity.gift_id);
					break;
				case 1:
					if (!GlobalUtil.hasInstallGMApp()) {
						showDownloadDialog();
					} else {
						GlobalUtil.goToAppGameInfoActivity(mContext, entity.gift_id);
					}
					break;
				case 2:
					// VIP gifts need at least VIP level 4
					if(Integer.valueOf(UserModel.getInstance().getUser().getVip_level()) < 4 && entity.gift_type == 2) {
						showNoRightDialog();
					} else {
						doGetGiftCode(entity.gift_id);
					}
					break;
			}

		}

		// This is a separate check rather than an else-if. It shows the code already stored on
		// entity, without any request.
		if (v.getId() == checkCode_TV.getId()) {
			showGiftCodeDetailDialog();
		}
	}

	private void showGiftCodeDetailDialog() {
		showGiftCodeDetailDialog(entity.coupon_sn);
	}

	/**
	 * The dialog is reused and gets fresh arguments carrying the code each time it is shown.
	 */
	private void showGiftCodeDetailDialog(String code) {
		if (dialogFragment == null) {
			dialogFragment = new GiftCodeDialogFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putString("data_for_gift_code_detail_id", code);
		dialogFragment.setArguments(bundle);
		dialogFragment.show(((Activity) mContext).getFragmentManager(), "gift_code");
	}

	private void showDownloadDialog() {
		if (downloadDialog == null) {
			downloadDialog = new GuideDownloadAppDialogFragment();
		}
		downloadDialog.show(((Activity) mContext).getFragmentManager(),
				"download_guaimao_app");
	}

	/**
	 * The listener is attached only when the dialog is first created. Confirming broadcasts the
	 * action for the VIP view, and cancelling does nothing.
	 */
	private void showNoRightDialog() {
		if(noRightDialog == null) {
			noRightDialog = new VipGetGiftDialogFragment();

			noRightDialog.setListener(new DialogGeneralButtonClickListener() {
				@Override
				public void onConfirm() {
					Intent intent = new Intent();
					intent.setAction("bc_intent_go_to_vip_view");
					LocalBroadcasts.sendLocalBroadcast(intent);
				}

				@Override
				public void onCancel() {

				}
			});
		}
		noRightDialog.show(((Activity) mContext).getFragmentManager(), "no_right_get_code");
	}
}
