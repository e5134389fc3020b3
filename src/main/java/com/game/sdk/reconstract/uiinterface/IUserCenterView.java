/*
 * Callbacks a user-center screen implements to receive account info with a success flag, count-tip
 * data and the activity list.
 */
package com.game.sdk.reconstract.uiinterface;

import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.User;

import java.util.List;

/**
 * 用户中心的 view 约定，UserCenterPresenter 通过它回报结果。
 */
public interface IUserCenterView {
    void onLoadAccountInfoResult(boolean result, User user);

    void onLoadCountTipsInfo(CountTipsEntity entity);

    void onLoadActivityListResult(List<ActivityItemEntity> list);
}
