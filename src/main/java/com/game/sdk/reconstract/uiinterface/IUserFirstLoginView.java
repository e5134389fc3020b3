/*
 * Contract for the first-login screen: it supplies a Context, shows and hides a loading indicator,
 * and receives version-check and banner results.
 */
package com.game.sdk.reconstract.uiinterface;

import android.content.Context;

import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;

/**
 * 首次登录页的 view 约定，SystemPresenter 通过它回报结果。
 */
public interface IUserFirstLoginView {
    Context getContext();

    void showLoading(String msg);

    void dismissLoadingDialog();

    void onCheckVersionResult(VersionCheckResultEntity entity);

    void onLoadBannerInfoResult(BannerResultEntity entity);
}
