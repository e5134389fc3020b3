/*
 * Runs the first-login screen's version check and banner load. Each method shows a loading dialog
 * on the view and asks SystemManager for the data through an HttpRequestCallback. On either
 * outcome the callback dismisses the dialog first, then reports to the same view. The view passed
 * to the constructor is the only shared state and also supplies the Context.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.uiinterface.IUserFirstLoginView;
import com.game.sdk.reconstract.utils.GlobalUtil;

public class SystemPresenter implements ISystemPresenter {
    private Context mContext;
    private IUserFirstLoginView firstLoginView;

    public SystemPresenter(IUserFirstLoginView view) {
        this.firstLoginView = view;
        // The Context is read once here, so a null view fails at construction.
        this.mContext = view.getContext();
    }

    @Override
    public void doCheckVersion() {
        firstLoginView.showLoading("获取中...");
        SystemManager.getCheckVersion(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                firstLoginView.dismissLoadingDialog();
                // A null success result only closes the dialog; onCheckVersionResult is not
                // called.
                if (o != null) {
                    firstLoginView.onCheckVersionResult((VersionCheckResultEntity) o);
                }
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                firstLoginView.dismissLoadingDialog();
                GlobalUtil.shortToast(message);
                // Failure shows the message as a toast, then reports null to the view.
                firstLoginView.onCheckVersionResult(null);
            }
        });
    }

    @Override
    public void doGetBanner() {
        firstLoginView.showLoading("正在获取活动信息~");
        SystemManager.getBannerInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                firstLoginView.dismissLoadingDialog();
                if (o != null) {
                    firstLoginView.onLoadBannerInfoResult((BannerResultEntity) o);
                } else {
                    // Unlike the version check, a null success result is forwarded to the view as
                    // null.
                    firstLoginView.onLoadBannerInfoResult(null);
                }
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                firstLoginView.dismissLoadingDialog();
                // Failure only shows the message; onLoadBannerInfoResult is not called.
                GlobalUtil.shortToast(message);
            }
        });
    }
}
