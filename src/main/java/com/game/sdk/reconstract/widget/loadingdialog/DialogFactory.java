/*
 * Keeps at most one modal loading dialog per instance. showLoadingDialog builds it from a layout
 * with a title, a logo and an animated image, and dismissLoading stops the animation and closes
 * it. The loadingDialog field is the shared state: null means no dialog is held. Layouts, view ids
 * and the animation are resolved by name through Config.
 */
package com.game.sdk.reconstract.widget.loadingdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;

public class DialogFactory {

	private AlertDialog loadingDialog = null;
	private ImageView loadingimg = null;
	private ImageView mLogo=null;
	Context mContext;

	public DialogFactory(Context context) {
		this.mContext = context;
	}

	public void showLoadingDialog(String title) {
		// While the dialog shows, later calls neither show it again nor change the title.
		if (null == loadingDialog) {
			loadingDialog = new AlertDialog.Builder(mContext).create();
			loadingDialog.setCanceledOnTouchOutside(false);

			// With both back-key and outside-touch cancelling off, only dismissLoading can close
			// the dialog.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			// The content is set after show(), so it replaces the layout the AlertDialog installs
			// when first shown.
			loadingDialog.getWindow().setContentView(
					getLayoutByName("layout_my_progress_guaimao"));
			TextView msgTv = (TextView) loadingDialog.getWindow()
					.findViewById(
							getIdByName("tv_my_progress_title_guaimao"));
			loadingimg = (ImageView) loadingDialog.getWindow()
					.findViewById(
							getIdByName("iv_my_progress_loading_guaimao"));
			mLogo=(ImageView) loadingDialog.getWindow().findViewById(
					getIdByName("gm_logo"));

			// When ismHasWsy is set, the logo switches to the grey drawable. Otherwise it keeps
			// whatever the layout defines.
			if(ConfigManager.getInstance().ismHasWsy()){
				mLogo.setImageResource(Config.getDrawableByName("ic_logo_grey"));
			}

			msgTv.setText(title);

			Animation animation = AnimationUtils.loadAnimation(mContext,
					getAnimByName("loading_tip_guaimao"));
			// A linear interpolator plays the animation at a constant rate through each cycle.
			animation.setInterpolator(new LinearInterpolator());

			if (null != animation) {
				loadingimg.startAnimation(animation);
			}
		}
	}

	public void dismissLoading() {
		// The dismissed dialog is dropped, so the next showLoadingDialog builds and shows a new one.
		if (null != loadingDialog && loadingDialog.isShowing()) {
            // The animation is cleared before dismissing so the image stops running it.
            loadingimg.clearAnimation();
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * These helpers delegate to Config so the dialog code can resolve resources by name.
	 */
	public int getLayoutByName(String name){
		return Config.getLayoutByName(name);
	}

	public int getIdByName(String name){
		return Config.getIdByName(name);
	}

	public int getAnimByName(String name){
		return Config.getAnimByName(name);
	}
}
