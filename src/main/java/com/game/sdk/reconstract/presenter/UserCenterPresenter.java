/*
 * Fetches account info, red-dot counts and the activity list, passing each result to
 * IUserCenterView. Account info updates the session only when someone is logged in. Only the
 * account request reports failure to the view, with false and a null user.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityListResult;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.uiinterface.IUserCenterView;

/**
 * 用户中心：账号信息、红点计数和活动列表。
 */
public class UserCenterPresenter {
    private IUserCenterView view;

    public UserCenterPresenter(IUserCenterView view) {
        this.view = view;
    }

    public void getUserAccountInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                User user = (User) data;
                // If the user has logged out, the session stays empty, though the view still
                // receives the fetched user.
                if (UserModel.getInstance().isLogin()) {
                    UserModel.getInstance().setUserInfo(user);
                }
                view.onLoadAccountInfoResult(true, user);
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                view.onLoadAccountInfoResult(false, null);
            }
        });
    }

    public void getTipsInfo() {
        LoginManager.post(LoginManager.params("user.tips"), CountTipsEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The counts are cached in CountTipsEntityHolder before the view is told, so code
                // reading the holder sees the same counts.
                CountTipsEntityHolder.setEntity((CountTipsEntity) data);
                view.onLoadCountTipsInfo((CountTipsEntity) data);
            }
        });
    }

    public void getUserActivityList() {
        UserCenterManager.requestActivityList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Unwraps the list, so the view receives the list field itself and never the
                // wrapper.
                view.onLoadActivityListResult(((ActivityListResult) data).list);
            }
        });
    }
}
