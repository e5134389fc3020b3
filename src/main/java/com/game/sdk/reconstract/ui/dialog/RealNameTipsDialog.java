/*
 * Shows a full-screen prompt about real-name checks and minors' play-time and payment limits that
 * the player cannot dismiss with the back key or an outside tap. The constructor only stores the
 * prompt type, the minutes left and the amount still payable. onCreate inflates the layout, whose
 * resource names are resolved through Config, and fills the message and buttons for that type.
 * onClick closes the dialog and then, depending on the type, does nothing more, exits the app
 * through Platform, or opens BindIdCardActivity.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.BindIdCardActivity;

public class RealNameTipsDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTipsInfo;
    private TextView mTvLeft;
    private TextView mTvRight;
    private Context mContext;
    /**
     * Used only by types 1110 and 1111, where it fills the %s placeholder; for example 30 gives
     * "您还可游玩30分钟".
     */
    private int mRemainTime;//剩余游戏时长/分钟

    /**
     * These codes arrive as paramsType and pick both the text in onCreate and the button action in
     * onClick. Any other value keeps the layout's default text and leaves both buttons as laid
     * out.
     */
    public static final int _REALNAME_AGE_LESS_8 = 1104;// 小于8岁
    public static final int _REALNAME_MONEY_ALL_LESS_200 = 1106;// 本月可充值金额不足
    public static final int _REALNAME_MONEY_ONCE_MORE_50 = 1107;// 充值金额大于等于50
    public static final int _REALNAME_TIME_8_22 = 1108;// 22点至8点
    public static final int _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS = 1109;// 大于1.5小时
    public static final int _REALNAME_TIME_LESS_ONE_AND_HALF_HOURS = 1110;// 大于1小时小于1.5小时
    public static final int _REALNAME_TIME_LESS_ONE_HOURS = 1111;// 小于1小时

    public static final int _REALNAME_NOT = 2101;// 未实名认证不能购买
    /**
     * Filled with mCanPayNum exactly as given, with no number formatting; for example "100" gives
     * "根据规定本月您还可充值100金额，请选择适当金额进行充值。".
     */
    public final static String _REALNAME_PAY_LESS_200_TEXT = "根据规定本月您还可充值%s金额，请选择适当金额进行充值。";
    public final static String _REALNAME_PAY_LESS_200_TEXT_RIGHT = "关闭";
    public final static String _REALNAME_PAY_MORE_200_TEXT = "未成年用户不可充值！";
    public final static String _REALNAME_PAY_MORE_200_TEXT_RIGHT = "关闭";
    public final static String _REALNAME_PAY_ONCE_50_TEXT = "单笔充值金额超过规定上限，请选择小于50的充值金额。";
    public final static String _REALNAME_PAY_ONCE_50_TEXT_RIGHT = "关闭";
    public final static String _REALNAME_PLAY_8_22_TEXT = "未成年人不可在此时间段内进行游戏！";
    public final static String _REALNAME_PLAY_8_22_TEXT_RIGHT = "退出游戏";
    public final static String _REALNAME_PLAY_MORE_ONEHALF_TEXT = "您已累计游玩时间1.5小时，请休息下，明天再来！";
    public final static String _REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT = "退出游戏";
    public final static String _REALNAME_PLAY_REMAIN_TIME_TEXT = "根据规定未实名制认证用户只能游玩60分钟，您还可游玩%s分钟";
    public final static String _REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT = "关闭";
    public final static String _REALNAME_PLAY_REMAIN_TIME_TEXT_RIGHT = "前去认证";
    public final static String _REALNAME_PLAY_REMAIN_TIME_ONE_TEXT = "根据规定未成年人累计游玩时长不可超过90分钟，您还可游玩%s分钟";
    public final static String _REALNAME_PLAY_REMAIN_TIME_ONE_TEXT_RIGHT = "确认";
    public final static String _REALNAME_NOT_PAY_TEXT = "未实名认证用户无法购买游戏道具！";
    public final static String _REALNAME_NOT_PAY_TEXT_LEFT = "返回";
    public final static String _REALNAME_NOT_PAY_TEXT_RIGHT = "前去认证";

    private int mToastType;// 弹窗类型
    /**
     * Read only for type 1106, so it may be null for every other type.
     */
    private String mCanPayNum;// 剩余可充值金额

    /**
     * Nothing is inflated here, so views and text exist only once show() triggers onCreate.
     */
    public RealNameTipsDialog(@NonNull Context context, int remainTime, int paramsType, String canPayNum) {
        // The theme is looked up by name at runtime rather than through a generated R field.
        super(context, Config.getStyleByName("fullscreen_dialog"));
        mRemainTime = remainTime;
        mContext = context;
        mToastType = paramsType;
        mCanPayNum = canPayNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Together with the empty onBackPressed, this leaves the buttons as the only way to close
        // the dialog.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(getLayoutByName("fragment_realname_tips"), null);

        mTvLeft = view.findViewById(getIdByName("gm_realname_tips_left"));
        mTvRight = view.findViewById(getIdByName("gm_realname_tips_right"));
        mTvTipsInfo = view.findViewById(getIdByName("gm_realname_tips_info"));
        // Types 1104 to 1110 hide the left button and show one action. Types 1111 and 2101 show
        // two buttons.
        switch (mToastType) {
            case _REALNAME_AGE_LESS_8: //未成年充值
                mTvTipsInfo.setText(_REALNAME_PAY_MORE_200_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_MORE_200_TEXT_RIGHT);
                break;
            case _REALNAME_MONEY_ALL_LESS_200://本月充值总额不足
                mTvTipsInfo.setText(String.format(_REALNAME_PAY_LESS_200_TEXT, mCanPayNum));
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_LESS_200_TEXT_RIGHT);
                break;
            case _REALNAME_MONEY_ONCE_MORE_50: //单次充值金额超过50
                mTvTipsInfo.setText(_REALNAME_PAY_ONCE_50_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_ONCE_50_TEXT_RIGHT);
                break;

            case _REALNAME_TIME_8_22: //22点至8点
                mTvTipsInfo.setText(_REALNAME_PLAY_8_22_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_8_22_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS: //游玩大于1.5小时
                mTvTipsInfo.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_LESS_ONE_AND_HALF_HOURS: //游玩大于1小时小于1.5小时
                mTvTipsInfo.setText(String.format(_REALNAME_PLAY_REMAIN_TIME_ONE_TEXT, mRemainTime));
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_REMAIN_TIME_ONE_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_LESS_ONE_HOURS: //游玩剩余时长提示
                mTvTipsInfo.setText(String.format(_REALNAME_PLAY_REMAIN_TIME_TEXT, mRemainTime));
                mTvLeft.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT);
                mTvRight.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_RIGHT);
                break;
            case _REALNAME_NOT: //未实名认证用户弹窗提示
                mTvTipsInfo.setText(_REALNAME_NOT_PAY_TEXT);
                mTvLeft.setText(_REALNAME_NOT_PAY_TEXT_LEFT);
                mTvRight.setText(_REALNAME_NOT_PAY_TEXT_RIGHT);
                break;
        }
        // Both buttons get listeners even when the left one is GONE; a GONE view receives no
        // clicks, so this is harmless.
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);

        setContentView(view);
    }

    public int getLayoutByName(String resName) {
        return Config.getLayoutByName(resName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by resource id, so the ids resolved for the left and right names
        // must differ; otherwise every click takes the right-button path.
        if (v.getId() == mTvRight.getId()) {
            // The dialog closes first, so it is already gone when the app exits or the binding
            // screen opens.
            dismiss();
            switch (mToastType) {
                case _REALNAME_AGE_LESS_8:
                    break;
                case _REALNAME_MONEY_ALL_LESS_200:
                    break;
                case _REALNAME_MONEY_ONCE_MORE_50:
                    break;
                case _REALNAME_TIME_8_22:
                    // The curfew type and the 1.5-hour limit type both end the whole app rather
                    // than only closing the prompt.
                    Platform.getInstance().exitApp();
                    break;
                case _REALNAME_TIME_MORE_ONE_AND_HALF_HOURS:
                    Platform.getInstance().exitApp();
                    break;
                // Type 1110 is for a verified minor, so its only button, "确认", just closes.
                case _REALNAME_TIME_LESS_ONE_AND_HALF_HOURS:
                    break;
                case _REALNAME_TIME_LESS_ONE_HOURS:
                    // The remaining-time prompt for unverified users and the no-purchase prompt
                    // both send the player to identity binding.
                    gotoBindIdCardActivity();
                    break;
                case _REALNAME_NOT:
                    gotoBindIdCardActivity();
                    break;
            }
        } else if (v.getId() == mTvLeft.getId()) {
            // Every branch here only dismisses, so the left button never triggers an action for
            // any type.
            switch (mToastType) {
                case _REALNAME_TIME_LESS_ONE_HOURS:
                    dismiss();
                    break;
                case _REALNAME_NOT:
                    dismiss();
                    break;
                default:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Left empty on purpose so the back key cannot close a limit prompt.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The screen is started from the context given to the constructor, with no extra intent flags.
     */
    private void gotoBindIdCardActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, BindIdCardActivity.class);
        mContext.startActivity(intent);
    }
}
