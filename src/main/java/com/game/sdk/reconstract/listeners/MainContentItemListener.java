/*
 * Click hooks from user center subviews, covering list rows, account actions, binding, support,
 * VIP and download entries.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.MessageItemEntity;

/**
 * 用户中心子视图的条目点击
 */
public interface MainContentItemListener {
    void messageListItemViewClick(int position);

    void accountListItemViewClick(int position);

    void onGiftItemClick();

    void onActivityItemClick();

    void onAccountItemClick();

    void onLogoutClick();

    void onChangeAccount();

    void onBindAccountClick();

    /**
     * There are two onMessageItemClick overloads: this one carries the clicked message entity,
     * while the one without arguments carries none.
     */
    void onMessageItemClick(MessageItemEntity entity);

    void onBindPhoneClick();

    void onCSItemClick();

    void onIdItemClick();

    void onMessageItemClick();

    void onVipItemClick();

    void onDownloadItemClick();
}
