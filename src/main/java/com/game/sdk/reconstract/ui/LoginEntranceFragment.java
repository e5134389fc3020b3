/*
 * Builds the SDK's account login screen and sends what the user enters to a LoginPresenter, which
 * does the network work and calls back into this fragment. The screen has two modes,
 * verification-code login and password login. The text of login_by_pwd_code is the only record of
 * which mode is active, and the login button and the mode toggle both read it. A popup lists saved
 * accounts. Choosing one fills the form with a placeholder password and keeps that account's
 * token, so the next login uses the token instead of a password. Other buttons open the register,
 * forgot-password, quick-login, third-party, protocol and customer-service screens.
 */
package com.game.sdk.reconstract.ui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.SelectListAdapter;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.DotView;
import com.game.sdk.reconstract.widget.CountDownButton;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.ArrayList;
import java.util.List;

/**
 * This one object is the click listener for every button on the screen, the item and delete
 * listener for the saved-account adapter, and the dismiss listener for the account popup, so all
 * of these callbacks share the fields below.
 */
public class LoginEntranceFragment extends UserBaseFragment implements View.OnClickListener, SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener, PopupWindow.OnDismissListener {
    private static final String TAG = LoginEntranceFragment.class.getName();
    private RelativeLayout back_RL;           // 返回
    private EditText userName_ET, password_ET, ecode_ET;// 用户名，密码，验证码
    /**
     * login_by_pwd_code shows the name of the mode the user can switch to, not the current one.
     * When it reads "密码登录" the code layout is visible, and when it reads "验证码登录" the password
     * layout is visible. Login and the toggle compare against these exact strings, so changing
     * this text changes behaviour.
     */
    private TextView login_TV, forgetPassword_TV, quickLogin_TV, login_by_pwd_code;    // 登录按钮，忘记密码，快速登录,验证码登录
    private LinearLayout login_by_otherways, read_protocol, login_by_code_LL;           // 第三方登录,登录协议,验证码登录布局
    private LinearLayout login_by_pdw_LL;           // 密码登录布局
    private LinearLayout register_LL;
    private RelativeLayout clearUsername_RL, callKF_RL, clearPassWord_RL;    // 清除用户名及密码
    private RelativeLayout pullUsername_RL;     // 点击拉出账号信息
    private ImageView login_code_or_pwd, pull_up_or_down;    // 密码登录或者验证码登录 或 显示用户名下拉箭头
    private ImageView mIvLogo;
    private DotView customer_DV;
    private LoginPresenter loginPresenter;
    private SelectListAdapter selectListAdapter;
    /**
     * The list starts empty and is replaced in onViewCreated. The popup, item clicks and deletes
     * then all index into this same list by adapter position.
     */
    private List<User> mUserInfoList = new ArrayList<>();  // 存储用户信息
    private PopupWindow mSelectWindow;
    private CountDownButton code_cdb;
    private DialogCaveatOrSelNum.Builder builder;
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;
    /**
     * Set when a saved account is picked. It is sent to loginByToken only while the password field
     * still holds the "********" placeholder.
     */
    private String selectToken = "";
    static final private String CAVEAT = "由于您的账号在《星辰传说》中的xxxx行为，违反了《星辰游戏服务使用协议》第x条，现给予警告：若继续违反xxxx，将对该账号进行封号处理，若有疑问请联系星辰客服。";
    static final private String SELNUMBER = "由于您的账号多次违反了《星辰游戏服务使用协议》第x条，现给予永久封号处理；若有疑问或需解封，请咨询QQ：100000000，或者联系客服热线：400-000-0000";
    private LayoutInflater mInflater;
    private TextView title;

    /**
     * These come from getInstance() on both helper classes. They are used in requestPermissions()
     * and onRequestPermissionsResult().
     */
    IRequestPermissions requestPermissions =  RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before any view exists. That is why getPhone() and
        // getPassword() must only be called after onCreateView has found the EditTexts.
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Layouts, view ids and drawables are all looked up by string name at runtime. A
        // misspelled name is not caught at compile time.
        int layoutId = getLayoutByName("fragment_login_entrance_gm");
        View view = inflater.inflate(layoutId, null,false);
        mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_back_gm"));
        login_code_or_pwd = (ImageView) view.findViewById(getIdByName("image_login_by_pwd_or_code_gm"));
        customer_DV = (DotView) view.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));
        pull_up_or_down = (ImageView) view.findViewById(getIdByName("pull_up_or_down"));
        read_protocol = (LinearLayout) view.findViewById(getIdByName("gm_fragment_login_entrance_read_protocol"));
        title = (TextView)view.findViewById(getIdByName("title"));
        // The same ismHasWsy() flag also hides the logo further down, so these two views change
        // together.
        if (ConfigManager.getInstance().ismHasWsy() ) {
            title.setText("《游戏服务使用协议》");
        }

        userName_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_name_gm"));
        password_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_password_gm"));
        ecode_ET = (EditText) view.findViewById(getIdByName("et_login_by_v_code_code_gm"));
        login_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_login_btn_gm"));
        forgetPassword_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_forget_password_gm"));
        login_by_otherways = (LinearLayout) view.findViewById(getIdByName("tv_login_by_otherways_btn_gm"));
        login_by_pdw_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_by_password_gm"));
        login_by_code_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_by_code_gm"));
        register_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_entrance_register_guaimao"));
        clearUsername_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_username_clear_container"));
        clearPassWord_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_password_clear_container"));
        pullUsername_RL = (RelativeLayout) view.findViewById(getIdByName("gm_rl_login_entrance_username_pull_info"));
        callKF_RL = (RelativeLayout) view.findViewById(getIdByName("gm_ll_user_center_main_function_customer_service"));
        quickLogin_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_quick_login_btn_gm"));
        code_cdb = (CountDownButton) view.findViewById(getIdByName("cdb_login_by_v_code_send_button"));
        login_by_pwd_code = (TextView) view.findViewById(getIdByName("tv_login_by_pwd_or_code_gm"));
        mIvLogo = (ImageView) view.findViewById(getIdByName("login_entrance_logo"));
        mIvLogo.setVisibility(ConfigManager.getInstance().ismHasWsy() ? View.GONE : View.VISIBLE);
        // The quick-login button is hidden when fast login is off in the config. It still keeps
        // its click listener.
        if (!ConfigManager.getInstance().isUseFastLogin()) quickLogin_TV.setVisibility(View.GONE);

        back_RL.setOnClickListener(this);
        login_TV.setOnClickListener(this);
        forgetPassword_TV.setOnClickListener(this);
        register_LL.setOnClickListener(this);
        clearUsername_RL.setOnClickListener(this);
        clearPassWord_RL.setOnClickListener(this);
        quickLogin_TV.setOnClickListener(this);
        pullUsername_RL.setOnClickListener(this);
        code_cdb.setOnClickListener(this);
        login_by_pwd_code.setOnClickListener(this);
        login_by_otherways.setOnClickListener(this);
        callKF_RL.setOnClickListener(this);
        login_code_or_pwd.setOnClickListener(this);
        read_protocol.setOnClickListener(this);

        // Must run after every findViewById above, because initView sets text, visibility and
        // listeners on those views.
        initView();
        return view;
    }

    private void initView() {

        // Starts in verification-code mode: the code layout is visible and the label offers
        // password login.
        login_by_pwd_code.setText("密码登录");
        ecode_ET.setHint("请输入验证码");
        password_ET.setText("");
        ecode_ET.setText("");
        builder = new DialogCaveatOrSelNum.Builder(getActivity());
        // The unread-message dot is shown only when the stored count is above 0. onResume repeats
        // this check so the dot updates after returning from customer service.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);
        login_by_pdw_LL.setVisibility(View.GONE);
        login_by_code_LL.setVisibility(View.VISIBLE);
        // Both clear buttons start hidden. The watchers and focus listeners below decide when they
        // appear.
        clearUsername_RL.setVisibility(View.GONE);
        clearPassWord_RL.setVisibility(View.GONE);
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button shows whenever the field has text, whatever the focus. The
                // focus listener below also hides it when focus leaves.
                if (!userName_ET.getText().toString().isEmpty()) {
                    clearUsername_RL.setVisibility(View.VISIBLE);
                } else {
                    clearUsername_RL.setVisibility(View.INVISIBLE);
                }
                // Any change to the user name wipes the password, including changes made in code
                // by setText. For example, onItemClicked must set the name before writing the
                // placeholder password, or the placeholder would be erased straight away.
                password_ET.setText("");
            }
        });

        userName_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the clear button shows only if there is text. Losing focus always
                // hides it.
                if (hasFocus && !userName_ET.getText().toString().isEmpty()) {
                    clearUsername_RL.setVisibility(View.VISIBLE);
                } else {
                    clearUsername_RL.setVisibility(View.INVISIBLE);
                }
            }
        });

        password_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the user-name field: visible only while focused and not empty.
                if (hasFocus && !password_ET.getText().toString().isEmpty()) {
                    clearPassWord_RL.setVisibility(View.VISIBLE);
                } else {
                    clearPassWord_RL.setVisibility(View.INVISIBLE);
                }
            }
        });
        password_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shown for any non-empty password. It goes INVISIBLE, not GONE, when emptied, so
                // the layout keeps its space.
                if (!password_ET.getText().toString().isEmpty()) {
                    clearPassWord_RL.setVisibility(View.VISIBLE);
                } else {
                    clearPassWord_RL.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "进入:[NORMAL_LOGIN_VIEW] ...");
        // Re-read on every resume so the dot clears after the customer-service screen resets the
        // count to 0.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);
        logMyPageName("normal_login_view" , "0");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved accounts are loaded here rather than in onCreateView, so the dropdown arrow
        // visibility is decided from this list.
        mUserInfoList = FileUserInfoManager.getInstance().getUserList();
        AppInfoUtils.showLoginTypes(quickLogin_TV,login_by_otherways);

        // With no saved accounts the arrow is GONE. The pull click handler also returns early on
        // an empty list, as a second check.
        if (mUserInfoList.size() < 1) {
            pullUsername_RL.setVisibility(View.GONE);
        } else {
            pullUsername_RL.setVisibility(View.VISIBLE);
        }
        LoginManager.checkDeviceHasPlayed(GlobalUtil.getIMEI(baseActivity), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onFail(String errorMsg) {
                super.onFail(errorMsg);
            }
        });
        // A stored mode string chooses how the form is prefilled. An absent key reads as "" and
        // falls to the last branch.
        String login_type = SharedPreferencesUtil.getString("gm_change_user_to_login", "");
        ULogUtil.d(TAG, "login_type:" + login_type);
        if (login_type.equals("gm_change_user_to_login_other")) {
            userName_ET.setText("");
        } else if (login_type.equals("gm_change_user_to_login_special")) {
            ULogUtil.d(TAG, "set phone number to account, phone:" + DeviceUtil.getPhoneNumber());
            // Fills the phone number reported by DeviceUtil and switches to code mode, so this
            // user logs in by SMS code.
            userName_ET.setText(DeviceUtil.getPhoneNumber());
            changeStateSmsOrPassw(false);
        } else if (login_type.equals("gm_change_user_to_login_failed")) {
            // Prefills the stored fast-login number and switches to password mode.
            userName_ET.setText(SharedPreferencesUtil.getString("gm_fast_login_number", ""));
            changeStateSmsOrPassw(true);
        } else {
            // Prefills only when a fast-login number is stored. Otherwise the form stays in the
            // default code mode with an empty name.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("gm_fast_login_number", ""))) {
                userName_ET.setText(SharedPreferencesUtil.getString("gm_fast_login_number", ""));
                changeStateSmsOrPassw(true);
            }
        }
    }

    private void changeStateSmsOrPassw(boolean status) {
        // true shows the password layout and labels the toggle "验证码登录". false shows the code
        // layout and labels it "密码登录". The login handler relies on these label strings.
        if (status) {
            login_by_pwd_code.setText("验证码登录");
            login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
            login_by_pdw_LL.setVisibility(View.VISIBLE);
            login_by_code_LL.setVisibility(View.GONE);
        } else {
            login_by_pwd_code.setText("密码登录");
            login_by_pdw_LL.setVisibility(View.GONE);
            login_by_code_LL.setVisibility(View.VISIBLE);
            login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_code_gm"));
        }
    }

    /**
     * 在用户名输入框下方弹出已保存账号的选择列表
     *
     * @param users 已保存的账号
     */
    private void showAccountChoiceWindow(List<User> users) {
        // The popup layout is inflated fresh on every open, so each open gets a new adapter over
        // the same users list.
        View view = mInflater.inflate(getLayoutByName("fragment_login_username_selectlist_gm"), null);

        RelativeLayout mBodyLayout = (RelativeLayout) view.findViewById(getIdByName("fragment_login_username_select_listlayout"));
        ListView selectList = (ListView) view.findViewById(getIdByName("fragment_login_username_select_list"));
        selectListAdapter = new SelectListAdapter(getActivity(), users);
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        selectList.setAdapter(selectListAdapter);
        //显示账号列表
        mSelectWindow = new PopupWindow(mBodyLayout, userName_ET.getMeasuredWidth() + clearUsername_RL.getMeasuredWidth() + pullUsername_RL.getMeasuredWidth() + 16, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setBackgroundDrawable(getResources().getDrawable(getDrawableByName("bg_account_info_shot_white_corner_radius_1dp")));
        mSelectWindow.setOutsideTouchable(true);// 设置外部触摸非焦点
        mSelectWindow.setFocusable(true);    //设置让PopupWindow获取焦点
        mSelectWindow.setOnDismissListener(this);   //设置监听

        // Drops the popup below the user-name field, moved 2 px to the right. The arrow icon is
        // swapped here and swapped back in onDismiss.
        mSelectWindow.showAsDropDown(userName_ET, 2, 0);
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_down_info_guaimao")));
    }

    @Override
    public void onClick(View v) {
        // Every listener points here, so the action is chosen by comparing the clicked view's id
        // with each field's id, in order.
        if (v.getId() == back_RL.getId()) {
            //返回键
            onBackPressed();
        } else if (v.getId() == login_TV.getId()){
            // The click is logged even when validation below rejects it.
            logMyClickEvent("login_button_click");
            //登录按钮，判断是验证码登录还是密码登录
            if (userName_ET.getText().toString().length() <= 0) {
                GlobalUtil.shortToast("请输入账号");
                return;
            } else if ("密码登录".equals(login_by_pwd_code.getText().toString())) {
                if (ecode_ET.getText().toString().isEmpty()) {
                    GlobalUtil.shortToast("请输入验证码");
                    return;
                }
            } else if ("验证码登录".equals(login_by_pwd_code.getText().toString())) {
                if (password_ET.getText().toString().isEmpty()) {
                    GlobalUtil.shortToast("请输入密码");
                    return;
                }
            }


            // In code mode, doLoginByVCode checks the phone format again before calling the
            // presenter.
            if (login_by_pwd_code.getText().equals("密码登录")) {
                doLoginByVCode();
            } else if (login_by_pwd_code.getText().equals("验证码登录")) {
                // "********" means a saved account was picked, so selectToken is sent in place of
                // a password. If the user types anything, the name watcher or a manual edit
                // replaces the placeholder and a normal password login follows.
                if (password_ET.getText().toString().equals("********")) {

                    // Login only goes ahead when requestPermissions() returns true. Otherwise the
                    // click ends here and the user must tap login again once permissions are
                    // settled.
                    if (!requestPermissions()) return;
                    loginByToken(selectToken);
                } else if (RegisterPresenter.checkPassport(password_ET.getText().toString())) {
                    if (!requestPermissions()) return;
                    loginGame(userName_ET.getText().toString(), password_ET.getText().toString());
                }
            }
        } else if (v.getId() == forgetPassword_TV.getId()) {
            //忘记密码
            logMyClickEvent("forget_password_button_click");
            String username = userName_ET.getText().toString();
            if (username.length() <= 0) {
                GlobalUtil.shortToast("账号未填写,无法找回密码,请先填写账号");
                return;
            } else if (username.contains("yx_") || username.contains("GM_")){
                GlobalUtil.shortToast("该账号为非手机账号,无法找回密码,若有问题请联系客服解决");
            } else if (RegisterPresenter.checkPhone(username)) {
                // The name is stored under this key before the register screen opens in forget
                // mode.
                SharedPreferencesUtil.saveString("gm_user_login_name_to_forget_pwd" , userName_ET.getText().toString());
                goToRegister(RegisterFragment.VIEW_TYPE_FORGET);
            }
        }  else if (v.getId() == register_LL.getId()){
            logMyClickEvent("register_button_click");
            //注册
            goToRegister(RegisterFragment.VIEW_TYPE_REGISTER);
        } else if (v.getId() == clearUsername_RL.getId()){
            // Clearing the name also clears both secret fields. The name watcher would clear the
            // password anyway.
            userName_ET.setText("");
            password_ET.setText("");
            ecode_ET.setText("");
        } else if (v.getId() == quickLogin_TV.getId()){
            //快速登录
            if (!requestPermissions()) return;
            ULogUtil.d(TAG, "[quickLogin_TV] Click ..... ");
            logMyClickEvent("fast_login_button_click");
            redirectFragment(TestUserInfoTipsFragment.getFragmentByName(getActivity(),TestUserInfoTipsFragment.class));
        } else if (v.getId() == pullUsername_RL.getId()){
            //显示账号列表
            logMyClickEvent("drop_down_button_click_normal");
            // The arrow is hidden when the list is empty, but this check still stops a click on an
            // empty list.
            if (mUserInfoList.size() == 0) return;
            // 有已保存账号时显示下拉账号选框
            showAccountChoiceWindow(mUserInfoList);
        } else if (v.getId() == code_cdb.getId()) {
            logMyClickEvent("get_code_button_click_normal");
            // 获取验证码
            if (RegisterPresenter.checkPhone(userName_ET.getText().toString().trim())) {   // 号码验证
                loginPresenter.getVerifyCodeForLogin(userName_ET.getText().toString().trim(), ecode_ET);
            }
        } else if (v.getId() == login_by_otherways.getId()){

            // 第三方登录
            ULogUtil.d(TAG, "onclick  login by other ways ... ");
            logMyClickEvent("other_ways_login_button_click");
            redirectFragment(OtherWaysLoginFragment.getFragmentByName(getActivity(),OtherWaysLoginFragment.class));
        } else if (v.getId() == callKF_RL.getId()){
            // 客服
            logMyClickEvent("kf_button_click_normal");
            // The unread state is reset in preferences and on the dot before the service screen
            // opens, so onResume then finds a count of 0.
            SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
            SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
            customer_DV.setVisibility(View.INVISIBLE);
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
            goToQiYu();
        } else if (v.getId() == login_code_or_pwd.getId()){
            logMyClickEvent("password_code_button_click");
            // 切换登录方式
            if ("密码登录".equals(login_by_pwd_code.getText().toString())){
                login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
                login_by_pwd_code.setText("验证码登录");
                ecode_ET.setText("");
                password_ET.setText("");
                login_by_pdw_LL.setVisibility(View.VISIBLE);
                login_by_code_LL.setVisibility(View.GONE);
            }else {
                login_by_pwd_code.setText("密码登录");
                login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_code_gm"));
                password_ET.setText("");
                ecode_ET.setText("");
                login_by_pdw_LL.setVisibility(View.GONE);
                login_by_code_LL.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == clearPassWord_RL.getId()){
            // Clears only the password. The name and code are kept.
            password_ET.setText("");
        } else if (v.getId() == read_protocol.getId()){
            redirectFragment(ProtocolLoginFragment.getFragmentByName(getActivity(),ProtocolLoginFragment.class));
        }
    }

    private void goToQiYu() {
        String kefuName;
        // The display name passed to the service screen depends on the same config flag that hides
        // the logo.
        if (ConfigManager.getInstance().ismHasWsy()) {
            kefuName = "客服";
        } else {
            kefuName = "星辰客服";
        }
        // Tags the session with this page as its source, so the service side can tell where the
        // user came from.
        ConsultSource source = new ConsultSource("LoginEntranceFragment","正常登录页进入","custom information string");
        Unicorn.openServiceActivity(getContext(), kefuName, source);
    }

    private void showDialogCaveatOrSelNum(String title, String message) {
        // Reuses the builder made in initView, so this must not run before onCreateView.
        dialogCaveatOrSelNum = builder.setTitle(title).setMessage(message).create();
        dialogCaveatOrSelNum.show();
    }

    @Override
    public void sendCodeResult(boolean result, String errorMessage) {
        super.sendCodeResult(result,errorMessage);
        // The countdown starts only after the server confirms the code was sent. It runs the
        // button's own onClick with a throwaway View instead of a real tap.
        if (result){
            code_cdb.onClick(new View(baseActivity));
        }
    }

    /**
     * 使用验证码登录
     */
    private void doLoginByVCode(){
        // Checks the phone and trimmed code again. If either fails, nothing is sent, since the
        // click handler only checked that the code was not empty.
        if (RegisterPresenter.checkPhone(userName_ET.getText().toString().trim()) && !TextUtils.isEmpty(ecode_ET.getText().toString().trim())){
            loginPresenter.loginByVCode(userName_ET.getText().toString().trim(),ecode_ET.getText().toString().trim());
        }
    }

    private void goToLoginByVerifyCode(){
        redirectFragment(LoginByVerifyCodeFragment.getFragmentByName(getActivity(),LoginByVerifyCodeFragment.class));
    }

    /**
     * 使用已保存账号的 token 登录
     *
     * @param token
     */
    private void loginByToken(String token) {
        ULogUtil.d(TAG, "[loginByToken.... ]");
        loginPresenter.loginByToken(token);
    }

    private void loginGame(String username, String password) {
        loginPresenter.login(username, password);
    }

    @Override
    public String getPhone() {
        // Trimmed name field, read through this override.
        return userName_ET.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Trimmed password field. When a saved account is picked, this is the "********"
        // placeholder.
        return password_ET.getText().toString().trim();
    }

    @Override
    public void loginSuccess(boolean isWholeSuccess) {
        super.loginSuccess(isWholeSuccess);
    }

    /**
     * The register screen reads its mode from this bundle key, RegisterFragment.VIEW_TYPE_FORGET
     * or VIEW_TYPE_REGISTER.
     */
    private void goToRegister(int registerType){
        RegisterFragment fragment = RegisterFragment.getFragmentByName(baseActivity,RegisterFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data_for_register_type_register",registerType);
        fragment.setArguments(bundle);
        redirectFragment(fragment);
    }

    @Override
    public void onDismiss() {
        // Restores the collapsed arrow icon, however the popup was closed: by an item click, a
        // delete or an outside touch.
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_pull_info_guaimao")));
    }

    @Override
    public void onItemClicked(int position) {
        mSelectWindow.dismiss();
        // Shows the phone unless it is empty or the literal text "null", and falls back to the
        // nickname otherwise.
        userName_ET.setText(!mUserInfoList.get(position).getPhone().equals("null") && !mUserInfoList.get(position).getPhone().isEmpty() ? mUserInfoList.get(position).getPhone() : mUserInfoList.get(position).getNickName());
        // Must come after the name is set, because the name watcher clears the password field on
        // every change.
        password_ET.setText("********");

        // Switches to password mode by hand, with the same result as changeStateSmsOrPassw(true),
        // so login takes the token path.
        login_by_pwd_code.setText("验证码登录");
        login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
        login_by_pdw_LL.setVisibility(View.VISIBLE);
        login_by_code_LL.setVisibility(View.GONE);

        selectToken = mUserInfoList.get(position).token;
        Log.w("onItemClicked", mUserInfoList.get(position).toString());
    }

    @Override
    public void onDelBtnClicked(int position) {
        String mFirstPhone ;
        logMyClickEvent("drop_down_button_click_normal_delete");
        // The chosen user is removed through FileUserInfoManager, and the next line reads
        // mUserInfoList as it stands afterwards.
        FileUserInfoManager.getInstance().removeUser(mUserInfoList.get(position));

        // The first remaining entry, if any, refills the name by the same phone-or-nickname rule.
        // An empty list gives "". Setting the name clears the password through the watcher, which
        // also throws away any placeholder.
        mFirstPhone = mUserInfoList.size() != 0 ? (!mUserInfoList.get(0).getPhone().equals("null") && !mUserInfoList.get(0).getPhone().isEmpty()? mUserInfoList.get(0).getPhone(): mUserInfoList.get(0).getNickName()) : "";

        // The popup closes before the adapter is notified, so a reopened list shows the current
        // data.
        mSelectWindow.dismiss();
        userName_ET.setText(mFirstPhone);
        userName_ET.setSelection(userName_ET.getText().length()); //将光标移至文字末尾
        selectListAdapter.notifyDataSetChanged();
        Log.w("onDelBtnClicked_Alex", mUserInfoList.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:[NORMAL_LOGIN_VIEW] ...");
        logMyPageName("normal_login_view" , "1");
    }

    private boolean requestPermissions() {
        boolean isPermission = true;
        String [] requestPermissionStrings = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };

        // Asks for storage and phone-state permissions under PermissionUtils.ResultCode1 and
        // returns what the helper reports. Callers treat false as "stop this action".
        isPermission = requestPermissions.requestPermissions(baseActivity, requestPermissionStrings, PermissionUtils.ResultCode1);
        return isPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the result handler reports a failure, the user gets a toast. The pending login is not
        // retried automatically.
        if (!requestPermissionsResult.doRequestPermissionsResult(baseActivity, permissions, grantResults)) {
            GlobalUtil.shortToast("请给APP授权，否则功能无法正常使用！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
