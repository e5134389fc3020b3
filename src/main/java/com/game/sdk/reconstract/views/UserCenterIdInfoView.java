/*
 * Shows the user's real-name status and an adult or minor label. Both are read from ConfigManager
 * each time the view is attached to a window, so the page reflects the latest entity whenever it
 * is shown again.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.RealNameInfoEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * 实名信息：登录和实名提交后取回的实名状态
 */
public class UserCenterIdInfoView extends GMLinearLayout {

    private TextView status_TV, age_TV;

    public UserCenterIdInfoView(Context context) {
        super(context);
    }

    public UserCenterIdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_id_info"), this);
        status_TV = contentView.findViewById(getIdByName("tv_user_center_id_info_status"));
        age_TV = contentView.findViewById(getIdByName("tv_user_center_id_info_age"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RealNameInfoEntity info = ConfigManager.getInstance().getRealNameInfoEntity();
        // A null entity counts as not verified.
        boolean realName = info != null && info.isRealname();
        status_TV.setText(realName ? "已完成实名认证" : "未实名认证");
        // age is read only when verified, so a null entity never reaches info.age. An age of 18 or
        // above shows adult and 17 shows minor; an unverified user gets an empty age text.
        age_TV.setText(!realName ? "" : info.age >= 18 ? "已成年" : "未成年");
    }
}
