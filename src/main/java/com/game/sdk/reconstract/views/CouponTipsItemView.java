/*
 * Row that shows a coupon count. A tap opens the app coupon screen when
 * GlobalUtil.hasInstallGMApp() is true, and otherwise offers a download dialog.
 */
package com.game.sdk.reconstract.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.ui.GuideDownloadAppDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class CouponTipsItemView extends GMLinearLayout implements
		View.OnClickListener {

	TextView count_TV;

	private GuideDownloadAppDialogFragment downloadDialog;

	public CouponTipsItemView(Context context) {
		super(context);
	}

	public CouponTipsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		contentView = inflate(mContext,
				getLayoutByName("view_user_center_coupon_get_tips_item_guaimao"), this);

		count_TV = (TextView) contentView
				.findViewById(getIdByName("tv_coupon_list_get_tips_count"));

		setOnClickListener(this);
	}

	/**
	 * The count is shown as plain decimal text; for example, 3 shows "3".
	 */
	public void setData(int data) {
		count_TV.setText(String.valueOf(data));
	}

	@Override
	public void onClick(View v) {
		if(GlobalUtil.hasInstallGMApp()) {
			GlobalUtil.goToAppCouponActivity(mContext);
		} else {
			// When ismHasWsy() is true and the app is not installed, the tap does nothing.
			if(!ConfigManager.getInstance().ismHasWsy())
				showDownloadDialog();
		}
	}


	/**
	 * The dialog is created once and reused. mContext must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	private void showDownloadDialog() {
		if (downloadDialog == null) {
			downloadDialog = new GuideDownloadAppDialogFragment();
		}
		downloadDialog.show(((Activity) mContext).getFragmentManager(),
				"download_guaimao_app");
	}
}
