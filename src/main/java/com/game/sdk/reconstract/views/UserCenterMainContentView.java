/*
 * Hosts the user-center main screen: a message tab and a mine tab above a FrameLayout container
 * that holds one sub-view at a time. It serves as the MainContentItemListener jumper for those
 * sub-views. Tab clicks go through onClick to showDefaultView or showMessageView, which set both
 * tabs' status codes and swap the container's child via showCertainView. Most item callbacks
 * forward to the FragmentChangeListener given to setFragmentJumper and skip the call while it is
 * null. onAccountItemClick sends a local broadcast instead, and onChangeAccount destroys the float
 * window before logging out. The refresh methods pass tip data down to the default mine view.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.util.List;

/**
 * 用户中心主页面的内容布局
 *
 */
public class UserCenterMainContentView extends GMLinearLayout implements MainContentItemListener,
        View.OnClickListener {

    /**
     * tabs
     */
    private UserCenterTabView message_MCTV;
    private UserCenterTabView mine_MCTV;

    /**
     * 分页容器
     */
    private FrameLayout container_FL;


    /**
     * Set from outside through setFragmentJumper; until then the null-guarded callbacks do
     * nothing.
     */
    private FragmentChangeListener fragmentJumper;

    /**
     * Recreated with this as its jumper on every attach to a window.
     */
    private UserCenterAccountListView accountListView;
    /**
     * Content of the mine tab; tip, animation and download-icon updates are forwarded to it.
     */
    private UserCenterMainFunctionView mineDefaultView;
    /**
     * The message list and detail views are created on first use and then reused, so they keep
     * their state across tab switches.
     */
    private UserCenterMessageListView messageListView;
    private UserCenterMessageDetailView msgDetailView;
    private UserCenterIdInfoView idInfoView;

    private User userInfo;

    public UserCenterMainContentView(Context context) {
        super(context);
    }

    public UserCenterMainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_main_content"),
                this);

        message_MCTV = contentView.findViewById(getIdByName("uctv_user_center_message"));
        mine_MCTV = contentView.findViewById(getIdByName("uctv_user_center_mine"));
        container_FL = contentView.findViewById(getIdByName("fl_user_center_main_content_container"));

        message_MCTV.setOnClickListener(this);
        mine_MCTV.setOnClickListener(this);

        //初始化子页面
        mineDefaultView = new UserCenterMainFunctionView(mContext);
        // The default view must exist and have its jumper before the performClick below, because
        // that click runs onClick, then showDefaultView, which puts this view in the container.
        mineDefaultView.setJumper(this);

        //显示默认View
        mine_MCTV.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accountListView = new UserCenterAccountListView(mContext);
        accountListView.setJumper(this);
    }

    private void showDefaultView() {
        if (mineDefaultView == null) {
            mineDefaultView = new UserCenterMainFunctionView(mContext);
            mineDefaultView.setJumper(this);
        }

        showCertainView(mineDefaultView);

        // The unselected tab gets 11, the same code showUnSelectedTabs applies to both tabs, while
        // the selected mine tab gets 13.
        message_MCTV.showCertainStatus(11);
        mine_MCTV.showCertainStatus(13);
    }

    /**
     * 显示选定的View
     */
    public void showCertainView(View view) {
        // Clearing the container first keeps at most one sub-view in it; the new view is then
        // added at full width and height.
        container_FL.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        container_FL.addView(view, params);
    }

    @Override
    public void messageListItemViewClick(int position) {
    }

    @Override
    public void accountListItemViewClick(int position) {
        // Only position 1 leads anywhere, to the coupon list; every other position is ignored.
        if (position == 1) {
            fragmentJumper.goToCouponListFragment();
        }
    }

    @Override
    public void onGiftItemClick() {
        showGiftListView();
    }

    /**
     * 显示礼包列表
     */
    public void showGiftListView() {
        if (fragmentJumper != null) {
            fragmentJumper.goToGiftListFragment();
        }
    }

    @Override
    public void onActivityItemClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToActivityListFragment();
        }
    }

    @Override
    public void onAccountItemClick() {
        // Account navigation is signalled by a local broadcast rather than through the fragment
        // listener.
        LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_account_view");
    }

    @Override
    public void onLogoutClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToLogin();
        }
    }
    @Override
    public void onChangeAccount() {
        // The float window is destroyed and the user center closed before the account is logged
        // out.
        FloatWindow.destroy();
        fragmentJumper.closeUserCenter();
        UserPresenter.logoutAccount(mContext);

    }

    @Override
    public void onBindAccountClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToChooseBindTypeFragment();
        }
    }

    @Override
    public void onMessageItemClick(MessageItemEntity msgItem) {
        showMessageDetailView(msgItem);
    }

    @Override
    public void onBindPhoneClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToBindPhone();
        }
    }

    @Override
    public void onCSItemClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToCSFragment();
        }
    }

    @Override
    public void onIdItemClick() {
        // The listener is notified first in every case. A user who still needs to bind ID card
        // info is then sent to BindIdCardActivity, and any other user goes to the ID info view.
        if (fragmentJumper != null) {
            fragmentJumper.onIdButtonClick();
        }

        if (UserModel.getInstance().isNeedBindIdCardInfo()) {
            Intent intent = new Intent(mContext, BindIdCardActivity.class);
            mContext.startActivity(intent);
        } else {
            if (fragmentJumper != null) {
                fragmentJumper.gotoIdInfoView();
            }
        }
    }

    @Override
    public void onMessageItemClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToMessageFragment();
        }
    }

    @Override
    public void onVipItemClick() {
        if (fragmentJumper != null) {
            fragmentJumper.goToVipInfoFragment();
        }
    }

    @Override
    public void onDownloadItemClick() {
        if (fragmentJumper != null) {
            fragmentJumper.onDownloadButtonClick();
        }
    }


    private void showMessageDetailView(MessageItemEntity msgItem) {
        if (msgDetailView == null) {
            msgDetailView = new UserCenterMessageDetailView(mContext);
        }

        // The chosen message is loaded into the reused detail view before it is shown. The message
        // tab is given status 12 here, unlike the 13 it gets in showMessageView.
        msgDetailView.setData(msgItem);

        showUnSelectedTabs();
        mine_MCTV.showCertainStatus(11);
        message_MCTV.showCertainStatus(12);

        showCertainView(msgDetailView);
    }

    private void showUnSelectedTabs() {
        message_MCTV.showCertainStatus(11);
        mine_MCTV.showCertainStatus(11);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mine_MCTV.getId()) {

            showDefaultView();
        } else if (v.getId() == message_MCTV.getId()) {

            showMessageView();
        }

    }

    private void showMessageView() {
        if (messageListView == null) {
            messageListView = new UserCenterMessageListView(mContext);
        }
        // The jumper is set on every call, not only when the list view is first created.
        messageListView.setJumper(this);

        showUnSelectedTabs();

        message_MCTV.showCertainStatus(13);
        mine_MCTV.showCertainStatus(11);
        showCertainView(messageListView);

        refreshMessageTips();
    }


    /**
     * 通知外部消息页签已被点击
     */
    private void refreshMessageTips() {
        if (fragmentJumper != null) {
            fragmentJumper.onMessageTabClick();
        }
    }

    public void setFragmentJumper(FragmentChangeListener fragmentJumper) {
        this.fragmentJumper = fragmentJumper;
    }

    /**
     * True simulates a message-tab click, which runs onClick and then showMessageView; false does
     * nothing.
     */
    public void setMsgList(boolean isMsgList){
        if(isMsgList){
            message_MCTV.performClick();
        }
    }

    /**
     * 更新红点、小红点的状态，显示用户信息
     * @param info 用户信息
     */
    public void setUserInfo(User info) {
        userInfo = info;
        // The message tab's tip follows has_new_msg alone. The mine tab shows its tip when either
        // flag is set, so has_new_giftbox false with has_discount true still shows it.
        message_MCTV.showNewTips(info.has_new_msg);
        mine_MCTV.showNewTips(info.has_new_giftbox || info.has_discount);
        mineDefaultView.showTips();
        mineDefaultView.setData();
    }

    /**
     * 下载应用图标显示
     */
    public void updateAppDownloadIcon(){
        // This and the refresh methods below do nothing while the default view is absent.
        if (mineDefaultView != null){
            mineDefaultView.updateAppDownloadIcon();
        }
    }

    /**
     * 刷新小红点数量
     */
    public void refreshTips(CountTipsEntity entity){
        if (mineDefaultView != null){
            mineDefaultView.refreshTips(entity);
        }
    }

    public void refreshDotTips(CountTipsEntity entity){
        if (mineDefaultView != null) {
            mineDefaultView.refreshDotTips(entity);
        }
    }

    public void refreshKFDotTips(){
        if (mineDefaultView != null){
            mineDefaultView.refreshKFDotTips();
        }
    }
    public void refreshActivityTips(List<ActivityItemEntity> list){
        if (mineDefaultView != null) {
            mineDefaultView.refreshActivityTips(list);
        }
    }
    public void stopAnimation(){
        mineDefaultView.stopItemAnimator();
    }
}
