/*
 * Navigation hooks that user center subviews call to switch pages, open the login, binding or
 * support flows, or close the center. The implementer performs each transition.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 用户中心各子视图跳转页面
 */
public interface FragmentChangeListener {
    void goToCouponListFragment();

    void goToGiftListFragment();

    void goToActivityListFragment();

    void goToActivityDetailFragment();

    void goToLogin();

    void closeUserCenter();

    void goToChooseBindTypeFragment();

    void goToBindPhone();

    void goToCSFragment();

    void onIdButtonClick();

    void gotoIdInfoView();

    void goToMessageFragment();

    void goToVipInfoFragment();

    void onDownloadButtonClick();

    void onMessageTabClick();
}
