/*
 * Runs the user-center screen: it fills the profile and content views, loads account, tip-count
 * and activity data through UserCenterPresenter, and sends the user to other SDK fragments or the
 * Unicorn service activity. The presenter calls back through the IUserCenterView methods. Those
 * callbacks update userInfoView, content_UCMCV and the expiring-coupon banner tips_RL. Broadcast
 * actions, taps and the delayed jump to the message list all route through redirectFragment.
 * isFirstIn decides which lifecycle callback reloads data: onResume does it the first time, and
 * onHiddenChanged does it each time the fragment is shown again.
 */
package com.game.sdk.reconstract.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.PlatformGiftListResultEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserCenterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.uiinterface.IUserCenterView;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.views.UserCenterMainContentView;
import com.game.sdk.reconstract.views.UserInfoView;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.List;

public class UserCenterFragment extends UserBaseFragment implements FragmentChangeListener, IUserCenterView, View.OnClickListener, DialogGeneralButtonClickListener {

    private UserInfoView userInfoView;

    private UserCenterMainContentView content_UCMCV;

    private RelativeLayout whole_RL;

    private LinearLayout mainContent_LL;

    private RelativeLayout tips_RL;

    /**
     * Read from the fragment arguments in onCreate; when true, onViewCreated opens the message
     * list shortly after the screen appears.
     */
    private boolean isShowMsgList = false;

    private TextView tipsCount_TV;

    private UserCenterPresenter presenter;


    /**
     * Stays true until refreshAllData has run once with a presenter present.
     */
    private boolean isFirstIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserCenterPresenter(this);
        // getArguments() is dereferenced without a check, so whoever creates this fragment must
        // set arguments.
        isShowMsgList = getArguments().getBoolean("data_for_user_activity_view_type_user_center_is_msg_list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_guaimao"), null, false);
        userInfoView = (UserInfoView) view.findViewById(getIdByName("uiv_user_center_user_info"));
        content_UCMCV = (UserCenterMainContentView) view.findViewById(getIdByName("ucmcv_user_center_main_container"));
        whole_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_whole"));
        mainContent_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_main_content"));
        tips_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_new_coupon_tips_guaimao"));
        tipsCount_TV = (TextView) view.findViewById(getIdByName("tv_user_center_new_coupon_tips_text_guaimao"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the locally held user at once; onLoadAccountInfoResult replaces it once the
        // presenter returns account info.
        userInfoView.setData(UserModel.getInstance().getUser());
        content_UCMCV.setFragmentJumper(this);
        userInfoView.setFragmentChangeListener(this);
        whole_RL.setOnClickListener(this);
        // Giving the inner content a listener makes it clickable, so taps inside it are consumed
        // there instead of reaching whole_RL, whose click closes the activity.
        mainContent_LL.setOnClickListener(this);
        tips_RL.setOnClickListener(this);

        initData();
        if (isShowMsgList) {
            // Waits 800 ms before redirecting, so the user center is shown first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMessageFragment();
                }
            }, 800);
        }
    }

    private void initData() {

        // Asks for the platform gift list with false as its first flag; a non-empty coupon or gift
        // list opens PlatformGiftFragment in place of this screen.
        UserPresenter.getUser();
        if(GlobalUtil.shouldShowFloatIconCouponSendTips()){
            UserCenterManager.requestPlatformGiftInfo(false, new HttpRequestCallback(){
                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                    PlatformGiftListResultEntity result = (PlatformGiftListResultEntity) obj;
                    // Either list being non-empty is enough, for example 0 coupons and 2 gifts
                    // still opens the gift screen.
                    if((result.coupon_list!=null&&result.coupon_list.size()>0)||(result.gift_list!=null&&result.gift_list.size()>0)){
                        showPlatformGiftTipsView();
                    }
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again after being hidden.
        if (!hidden) {
            // Shows a not-logged-in toast and routes to login, but the icon update and refresh
            // below still run.
            if (!UserPresenter.isLogin()) {
                GlobalUtil.shortToast("亲，您还没登录呢~");
                goToLogin();
            }
            if (content_UCMCV != null) {
                content_UCMCV.updateAppDownloadIcon();
            }
            // The first load comes from onResume, so this skips a duplicate refresh before that
            // has happened.
            if (!isFirstIn) {
                refreshAllData();
            }
        } else {
            // Hiding stops the content view's animation; the banner animation is cancelled
            // separately in onPause.
            content_UCMCV.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so the flag set in goToCSFragment stays true only until the
        // user returns here.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", false);
        if (isFirstIn) {
            refreshAllData();
        }
    }

    /**
     * Reloads account info, tip counts and the activity list, and also redraws tips from the
     * cached count entity; with a null presenter nothing runs and isFirstIn keeps its value.
     */
    private void refreshAllData() {
        if (presenter != null) {
            presenter.getUserAccountInfo();
            presenter.getTipsInfo();
            refreshCountTips();
            presenter.getUserActivityList();
            isFirstIn = false;
        }
    }

    @Override
    public void goToActivityListFragment() {
        goToActivityList();
    }

    @Override
    public void closeUserCenter() {
        logMyClickEvent("hidden_button_click");
        baseActivity.finish();
    }

    @Override
    public void goToLogin() {
        logMyClickEvent("change_account_click");
        // When the platform does not want the login view, the whole activity is closed instead.
        if (Platform.getInstance().isShouldShowLoginView()) {
            LoginEntranceFragment loginEntranceFragment = LoginEntranceFragment.getFragmentByName(baseActivity, LoginEntranceFragment.class);
            redirectFragment(loginEntranceFragment);
        } else {
            finishActivity();
        }
    }

    @Override
    public void goToBindPhone() {
        RegisterFragment registerFragment = RegisterFragment.getFragmentByName(baseActivity, RegisterFragment.class);
        Bundle bundle = new Bundle();
        // Both bind entries open RegisterFragment in bind mode under the same argument key;
        // goToChooseBindTypeFragment does exactly the same.
        bundle.putInt("data_for_register_type_register", RegisterFragment.VIEW_TYPE_BIND);
        registerFragment.setArguments(bundle);
        redirectFragment(registerFragment);
    }

    @Override
    public void goToChooseBindTypeFragment() {
        RegisterFragment registerFragment = RegisterFragment.getFragmentByName(baseActivity, RegisterFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data_for_register_type_register", RegisterFragment.VIEW_TYPE_BIND);
        registerFragment.setArguments(bundle);
        redirectFragment(registerFragment);
    }

    @Override
    public void goToCouponListFragment() {
        logMyClickEvent("coupon_button_click");
        CouponListFragment couponListFragment = CouponListFragment.getFragmentByName(baseActivity, CouponListFragment.class);
        redirectFragment(couponListFragment);
    }

    /**
     * Switching to the message tab only reloads account info.
     */
    @Override
    public void onMessageTabClick() {
        if (presenter != null) {
            presenter.getUserAccountInfo();
        }
    }

    @Override
    public void goToGiftListFragment() {
        logMyClickEvent("gift_button_click");
        GiftListFragment giftListFragment = GiftListFragment.getFragmentByName(baseActivity, GiftListFragment.class);
        redirectFragment(giftListFragment);
    }

    @Override
    public void goToMessageFragment() {
        logMyClickEvent("message_button_click");
        MessageListFragment messageListFragment = MessageListFragment.getFragmentByName(baseActivity, MessageListFragment.class);
        redirectFragment(messageListFragment);
    }

    @Override
    public void goToCSFragment() {
        logMyClickEvent("customer_service_button_click");
        // Marks customer-service messages as read before leaving: clears the new-message and
        // update flags, zeroes the count and sets the entered flag. The dot is then redrawn so it
        // disappears at once.
        SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
        SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", false);
        SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
        refreshKFDotTips();
        goToQiYu();
    }

    private void goToQiYu(){
        String serviceTitle = "客服";
        // The title depends on ConfigManager's ismHasWsy flag, and the consult source labels the
        // entry point as this user center.
        if(!ConfigManager.getInstance().ismHasWsy()){
            serviceTitle = "游戏客服";
        }
        ConsultSource source = new ConsultSource("UserCenterFragment", "个人中心进入", "custom information string");
        Unicorn.openServiceActivity(getContext(), serviceTitle, source);
    }

    @Override
    public void gotoIdInfoView() {
        IdInfoDetailFragment idInfoDetailFragment = IdInfoDetailFragment.getFragmentByName(baseActivity, IdInfoDetailFragment.class);
        redirectFragment(idInfoDetailFragment);
    }

    @Override
    public void goToVipInfoFragment() {
        logMyClickEvent("vip_button_click");
        VipInfoDetailFragment vipInfoDetailFragment = VipInfoDetailFragment.getFragmentByName(baseActivity, VipInfoDetailFragment.class);
        redirectFragment(vipInfoDetailFragment);
    }

    @Override
    public void goToActivityDetailFragment() {

    }

    @Override
    public void onDownloadButtonClick() {
        logMyClickEvent("download_button_click");
    }

    @Override
    public void onIdButtonClick() {
        logMyClickEvent("bind_id_button_click");
    }

    private void goToActivityList() {
        logMyClickEvent("activity_button_click");
        UserCenterActivityListFragment userCenterActivityListFragment = UserCenterActivityListFragment.getFragmentByName(baseActivity, UserCenterActivityListFragment.class);
        redirectFragment(userCenterActivityListFragment);
    }


    @Override
    public void onClick(View v) {
        // Compares view ids: a tap on the outer layout closes the activity, and a tap on the
        // coupon banner opens the coupon list.
        if (v.getId() == whole_RL.getId()) {
            finishActivity();
        } else if (v.getId() == tips_RL.getId()) {
            goToCouponListFragment();
        } else if (v.getId() == mainContent_LL.getId()) {

        }
    }

    @Override
    public void onLoadAccountInfoResult(boolean result, User userInfo) {
        // A failed load leaves both views showing the previous user data.
        if (result) {
            userInfoView.setData(userInfo);
            content_UCMCV.setUserInfo(userInfo);
        }
    }

    @Override
    public void onLoadCountTipsInfo(CountTipsEntity entity) {
        if (entity != null) {
            refreshAllDotTipsAndPlayAnimation(entity);
        }
    }

    /**
     * Uses the entity cached in CountTipsEntityHolder, if any, to redraw content tips and the
     * banner; onLoadCountTipsInfo handles entities the presenter delivers.
     */
    private void refreshCountTips() {
        if (CountTipsEntityHolder.getEntity() != null) {
            CountTipsEntity entity = CountTipsEntityHolder.getEntity();
            if (content_UCMCV != null) {
                content_UCMCV.refreshTips(entity);
            }
            refreshAllDotTipsAndPlayAnimation(entity);
        }
    }

    public void refreshKFDotTips() {
        if (content_UCMCV != null) {
            content_UCMCV.refreshKFDotTips();
        }
    }

    /**
     * Redraws the dots, then decides the banner and animation from invalid_coupon_count. With a
     * count of 3 shown more than a day after the last display, the banner appears and hides after
     * 5 s, and the display time is saved. The text always updates, even when the banner is hidden.
     */
    private void refreshAllDotTipsAndPlayAnimation(CountTipsEntity entity) {
        if (content_UCMCV != null) {
            content_UCMCV.refreshDotTips(entity);
        }
        if (Integer.valueOf(entity.invalid_coupon_count) > 0) {
            // Shows the banner when over 24 hours have passed since its last display, or when this
            // uid was not yet recorded as logged in; the uid is recorded right after.
            if (todayShouldShow() || !GlobalUtil.checkUidHasLoginBefore(UserModel.getInstance().getUser().getUid())) {
                tips_RL.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tips_RL.setVisibility(View.GONE);
                        // The display time is stored only when the banner hides, which starts the
                        // next 24-hour window.
                        SharedPreferencesUtil.saveLong("gm_user_center_display_time", System.currentTimeMillis());
                    }
                }, 5 * 1000);
                GlobalUtil.saveLoginUserId(UserModel.getInstance().getUser().getUid());
            } else {
                tips_RL.setVisibility(View.GONE);
            }
        } else {
            tips_RL.setVisibility(View.GONE);
        }
        tipsCount_TV.setText(String.format("%s张优惠券即将过期", entity.invalid_coupon_count));
        // The bounce runs whenever the count is positive, even if the banner stayed hidden because
        // of the daily limit.
        if (Integer.valueOf(entity.invalid_coupon_count) > 0) {
            startAnimation();
        }
    }

    @Override
    public void onLoadActivityListResult(List<ActivityItemEntity> activityList) {
        content_UCMCV.refreshActivityTips(activityList);
    }


    private boolean todayShouldShow() {
        // The default time 0 makes the first check true; otherwise it needs more than 86,400,000
        // ms since the stored display time.
        return System.currentTimeMillis() - SharedPreferencesUtil.getLong("gm_user_center_display_time", 0) > 1000L * 60 * 60 * 24;
    }

    /**
     * Built lazily by startAnimation and cleared in onPause, so after a pause it is rebuilt
     * starting from the banner's current translationY.
     */
    private ObjectAnimator yTranslation;
    private void startAnimation() {
        float startY = tips_RL.getTranslationY();
        tips_RL.getTranslationX();
        if (yTranslation == null) {
            // Moves from the current offset to -10 then 10 pixels over 3000 ms, and repeats
            // Integer.MAX_VALUE times, which in practice means until it is cancelled.
            yTranslation = ObjectAnimator.ofFloat(tips_RL, "translationY",
                    startY, -10, 10);
        }
        yTranslation.setDuration(3000);
        yTranslation.setRepeatCount(Integer.MAX_VALUE);
        yTranslation.setupEndValues();
        yTranslation.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (yTranslation!=null) {
            yTranslation.cancel();
            yTranslation = null;
        }
    }

    private void showQuickLoginDialog() {
        QuickLoginTipsDialogFragment quickLoginTipsDialogFragment = new QuickLoginTipsDialogFragment();
        quickLoginTipsDialogFragment.setListener(this);
        quickLoginTipsDialogFragment.show(baseActivity.getFragmentManager(), "quick_tips");
    }

    @Override
    public String[] listReceiveActions() {
        // Each action listed here needs a matching branch in onMessageReceive; an action missing
        // from this list would never be dispatched there.
        return new String[]{"bc_intent_go_to_coupon_list", "bc_has_bound_a_phone", "bc_intent_go_to_bind_phone", "bc_intent_go_to_gift_list", "bc_intent_go_to_account_view", "bc_intent_go_to_vip_gift_list", "bc_intent_go_to_vip_view"};
    }

    @Override
    protected void onMessageReceive(String action, Intent data) {
        super.onMessageReceive(action, data);
        if ("bc_intent_go_to_coupon_list".equals(action)) {
            goToCouponListFragment();
        } else if ("bc_has_bound_a_phone".equals(action)) {
            // After a phone is bound, only the account info is reloaded, so the bind state shown
            // is refreshed.
            presenter.getUserAccountInfo();
        } else if ("bc_intent_go_to_bind_phone".equals(action)) {
            goToBindPhone();
        } else if("bc_intent_go_to_gift_list".equals(action)) {
            goToGiftListFragment();
        } else if("bc_intent_go_to_account_view".equals(action)) {
            goToAccountFragment();
        }else if("bc_intent_go_to_vip_gift_list".equals(action)) {
            goToVipGiftListFragment();
        } else if ("bc_intent_go_to_vip_view".equals(action)) {
            goToVipInfoFragment();
        }
    }

    private void goToVipGiftListFragment() {
        VipGiftListFragment fragment = VipGiftListFragment.getFragmentByName(baseActivity,VipGiftListFragment.class);
        redirectFragment(fragment);
    }

    private void goToAccountFragment() {
        logMyClickEvent("account_button_click");
        AccountFragment accountFragment = AccountFragment.getFragmentByName(getActivity(), AccountFragment.class);
        redirectFragment(accountFragment);
    }

    @Override
    public void onConfirm() {
        // Confirming the quick-login tips dialog leads to phone binding; cancelling does nothing.
        goToBindPhone();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showPlatformGiftTipsView() {
        PlatformGiftFragment platformGiftFragment = PlatformGiftFragment.getFragmentByName(getActivity(),PlatformGiftFragment.class);
        redirectFragment(platformGiftFragment);
    }
}
