/*
 * Builds one tip screen from the integer argument realname_tips_type, taking the message, an
 * optional left label and the right label from RealNameTipsDialog constants. The remaining-time
 * messages use ConfigManager's total play time after integer division by 60, compared against 60
 * and 90. The type is kept in a field so onClick can pick the right-view action for the same case.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;

/**
 * 关闭实名认证窗口时的提示，文字取自 RealNameTipsDialog；1101 为未实名且已玩满60分钟。
 * 右键：防沉迷时段与时长用完时退出游戏，需认证的提示回到认证窗口，其余关闭窗口；左键关闭窗口。
 */
public class RealNameTipsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read in onCreateView and reused by onClick; an unmatched value shows an empty message with
     * the default right label, and its right view closes the activity.
     */
    private int type;
    /**
     * Kept so onClick can tell the left view apart; the right view is not stored, so every other
     * click is treated as the right one.
     */
    private TextView left_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("realname_tips_type");
        View view = inflater.inflate(getLayoutByName("fragment_realname_tips"), null, false);
        TextView info_TV = (TextView) view.findViewById(getIdByName("gm_realname_tips_info"));
        left_TV = (TextView) view.findViewById(getIdByName("gm_realname_tips_left"));
        TextView right_TV = (TextView) view.findViewById(getIdByName("gm_realname_tips_right"));
        String playTime = ConfigManager.getInstance().getAllOfPlayTime();
        // Empty or missing play time counts as 0; for example "2700" becomes 45 through integer
        // division.
        int played = TextUtils.isEmpty(playTime) ? 0 : Integer.valueOf(playTime) / 60;
        String info = "";
        String left = null;
        // Default right label for cases that set none of their own: the two payment-limit types
        // and any unmatched type.
        String right = RealNameTipsDialog._REALNAME_PAY_MORE_200_TEXT_RIGHT;
        switch (type) {
            case 1101:
            case RealNameTipsDialog._REALNAME_TIME_LESS_ONE_HOURS:
                // Example: played 45 gives 15; the max keeps the figure at 0 once played goes past
                // 60.
                info = String.format(RealNameTipsDialog._REALNAME_PLAY_REMAIN_TIME_TEXT, Math.max(0, 60 - played));
                left = RealNameTipsDialog._REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT;
                right = RealNameTipsDialog._REALNAME_PLAY_REMAIN_TIME_TEXT_RIGHT;
                break;
            case RealNameTipsDialog._REALNAME_TIME_LESS_ONE_AND_HALF_HOURS:
                // Same pattern against 90; for example, played 70 gives 20.
                info = String.format(RealNameTipsDialog._REALNAME_PLAY_REMAIN_TIME_ONE_TEXT, Math.max(0, 90 - played));
                right = RealNameTipsDialog._REALNAME_PLAY_REMAIN_TIME_ONE_TEXT_RIGHT;
                break;
            case RealNameTipsDialog._REALNAME_NOT:
                info = RealNameTipsDialog._REALNAME_NOT_PAY_TEXT;
                left = RealNameTipsDialog._REALNAME_NOT_PAY_TEXT_LEFT;
                right = RealNameTipsDialog._REALNAME_NOT_PAY_TEXT_RIGHT;
                break;
            case RealNameTipsDialog._REALNAME_TIME_8_22:
                info = RealNameTipsDialog._REALNAME_PLAY_8_22_TEXT;
                right = RealNameTipsDialog._REALNAME_PLAY_8_22_TEXT_RIGHT;
                break;
            case RealNameTipsDialog._REALNAME_TIME_MORE_ONE_AND_HALF_HOURS:
                info = RealNameTipsDialog._REALNAME_PLAY_MORE_ONEHALF_TEXT;
                right = RealNameTipsDialog._REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT;
                break;
            case RealNameTipsDialog._REALNAME_AGE_LESS_8:
                info = RealNameTipsDialog._REALNAME_PAY_MORE_200_TEXT;
                break;
            case RealNameTipsDialog._REALNAME_MONEY_ONCE_MORE_50:
                info = RealNameTipsDialog._REALNAME_PAY_ONCE_50_TEXT;
                break;
        }
        info_TV.setText(info);
        right_TV.setText(right);
        // Only the 1101, less-than-one-hour and not-verified cases set a left label, so every
        // other type hides the left view.
        if (left == null) {
            left_TV.setVisibility(View.GONE);
        } else {
            left_TV.setText(left);
        }
        left_TV.setOnClickListener(this);
        right_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Whenever the left view is visible, it closes the activity regardless of type.
        if (v == left_TV) {
            finishActivity();
            return;
        }
        switch (type) {
            case RealNameTipsDialog._REALNAME_TIME_8_22:
            case RealNameTipsDialog._REALNAME_TIME_MORE_ONE_AND_HALF_HOURS:
                Platform.getInstance().exitApp();
                break;
            case 1101:
            case RealNameTipsDialog._REALNAME_TIME_LESS_ONE_HOURS:
            case RealNameTipsDialog._REALNAME_TIME_LESS_ONE_AND_HALF_HOURS:
            case RealNameTipsDialog._REALNAME_NOT:
                // These types go back to the previous screen instead of closing the activity.
                onBackPressed();
                break;
            default:
                // Any other type, including the payment-limit ones and unmatched values, closes
                // the activity.
                finishActivity();
                break;
        }
    }
}
