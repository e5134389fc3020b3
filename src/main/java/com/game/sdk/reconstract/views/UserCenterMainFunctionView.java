/*
 * Builds the user-center main menu: initViews inflates the layout, looks up every entry, badge and
 * button, registers this view as their click handler, and records each animated entry's resting
 * vertical offset. Clicks are routed to the MainContentItemListener set through setJumper. The
 * refresh methods read SharedPreferencesUtil flags and GlobalUtil checks to show or hide dot
 * badges and to bounce entries that need attention. Two animators are shared state: yAnimator
 * loops the download icon until stopAnimator or detach, and itemAnimator bounces one menu entry at
 * a time. Every field is assigned in initViews, so the other methods rely on it having run first.
 */
package com.game.sdk.reconstract.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import java.util.List;

public class UserCenterMainFunctionView extends GMLinearLayout implements View.OnClickListener {

    public UserCenterMainFunctionView(Context context) {
        super(context);
    }

    public UserCenterMainFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives every menu action; while it is null, onClick ignores all clicks.
     */
    private MainContentItemListener jumper;
    private TextView logout_TV;
    private TextView change_TV, bind_TV, idBind_TV;
    private ImageView downloadApp_IV;
    private RelativeLayout gift_RL, activity_RL, account_RL, cs_RL, message_RL,vip_RL , downloadAppContainer_RL;
    private DotView customer_DV , activityTips_DV ,giftTips_DV , vipTips_DV ,accountTips_DV,messageTips_DV;
    private ObjectAnimator animator;
    private ObjectAnimator yAnimator, topTranslation;
    private ObjectAnimator leftTranslation, rightTranslation, oriTranslation;
    private AnimatorSet animationSet;
    private ObjectAnimator itemAnimator;
    /**
     * Resting translationY of the three bouncing entries, captured once in initViews and used as
     * both start and end value so a bounce returns each entry to where it was.
     */
    private float giftY , messageY  , customerY;

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_main_functions"), this);
        // Clears the stored "gm_user_has_enter_kf_fragment" flag every time this menu is built.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment",false);

        gift_RL = (RelativeLayout) contentView
                .findViewById(getIdByName("ll_user_center_main_function_gift"));
        activity_RL = (RelativeLayout) contentView
                .findViewById(getIdByName("ll_user_center_main_function_activity"));
        account_RL = (RelativeLayout) contentView
                .findViewById(getIdByName("ll_user_center_main_function_account"));
        cs_RL = (RelativeLayout) contentView
                .findViewById(getIdByName("ll_user_center_main_function_customer_service"));
        message_RL = (RelativeLayout) contentView
                .findViewById(getIdByName("ll_user_center_main_function_message"));
        vip_RL = (RelativeLayout) contentView
                .findViewById(getIdByName("rl_user_center_main_function_vip"));

        logout_TV = (TextView) contentView
                .findViewById(getIdByName("tv_user_center_main_function_logout"));
        change_TV = (TextView) contentView
                .findViewById(getIdByName("tv_user_center_main_function_change"));
        bind_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_bind"));
        idBind_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_bind_id"));
        downloadApp_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_center_main_function_download_app_guaimao"));

        giftTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_gift_new_tips"));
        customer_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));
        activityTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_function_activity_new_tips"));
        vipTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_vip_new_tips"));
        accountTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_new_tips"));
        messageTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_message_tips"));

        downloadAppContainer_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_main_function_download_app_container_guaimao"));

        gift_RL.setOnClickListener(this);
        activity_RL.setOnClickListener(this);
        account_RL.setOnClickListener(this);
        cs_RL.setOnClickListener(this);
        message_RL.setOnClickListener(this);
        vip_RL.setOnClickListener(this);
        logout_TV.setOnClickListener(this);
        change_TV.setOnClickListener(this);
        bind_TV.setOnClickListener(this);
        idBind_TV.setOnClickListener(this);
        downloadApp_IV.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden VIP entry also gives up its space in the
        // layout.
        if(ConfigManager.getInstance().ismHasWsy()){
            vip_RL.setVisibility(GONE);
        }
        // Read before any item animation has run, so these are the untouched layout offsets.
        giftY = gift_RL.getTranslationY();
        messageY = message_RL.getTranslationY();
        customerY = cs_RL.getTranslationY();

        updateAppDownloadIcon();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void updateAppDownloadIcon() {
        // The container is hidden in every case; only the bounce depends on the checks below.
        downloadAppContainer_RL.setVisibility(GONE);
        // The bounce starts only when both calls return false; if either is true, the icon stays
        // still.
        if (!GlobalUtil.hasInstallGMApp()&&!ConfigManager.getInstance().ismHasWsy()) {
            startAnimator();
        }
    }

    @Override
    public void onClick(View view) {
        if(jumper == null){
            return;
        }
        // Two separate if-chains run in turn, and the clicked view's id is compared against the
        // entries in both.
        if (view.getId() == gift_RL.getId()) {
            jumper.onGiftItemClick();
        } else if (view.getId() == activity_RL.getId()) {
            jumper.onActivityItemClick();
        } else if (view.getId() == account_RL.getId()) {
            jumper.onAccountItemClick();
        } else if (view.getId() == message_RL.getId()) {
            jumper.onMessageItemClick();
        }
        if(view.getId() == logout_TV.getId()){
            jumper.onLogoutClick();
        }else if(view.getId() == change_TV.getId()){
            jumper.onChangeAccount();
        }else if(view.getId() == cs_RL.getId()){
            jumper.onCSItemClick();
        }else if(view.getId() == vip_RL.getId()){
            jumper.onVipItemClick();
        }else if(view.getId() == bind_TV.getId()){
            // The bind button's label decides which binding flow to open
            if(bind_TV.getText().toString().trim().equals("绑定账号")){
                jumper.onBindAccountClick();
            }else if(bind_TV.getText().toString().trim().equals("绑定手机") || bind_TV.getText().toString().trim().equals("绑定送券")){
                jumper.onBindPhoneClick();
            }
        }else if(view.getId() == idBind_TV.getId()){
            if(jumper != null){
                jumper.onIdItemClick();
            }
        }else if(view.getId() == downloadApp_IV.getId()){
            // The download is opened through GlobalUtil first, then the listener is told about the
            // click.
            GlobalUtil.goToDownLoadGMApk();
            jumper.onDownloadItemClick();
        }
    }

    public void setJumper(MainContentItemListener jumper){
        this.jumper = jumper;
    }

    /**
     * INVISIBLE keeps the dot's space in the layout, so showing or hiding it never shifts its row.
     */
    public void showTips(){
        giftTips_DV.setVisibility(!SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setData(){
        change_TV.setVisibility(Platform.getInstance().shouldHideLogout() ? INVISIBLE : VISIBLE);
    }

    /**
     * Can request up to three bounces in one call, but playItemsAnimation keeps a single animator,
     * so the last qualifying entry wins: if both the gift and customer-service checks pass, the
     * gift bounce is ended and only the customer-service entry keeps bouncing.
     */
    public void refreshTips(CountTipsEntity countTipsEntity ){
        // Nothing happens for a null entity, or while GlobalUtil reports that coupon tips should
        // show instead.
        if(countTipsEntity == null ){
            return;
        }
        if(GlobalUtil.shouldShowFloatIconCouponSendTips()){
            return;
        }
        // The gift entry bounces only when the current tip type is the gift type, the gift list
        // has been updated, and the user has not yet entered the gift list.
        if("float_tips_type_send_gift_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type",""))){
            if(SharedPreferencesUtil.getBoolean("gm_user_gift_has_update",false)){
                if(!SharedPreferencesUtil.getBoolean("gm_user_has_enter_gift_list_view",false)){
                    playItemsAnimation(gift_RL,giftY);
                }
            }
        }
        if("float_tips_type_send_message_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type",""))){
            boolean shouldEnter = GlobalUtil.shouldShowFloatMsgTips();
            if(shouldEnter){
                if(!SharedPreferencesUtil.getBoolean("gm_user_has_enter_message_list_fragment",false)){
                    playItemsAnimation(message_RL,messageY);
                }
            }
        }
        // Any stored customer-service message count above zero bounces that entry; 0 or a negative
        // count leaves it still.
        int kfCounts = SharedPreferencesUtil.getInt("gm_user_kf_message_number",0);
        if(kfCounts > 0){
            playItemsAnimation(cs_RL,customerY);
        }
    }

    /**
     * Built once and reused; it runs from bind_TV's current translationY up to -30 and back over
     * 2000 ms, applied to downloadApp_IV.
     */
    private void startAnimator() {
        if(yAnimator == null){
            float startY = bind_TV.getTranslationY();
            float startX = bind_TV.getTranslationX();
            yAnimator = ObjectAnimator.ofFloat(downloadApp_IV,"translationY",startY,-30,startY).setDuration(2*1000);
        }
        // With a repeat count of Integer.MAX_VALUE the bounce keeps going until stopAnimator ends
        // it.
        yAnimator.setRepeatCount(Integer.MAX_VALUE);
        yAnimator.start();
    }

    /**
     * end() jumps to the final value, which equals the start offset; clearing the field makes the
     * next startAnimator build a new animator from the offsets current at that time.
     */
    public void stopAnimator(){
        if(yAnimator != null) {
            yAnimator.end();
            yAnimator = null;
        }
    }


    /**
     * Same pattern as stopAnimator: ends the entry bounce at its resting value and forces
     * playItemsAnimation to build a new one.
     */
    public void stopItemAnimator(){

        if(itemAnimator != null){
            itemAnimator.end();
            itemAnimator = null;
        }
    }

    /**
     * Only one item animator exists; a call for another entry ends the current bounce and builds
     * the animator anew for that entry and its start value.
     */
    private void playItemsAnimation(View targetView , float startY){
        if(itemAnimator != null && itemAnimator.getTarget() != targetView){
            stopItemAnimator();
        }
        if(itemAnimator ==null){

            itemAnimator = ObjectAnimator.ofFloat(targetView,"translationY",startY,-30.0f,startY).setDuration(1*1000);

        }
        // A repeat count of 3 gives four runs of 1000 ms, about 4 s of bouncing; a second call for
        // the same target reuses this animator and starts it again.
        itemAnimator.setRepeatCount(3);
        itemAnimator.start();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the looping download bounce so it does not keep running after the view leaves the
        // window.
        stopAnimator();
    }

    public void refreshActivityTips(List<ActivityItemEntity> entityList){
        // A null or empty list hides the dot whatever shouldShowActivityDot would return.
        if(entityList == null || entityList.isEmpty()){
            activityTips_DV.setVisibility(INVISIBLE);
            return;
        }
        if(GlobalUtil.shouldShowActivityDot()){
            activityTips_DV.setVisibility(VISIBLE);
        }else{
            activityTips_DV.setVisibility(INVISIBLE);
        }
    }

    /**
     * Unlike refreshTips, this reads has_new_msg with no null check, so callers must pass an
     * entity.
     */
    public void refreshDotTips(CountTipsEntity countTipsEntity){
        giftTips_DV.setVisibility(SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false) ? View.VISIBLE : View.INVISIBLE);
        vipTips_DV.setVisibility(GlobalUtil.shouldShowVipTips() ? VISIBLE : INVISIBLE);
        accountTips_DV.setVisibility(GlobalUtil.shouldShowAccountDot() ? VISIBLE : INVISIBLE);
        messageTips_DV.setVisibility(countTipsEntity.has_new_msg ? VISIBLE : INVISIBLE);
        int messageCounts = SharedPreferencesUtil.getInt("gm_user_kf_message_number",0);
        // A stored count of 0 or less hides the customer-service dot; 1 or more shows it.
        customer_DV.setVisibility(messageCounts<=0 ? INVISIBLE :VISIBLE);
    }

    /**
     * Applies only the customer-service dot rule from refreshDotTips, for when just the message
     * count has changed.
     */
    public void refreshKFDotTips(){
        int messageCounts = SharedPreferencesUtil.getInt("gm_user_kf_message_number",0);
        customer_DV.setVisibility(messageCounts<=0 ? INVISIBLE :VISIBLE);
    }
}
