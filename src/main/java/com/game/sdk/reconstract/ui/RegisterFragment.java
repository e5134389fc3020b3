/*
 * One fragment serves three flows, chosen by an integer argument: registering an account, binding
 * a phone number, and resetting a forgotten password. The confirm button checks the phone and
 * password through RegisterPresenter and then starts the matching presenter action. The presenter
 * reports back through the overridden hooks, for example sendCodeResult, resetPwdSuccess and
 * onBindPhoneSuccess, and reads input through getPhone, getPassword and getVCode. A separate path
 * fills in the verification code from SMS: ReadSmsContentObserver calls initReadSmsLoader, the
 * loader queries recent messages, and the extracted code is written into the field before confirm
 * is clicked automatically.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.DotView;
import com.game.sdk.reconstract.widget.CountDownButton;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class implements PurchaseSuccessDialogListener so that the bind-result dialog can call
 * onSuccessConfirm on it.
 */
public class RegisterFragment extends UserBaseFragment implements View.OnClickListener , PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener{
    private static final String TAG = RegisterFragment.class.getName();

    private EditText phoneNumber_ET;
    private EditText pwd_ET;
    private EditText vCode_ET;

    private RegisterPresenter registerPresenter;

    private TextView confirm_TV;
    private DotView customer_DV;
    private CountDownButton verifyCodeButton_CDB;

    private RelativeLayout back_RL;
    private RelativeLayout phoneClear_RL;
    private RelativeLayout passwordClear_RL;
    private RelativeLayout callKF_RL;
    private LinearLayout whole_LL;
    private ImageView mIvLogo;

    public static final int VIEW_TYPE_REGISTER = 1;
    public static final int VIEW_TYPE_BIND = 2;
    public static final int VIEW_TYPE_FORGET = 3;

    private LoginPresenter loginPresenter;

    private BindPhoneResultDialogFragment resultDialogFragment;

    /**
     * Creates the dialog only while the field is null, so repeated calls from onCreate and
     * showDialog reuse one instance. The dialog gets type 0 and this fragment as its listener.
     */
    private void initDialog() {
        if(resultDialogFragment == null) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("data_for_bind_phone_dialog_type", 0);
            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(this);
        }

    }
    /**
     * 1--- 用户注册
     * 2---	用户绑定手机号
     * 3---	用户忘记密码
     */
    private int cur_type = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is missing, Bundle.getInt returns 0. Zero matches no case in onClick, so the
        // confirm button does nothing.
        cur_type = getArguments().getInt("data_for_register_type_register");
        registerPresenter = new RegisterPresenter(this);
        initDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutByName("fragment_register_new_guaimao"), null, false);
        phoneNumber_ET = (EditText) root.findViewById(getIdByName("et_register_new_user_name_gm"));
        pwd_ET = (EditText) root.findViewById(getIdByName("et_register_password_new_gm"));
        vCode_ET = (EditText) root.findViewById(getIdByName("et_register_verify_code_gm"));
        confirm_TV = (TextView) root.findViewById(getIdByName("tv_register_confirm_button"));
        customer_DV = (DotView) root.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));
        verifyCodeButton_CDB = (CountDownButton) root.findViewById(getIdByName("cdb_register_verify_code_send_button"));
        phoneClear_RL = (RelativeLayout) root.findViewById(getIdByName("rl_register_phone_number_clear"));
        back_RL = (RelativeLayout) root.findViewById(getIdByName("rl_login_entrance_back_gm"));
        passwordClear_RL = (RelativeLayout) root.findViewById(getIdByName("rl_login_entrance_password_clear_container"));
        callKF_RL = (RelativeLayout) root.findViewById(getIdByName("gm_ll_user_center_main_function_customer_service"));
        whole_LL = (LinearLayout) root.findViewById(getIdByName("ll_register_new_whole_guaimao"));
        mIvLogo = root.findViewById(getIdByName("login_entrance_logo"));
        // The logo and the customer-service title in goToQiYu both depend on the same
        // ConfigManager flag.
        mIvLogo.setVisibility(ConfigManager.getInstance().ismHasWsy() ? View.GONE : View.VISIBLE);
        // The unread dot is shown only for a stored count above 0. onResume refreshes it again.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);
        // The empty listener makes the container clickable, so taps on its blank area are consumed
        // instead of passing through.
        whole_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initEvents();
        return root;
    }

    private void initEvents() {
        // Only the forget-password flow pre-fills the login name saved for it. Every other type
        // starts with an empty field.
        if(cur_type == VIEW_TYPE_FORGET) {
            phoneNumber_ET.setText(SharedPreferencesUtil.getString("gm_user_login_name_to_forget_pwd", ""));
        } else {
            phoneNumber_ET.setText("");
        }
        vCode_ET.setHint("请输入验证码");
        confirm_TV.setOnClickListener(this);
        back_RL.setOnClickListener(this);
        phoneClear_RL.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        passwordClear_RL.setOnClickListener(this);
        callKF_RL.setOnClickListener(this);

        phoneNumber_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a field holding only spaces hides the clear button. The
                // focus listener checks the untrimmed text and would show the button for it.
                String text = s.toString().trim();
                phoneClear_RL.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        phoneNumber_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    String str = phoneNumber_ET.getText().toString();
                    if(!str.isEmpty()) {
                        phoneClear_RL.setVisibility(View.VISIBLE);
                    } else {
                        phoneClear_RL.setVisibility(View.INVISIBLE);
                    }
                } else {
                    phoneClear_RL.setVisibility(View.INVISIBLE);
                }
            }
        });

        pwd_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String str = pwd_ET.getText().toString();
                    if (!str.isEmpty()) {
                        passwordClear_RL.setVisibility(View.VISIBLE);
                    } else {
                        passwordClear_RL.setVisibility(View.INVISIBLE);
                    }
                } else {
                    passwordClear_RL.setVisibility(View.INVISIBLE);
                }
            }
        });

        pwd_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                passwordClear_RL.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Confirm dispatches on cur_type. Register and bind go straight to their validators, while
        // forget logs a click event first.
        if(v.getId() == confirm_TV.getId()) {
            switch (cur_type) {
                case VIEW_TYPE_REGISTER:
                    registerAccount();
                    break;
                case VIEW_TYPE_BIND:
                    bindPhone();
                    break;
                case VIEW_TYPE_FORGET:
                    logMyClickEvent("save_and_login_forget_pwd");
                    resetPwd();
                    break;
                default:
                    break;
            }

        } else if(v.getId() == verifyCodeButton_CDB.getId()) {
            logMyClickEvent("get_code_button_click_forget_pwd");
            // A phone that fails the check shows a toast and sends no request. Register and bind
            // share one request method, and forget uses its own.
            if (!registerPresenter.checkPhone(phoneNumber_ET.getText().toString())) {
                GlobalUtil.shortToast("请输入手机号");
                return;
            } else {
                if (cur_type == VIEW_TYPE_REGISTER ||cur_type == VIEW_TYPE_BIND){
                    registerPresenter.doGetVerifyCode(vCode_ET);
                }
                if (cur_type == VIEW_TYPE_FORGET){
                    registerPresenter.doGetVerifyCodeForForgetPwd(vCode_ET);
                }
            }
        } else if (v.getId() == phoneClear_RL.getId()) {
            phoneNumber_ET.setText("");

        } else if (v.getId() == passwordClear_RL.getId()) {
            pwd_ET.setText("");
        } else if (v.getId() == back_RL.getId()) {
            onBackPressed();
        } else if (v.getId() == callKF_RL.getId()) {
            // The unread markers and count are cleared before the chat opens, so the dot stays
            // hidden on return until onResume reads a new count.
            SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
            SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
            customer_DV.setVisibility(View.INVISIBLE);
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
            goToQiYu();
        }
    }

    /**
     * Opens the Unicorn customer-service activity. The title depends on the config flag, and the
     * ConsultSource is fixed.
     */
    private void goToQiYu() {
        String kefu = "星河客服";
        if(ConfigManager.getInstance().ismHasWsy()){
            kefu = "客服";
        }

        ConsultSource source = new ConsultSource("ChangeUserLoginFragment", "切换账号页页进入", "custom information string");
        Unicorn.openServiceActivity(getContext(), kefu, source);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginPresenter = new LoginPresenter(this);
        // The type is read again here. Any value other than 1 or 2, including the 0 from a missing
        // key, falls into the else branch and is logged as the forget-password page.
        cur_type = getArguments().getInt("data_for_register_type_register");
        if(cur_type == VIEW_TYPE_BIND) {
            confirm_TV.setText("绑定");
        } else if(cur_type == VIEW_TYPE_REGISTER) {
            confirm_TV.setText("完成设置并登录");
        } else {
            logMyPageName("forget_passwrod_view", "0");
            confirm_TV.setText("完成设置并登录");
        }
    }

    /**
     * The countdown button's own onClick runs only when sending succeeded. A throwaway View is
     * passed because the button ignores it here, and a failed send leaves the button untouched.
     */
    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result){
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    /**
     * && short-circuits, so the password is checked only after the phone passes. All three flows
     * apply the same two checks.
     */
    private void registerAccount(){
        if(registerPresenter.checkPhone(getPhone()) && registerPresenter.checkPassport(getPassword())) registerPresenter.doRegister();
    }

    private void bindPhone(){
        if(registerPresenter.checkPhone(getPhone()) && registerPresenter.checkPassport(getPassword())) registerPresenter.doBindPhone();
    }
    private void resetPwd() {
        if(registerPresenter.checkPhone(getPhone()) && registerPresenter.checkPassport(getPassword())) registerPresenter.doForgetPassword();
    }

    @Override
    public String getVCode() {
        // Only the code is trimmed. getPhone and getPassword return their text exactly as typed.
        return vCode_ET.getEditableText().toString().trim();
    }

    /**
     * After a successful reset the user is logged in at once with the phone and password still in
     * the fields. Clearing either field before this callback would log in with the changed values.
     */
    @Override
    public void resetPwdSuccess(String msg) {
        super.resetPwdSuccess(msg);
        GlobalUtil.shortToast("密码重置成功");
        loginPresenter.login(phoneNumber_ET.getText().toString(), pwd_ET.getText().toString());
    }

    /**
     * A local broadcast with the bind action goes out first, then the result dialog is shown.
     */
    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        ULogUtil.d(TAG, "[onBindPhoneSuccess]...");
        Intent intent = new Intent();
        intent.setAction("bc_has_bound_a_phone");
        LocalBroadcasts.sendLocalBroadcast(intent);
        showDialog();
    }

    private void showDialog() {
        initDialog();
        // Uses the activity's framework FragmentManager, not the support one, to match the
        // dialog's type.
        resultDialogFragment.show(getActivity().getFragmentManager(), "bind_phone_result");
    }

    /**
     * Called when the user confirms the bind-result dialog, and closes this page.
     */
    @Override
    public void onSuccessConfirm() {
        ULogUtil.d(TAG, "[onSuccessConfirm]...");
        onBackPressed();
    }

    @Override
    public String getPhone(){
        return phoneNumber_ET.getEditableText().toString();
    }

    @Override
    public String getPassword(){
        return pwd_ET.getEditableText().toString();
    }


    /**
     * LoaderManager.initLoader reuses an existing loader with id 0. So onCreateLoader, and with it
     * the time cutoff, runs only on the first call, and later calls hand back that loader's
     * results.
     */
    public void initReadSmsLoader() {
        if (isAdded() || isVisible()) {
            LoaderManager loaderManager = getLoaderManager();

            if (loaderManager != null) {
                loaderManager.initLoader(0, null, new ReadSmsLoaderListener());
            }
        }
    }



    /**
     * Queries the SMS content provider for each message's body and date, newest first.
     */
    public class ReadSmsLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {

        private Uri URI_SMS_INBOX = Uri.parse("content://sms/");
        private final String[] READ_SMS_PROJECTION = new String[]{"body", "date"};
        private final String READ_SMS_SORT_ORDER = "date desc";

        public ReadSmsLoaderListener() {
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            /**
             * 返回两分钟以内的短信
             */
            final String selection = "date >" + (System.currentTimeMillis() - (1000 * 60 * 2));

           return new CursorLoader(
                    baseActivity,
                    URI_SMS_INBOX,
                    READ_SMS_PROJECTION,
                   selection,
                    null,
                    READ_SMS_SORT_ORDER
            );
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The cursor may be null, and fetchSmsCodeFromCursor skips it in that case.
            fetchSmsCodeFromCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * Returns the first run of four or more digits, or "" if there is none. For example, "code 12
     * is 483920" skips "12" because the pattern needs four digits and returns "483920".
     */
    private String getSmsCode(String smsContent){
        Pattern p = Pattern.compile("[0-9]{4,}");
        Matcher matcher = p.matcher(smsContent);

        String code = "";
        while (matcher.find()) {
            code = matcher.group();
            if(code != null && code.length() >= 4)return code;
        }

        return "";
    }


    /**
     * 从cursor中获取短信验证码内容
     */
    private void fetchSmsCodeFromCursor(Cursor cursor ){
        if (null != cursor) {
            // Rows arrive newest first. The first non-empty body containing the marker phrase ends
            // the scan even if it has no digits, in which case "" is displayed.
            while (cursor.moveToNext()) {
                String smsBody = cursor.getString(cursor.getColumnIndex("body"));
                if (TextUtils.isEmpty(smsBody)) {
                    continue;
                }

                if (smsBody.contains("您的验证码是")){
                    String code = getSmsCode(smsBody);
                    displayVerifyCode(code);
                    return;
                }
            }

        }
    }

    /**
     * 将短信验证码填充到控件并且获取焦点
     */
     private void displayVerifyCode(String verifyCode ){
        GlobalUtil.shortToast("获取到的验证码是： " + verifyCode);
        vCode_ET.setText(verifyCode);
         vCode_ET.setFocusable(true);
         vCode_ET.setFocusableInTouchMode(true);
         vCode_ET.requestFocus();
         vCode_ET.setSelection(verifyCode.length());
         // After 300 ms both fields are read again. Confirm is clicked only if neither field is
         // empty, so an empty extracted code never submits.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 //两个都获取到了  那就直接点击
                 String mobile = phoneNumber_ET.getText().toString().trim();
                 String code = vCode_ET.getText().toString().trim();
                 if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)){
                     confirm_TV.performClick();
                 }
             }
         }, 300);
    }

    /**
     * Each change notification calls initReadSmsLoader. The Handler passed in decides which thread
     * onChange runs on.
     */
    class ReadSmsContentObserver extends ContentObserver {
        public ReadSmsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            initReadSmsLoader();

        }

    }

    /**
     * Refreshes the unread dot, which may have changed while the page was away. The same page name
     * is logged with "0" here and "1" in onPause, whichever flow is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "进入:[FORGET_PASSWROD_VIEW] ...");
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);
        logMyPageName("forget_passwrod_view", "0");
    }

    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:[FORGET_PASSWROD_VIEW] ...");
        logMyPageName("forget_passwrod_view", "1");
    }
}
