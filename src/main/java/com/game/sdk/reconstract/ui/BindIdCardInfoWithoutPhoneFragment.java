/*
 * Collects a name and an ID number, validates them locally, and submits them through
 * UserCenterManager.bindIdCardInfo. A true status shows BindIdCardSuccessDialogFragment, and its
 * confirm callback finishes the activity and refreshes the bind and user info. The close button
 * and the overridden back handler both run getUserReanlName. There, a nonzero "from" argument
 * redirects to RealNameTipsFragment with that value. A "from" of 0 chooses between tips type 1101,
 * finishing the activity and the base back handling, based on ConfigManager's real-name state, the
 * stored play time and the forced-verification flag.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.model.IdConfirmCheckResultEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

public class BindIdCardInfoWithoutPhoneFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private EditText name_ET;
    private EditText idNo_ET;
    private TextView title_TV;
    /**
     * 关闭
     */
    private RelativeLayout close_RL;
    /**
     * 错误提示
     */
    private TextView errorTips_TV;

    /**
     * 确定
     */
    private TextView confirm_TV;
    /**
     * Created once in onViewCreated and reused for every successful bind, so the success callback
     * expects it to be set already.
     */
    private BindIdCardSuccessDialogFragment dialogFragment;
    private CountDownButton.TimeEndListener listener;
    private String cur_phone_number = "";
    /**
     * 0 means no caller value; any nonzero value is passed unchanged as the tips type when the
     * user closes.
     */
    private int from = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 for a missing key, so a missing bundle, an absent key and a zero value
        // all leave from at 0.
        if (getArguments() != null && getArguments().getInt("from") != 0){
            from = getArguments().getInt("from");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutByName("fragment_bind_id_card_info_without_phone_guaimao"), null, false);
        close_RL = (RelativeLayout) rootView.findViewById(getIdByName("rl_id_card_info_tips_close_gm"));
        errorTips_TV = (TextView) rootView.findViewById(getIdByName("tv_bind_id_card_error_tips_gm"));
        confirm_TV = (TextView) rootView.findViewById(getIdByName("tv_bind_id_card_confirm_gm"));
        title_TV = (TextView) rootView.findViewById(getIdByName("tv_id_card_info_tips_title_gm"));
        name_ET = (EditText) rootView.findViewById(getIdByName("et_bind_id_card_name"));
        idNo_ET = (EditText) rootView.findViewById(getIdByName("et_bind_id_card_number_gm"));
        close_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(backlistener);

        return rootView;
    }
    /**
     * Returns true only for a back-key ACTION_DOWN on the root view, which consumes that press;
     * ACTION_UP and other keys fall through. The root must be focusable in touch mode, as set
     * above, to receive key events.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                return true;
            }else {
                return false;
            }
        }
    };
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title_TV.setText("实名认证");
        initDialog();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == close_RL.getId()) {
            getUserReanlName();
        }else if (v.getId() == confirm_TV.getId()){
            goToBindIdInfo();
        }
    }

    private void goToBindIdInfo() {
        if (checkInput()){
            // checkInput tests the untrimmed text, while the values sent here are trimmed; the two
            // empty strings fill the remaining parameters.
            UserCenterManager.bindIdCardInfo(name_ET.getText().toString().trim(), idNo_ET.getText().toString().trim(), "", "", new HttpRequestCallback() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    BindIdCardResultEntity resultEntity = (BindIdCardResultEntity) t;
                    // A false status arrives through onFail, which shows its errortext.
                    if(resultEntity.status) {
                        dialogFragment.show(baseActivity.getFragmentManager(), "bind_id_info_result");
                        // Fetches the real-name info again with a null callback, so nothing here
                        // handles the result of that fetch.
                        UserCenterManager.getUserRealNameInfo(null);
                    }else{
                        GlobalUtil.shortToast(resultEntity.errortext);
                    }
                }
                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                    GlobalUtil.shortToast(msg);
                }
            });
        }
    }
    /**
     * The checks run in order: empty name, name format, empty ID, ID format. The first failure
     * shows its tip and returns, so only one message appears at a time.
     */
    private boolean checkInput(){
        if (TextUtils.isEmpty(name_ET.getText().toString())){
            showErrorTips("请输入姓名");
            return false;
        }else if(!GlobalUtil.isChineseName(name_ET.getText().toString())){
            showErrorTips("姓名格式不正确，请输入2~10位中文字符");
            return false;
        }else if (TextUtils.isEmpty(idNo_ET.getText().toString())){
            showErrorTips("请输入正确的身份证号");
            return false;
        }else if(!GlobalUtil.isIdNum(idNo_ET.getText().toString())){
            showErrorTips("请输入正确的身份证号");
            return false;
        }
        return true;
    }
    private void showErrorTips(String tips){
        errorTips_TV.setVisibility(View.VISIBLE);
        errorTips_TV.setText(tips);
        // Each call posts its own 2000 ms hide on a new Handler; only the visibility changes, to
        // INVISIBLE, so the view keeps its layout space.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                errorTips_TV.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }
    private void initDialog(){
        if (dialogFragment == null){
            dialogFragment = new BindIdCardSuccessDialogFragment();
            dialogFragment.setListener(this);
        }
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
    }

    /**
     * Called by the success dialog when the user confirms.
     */
    @Override
    public void onSuccessConfirm() {
        finishActivity();
        refreshIdCardBind();
        refreshUserInfo();
    }
    /**
     * 用户主动关闭实名认证编辑框
     */
    public void getUserReanlName() {
        // With from 0 the result depends on cached state. If there is no real-name info, the
        // forced flag decides. If the info is marked real-name, nothing happens here. Otherwise
        // the play time is checked.
        if (from == 0) {
            if (ConfigManager.getInstance().getRealNameInfoEntity() != null) {
                if (!ConfigManager.getInstance().getRealNameInfoEntity().isRealname()) {
                    if (ConfigManager.getInstance().getAllOfPlayTime() != null) {
                        // The stored play time is a numeric string divided by 60 with integer
                        // division. "3600" gives 60, which reaches the threshold and shows tips
                        // type 1101; "3599" gives 59 and falls to the forced-verification check.
                        int time = Integer.valueOf(ConfigManager.getInstance().getAllOfPlayTime()) / 60;
                        if (time >= 60) {
                            showRealNameTips(1101);
                        } else {
                            // A forced flag of 0 lets the user leave by finishing the activity;
                            // any other value uses the base class back handling instead.
                            if (IdConfirmCheckResultEntity.getInstance().getForcedVerified() == 0) {
                                finishActivity();
                            } else {
                                super.onBackPressed();
                            }
                        }
                    } else {
                        if (IdConfirmCheckResultEntity.getInstance().getForcedVerified() == 0) {
                            finishActivity();
                        } else {
                            super.onBackPressed();
                        }
                    }
                }
            } else {
                if (IdConfirmCheckResultEntity.getInstance().getForcedVerified() == 0) {
                    finishActivity();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            showRealNameTips(from);
        }
    }
    /**
     * Routes back through the same logic as the close button, so back gives the same result as
     * tapping close.
     */
    @Override
    protected void onBackPressed() {
        getUserReanlName();
    }

    /**
     * Replaces this fragment with RealNameTipsFragment, passing the type under the key
     * realname_tips_type.
     */
    private void showRealNameTips(int realname_tips_type) {
        RealNameTipsFragment realNameTipsFragment = RealNameTipsFragment.getFragmentByName(getActivity(), RealNameTipsFragment.class);
        Bundle data = new Bundle();
        data.putInt("realname_tips_type", realname_tips_type);
        realNameTipsFragment.setArguments(data);
        redirectFragment(realNameTipsFragment);
    }
}
