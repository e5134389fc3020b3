/*
 * Hosts the SDK's login and user-center screens in one full-screen activity, and an intent extra
 * picks which of the two is shown. In login mode, a saved preference and the locally stored
 * account list decide between the account-selection fragment and the login-entry fragment,
 * sometimes after asking the server for the last quick-login account. A chain of asynchronous
 * server checks (guid, device IMEI, phone number) can route to the normal, one-key-register or
 * existing-account fragments. Each check starts from the previous one's callback, so the screen
 * only changes after the network replies. Every screen change goes through initFragment from the
 * base activity.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CheckResultEntity;
import com.game.sdk.reconstract.model.LastFastLogin;
import com.game.sdk.reconstract.model.LoginTypeEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

public class UserActivity extends BaseActivity {

    private static final String TAG = UserActivity.class.getName();

    /**
     * View-type codes read from the "data_for_user_activity_view_type" extra; LOGIN is also the
     * default when the extra is missing.
     */
    public static final int LOGIN = 1;
    public static final int USER_CENTER = 2;
    /**
     * Stays -1 until onCreate reads the intent; any value other than LOGIN leads to the
     * user-center branch.
     */
    private int cur_type = -1;
    private boolean isShowMsgList = false; //是否直接显示消息列表
    public static final int USER_CENTER_MESSAGE_LIST = 3; //只显示用户中心消息列表
    private LastFastLogin lastFastLogin; //上一次快捷登录的账号
    private boolean hasReceiveToken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏

        // Builds checkGuidCallback before any view logic runs, so the guid check chain started
        // later never passes a null callback on.
        initCallbacks();

        //进入这个界面有两种需求:登陆界面,用户中心界面
        cur_type = getIntent().getIntExtra("data_for_user_activity_view_type", LOGIN);

        // USER_CENTER, USER_CENTER_MESSAGE_LIST and any other non-LOGIN value all take the else
        // branch.
        if (cur_type == LOGIN) {
            showLoginView();
        } else {
            // When no user is logged in, no fragment is added here.
            if (UserModel.getInstance().isLogin()) {
                // The message-list flag is only read in this branch, and showUserCenterView hands
                // it to the fragment through its arguments.
                isShowMsgList = getIntent().getBooleanExtra("data_for_user_activity_view_type_user_center_is_msg_list", false);
                showUserCenterView();// 显示用户中心
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the logging helper is told about each foreground
        // period.
        JRTTLogUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JRTTLogUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public UserActivity() {
        super();
    }

    /**
     * 显示登陆界面
     */
    private void showLoginView() {
        ULogUtil.d(TAG, "[showLoginView]");

        // The preference defaults to true, so a device that has never saved it takes the
        // auto-login path.
        if (SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true)) { //如果需要自动登录
            // A non-empty local account list wins over any server lookup; a null list or a list of
            // size 0 falls through to the request.
            if (FileUserInfoManager.getInstance().getUserList() != null && FileUserInfoManager.getInstance().getUserList().size() > 0) {// 判断账号文件里是否有自动登录的账号
                ULogUtil.d(TAG, "[showLoginView] has account file ....");
                showSelectAccountView(); //显示选择账号登录界面
            } else {
                // Both the success and failure paths of the request below end in the login-entry
                // fragment; only the stored last quick-login uid differs.
                ULogUtil.d(TAG, "[showLoginView] has no account file ....");

                // 请求接口,看是否存在快速登录的账号,无论结果如何都显示登录选项界面
                UserCenterManager.getLastFastLogin(new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);

                        ULogUtil.d(TAG, "[showLoginView] get last accout....");

                        // The cast result is dereferenced right away, so this branch expects a
                        // non-null LastFastLogin.
                        lastFastLogin = (LastFastLogin) t;
                        if (!TextUtils.isEmpty(lastFastLogin.last_uid)) {
                            ULogUtil.d(TAG, "[showLoginView] ther is  last accout....");

                            // 保存最后一次快速登录的用户uid
                            SharedPreferencesUtil.saveString("gm_last_fast_login_number", lastFastLogin.last_uid);
                            // 显示登录view
                            showLoginEntranceView();
                        } else {
                            // An empty or null last_uid stores "" and overwrites any uid saved
                            // earlier.
                            ULogUtil.d(TAG, "[showLoginView] there is no last accout....");

                            // 保存最后一次快速登录的用户uid,置为""
                            SharedPreferencesUtil.saveString("gm_last_fast_login_number", "");
                            // 显示登录view
                            showLoginEntranceView();
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        super.onFail(errMsg);
                        // 显示登录view
                        showLoginEntranceView();
                    }
                });
            }
        } else {//不需要自动登录
            if (SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true)) {

                showLoginEntranceView();
            } else { //直接显示登录选项界面
                // Shows the login-entry fragment without setting gm_change_user_to_login, unlike
                // showLoginEntranceView, and records that the user went to the normal login view.
                LoginEntranceFragment old = LoginEntranceFragment.getFragmentByName(this, LoginEntranceFragment.class);
                initFragment(old);
                SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", true);
            }
        }
    }

    /**
     * 显示选择特权号的界面
     */
    private void showSelectAccountView() {
        SpecialLoginFragment old = SpecialLoginFragment.getFragmentByName(this, SpecialLoginFragment.class);
        initFragment(old);
    }

    /**
     * 显示更换账号登陆按钮
     */
    private void showChangeUserLoginFragment() {
        ChangeUserLoginFragment old = ChangeUserLoginFragment.getFragmentByName(this, ChangeUserLoginFragment.class);
        initFragment(old);
    }

    private void showLoginEntranceView() {
        // Every call stores the special change-user marker before adding the login-entry fragment,
        // so the preference is already set when that fragment starts.
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_special");

        LoginEntranceFragment old = LoginEntranceFragment.getFragmentByName(this, LoginEntranceFragment.class);
        initFragment(old);
    }

    private void showCertainFirstLoginView() {
        // Stores the server's register type and last mobile, then picks the fragment; a failure or
        // a null entity leaves the screen unchanged.
        LoginManager.getLoginType(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                LoginTypeEntity r = (LoginTypeEntity) t;
                if (r != null) {
                    SharedPreferencesUtil.saveString("gm_user_register_type", r.login_type);
                    SharedPreferencesUtil.saveString("gm_user_last_login_mobile", r.mobile);
                    showCertainView(r);
                }
            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
            }
        });
    }

    private void showCertainView(LoginTypeEntity r) {
        String login_type = r.login_type;
        // The type is saved before branching, so it is kept even when no branch below matches.
        SharedPreferencesUtil.saveString("gm_user_last_login_type", r.login_type);

        // Only onekey and onekey_new lead to the one-key register fragment; qq, weibo, fastlogin,
        // login and captcha all go to the normal login view. For example, login_type "captcha"
        // shows the login-entry fragment, while an unknown type shows nothing new.
        if ("third_party_qq".equals(login_type)) {//qq登录
            goToNormalLoginView();
        } else if ("third_party_weibo".equals(login_type)) {//微博登录
            goToNormalLoginView();
        } else if ("fastlogin".equals(login_type)) { // 已注册快速登录
            goToNormalLoginView();
        } else if ("onekey".equals(login_type) || "onekey_new".equals(login_type)) { // 一键注册
            goToOneKeyLoginView();
        } else if ("login".equals(login_type)) { // 普通登录
            goToNormalLoginView();
        } else if ("captcha".equals(login_type)) { // captcha
            goToNormalLoginView();
        }
    }

    /**
     * 显示第一次登陆页
     */
    private void showFirstLoginView() {
        /**
         * 第一步:用旧版本的接口check下是不是已注册过,已注册,按注册类型跳转
         * 第二步:未注册,用新版本的接口check
         */
        Log.e("GMSDK", "开始请求服务器端请求是guid是否已注册过");
        // Runs first; if it reports not registered, the guid check continues with
        // checkGuidCallback, otherwise goToCertainView decides by registration type.
        LoginManager.checkRegisterByOldGuid(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                CheckResultEntity r = (CheckResultEntity) t;
                // Only hasRegistered is read here; regType is consulted later in goToCertainView.
                if (!r.hasRegistered) {
                    LoginManager.checkRegisterByGuid(checkGuidCallback);
                } else {
                    goToCertainView(r);
                }
            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
            }
        });

        // Sent at once alongside the old-guid request, not after it; only its failure has an
        // effect, which switches to the existing-account fragment.
        LoginManager.checkRegisterByGuid(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {

            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
                Log.e("GMSDK", "查询服务端失败，跳转到已有账号登录");
                goToNoOneKeyView();
            }
        });
    }

    /**
     * Assigned in initCallbacks and handed to checkRegisterByGuid from the old-guid check's
     * success path.
     */
    private HttpRequestCallback checkGuidCallback;

    private void initCallbacks() {
        checkGuidCallback = new HttpRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                CheckResultEntity r = (CheckResultEntity) t;

                // The device check uses the IMEI from GlobalUtil; registered devices go to
                // deviceRegistered, others to the phone-number check, and a failed request falls
                // back to the normal login view.
                if (!r.hasRegistered) { // guid未注册过，再按设备查询
                    LoginManager.checkDeviceHasPlayed(GlobalUtil.getIMEI(UserActivity.this), new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            CheckResultEntity r = (CheckResultEntity) t;
                            if (r.hasRegistered) {
                                deviceRegistered(r);
                            } else {
                                deviceNotRegistered();
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {
                            super.onFail(errMsg);
                            goToNormalLoginView();
                        }
                    });
                } else {
                    guidHasRegistered();
                }

            }

            @Override
            public void onFail(String errMsg) {
                // A failed guid check leaves the current view as it is.
                super.onFail(errMsg);
            }
        };
    }

    private void deviceRegistered(CheckResultEntity r) {
    }

    private void deviceNotRegistered() {
        // An empty or missing phone number skips the server call and goes straight to normal
        // login.
        if (TextUtils.isEmpty(DeviceUtil.getPhoneNumber())) {
            goToNormalLoginView();
        } else {
            LoginManager.checkPhoneHasRegister(DeviceUtil.getPhoneNumber(), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    CheckResultEntity r = (CheckResultEntity) t;
                    // A registered phone number means an account exists, so normal login is shown;
                    // an unregistered one is offered one-key registration.
                    if (r.hasRegistered) {
                        goToNormalLoginView();
                    } else {
                        goToOneKeyLoginView();
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    super.onFail(errMsg);
                    goToNormalLoginView();
                }
            });
        }
    }

    /**
     * All three outcomes of the phone check (registered, not registered, request failure) end in
     * the login-entry fragment, because goToNormalLoginViewWithLastLoginTyp shows the same
     * fragment as goToNormalLoginView.
     */
    private void guidHasRegistered() {
        if (TextUtils.isEmpty(DeviceUtil.getPhoneNumber())) {
            goToNormalLoginView();
        } else {
            LoginManager.checkPhoneHasRegister(DeviceUtil.getPhoneNumber(), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    CheckResultEntity r = (CheckResultEntity) t;
                    if (!r.hasRegistered) {
                        goToNormalLoginViewWithLastLoginTyp(1);
                    } else {
                        goToNormalLoginView();
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    super.onFail(errMsg);
                    goToNormalLoginView();
                }
            });
        }
    }

    /**
     * 根据服务端返回的type，显示不同的 Fragment
     *
     * @param r
     */
    private void goToCertainView(CheckResultEntity r) {
        if (r != null) {
            // regType 4 goes straight to normal login, any other value runs the phone-number
            // check, and a null entity does nothing.
            if (r.regType == 4) {
                goToNormalLoginView();
            } else {
                guidHasRegistered();
            }
        }
    }

    /**
     * 普通登录
     */
    private void goToNormalLoginView() {

        LoginEntranceFragment loginEntranceFragment = LoginEntranceFragment.getFragmentByName(this, LoginEntranceFragment.class);
        initFragment(loginEntranceFragment);
    }

    /**
     * The recent_login argument is not read; this shows the same fragment as the no-argument
     * version.
     */
    private void goToNormalLoginView(int recent_login) {
        LoginEntranceFragment loginEntranceFragment = LoginEntranceFragment.getFragmentByName(this, LoginEntranceFragment.class);
        initFragment(loginEntranceFragment);
    }

    private void goToNormalLoginViewWithLastLoginTyp(int recent_login) {
        LoginEntranceFragment loginEntranceFragment = LoginEntranceFragment.getFragmentByName(this, LoginEntranceFragment.class);
        initFragment(loginEntranceFragment);
    }

    /**
     * 走  已有账号登录
     */
    private void goToNoOneKeyView() {
        FirstLoginFragment fragment = FirstLoginFragment.getFragmentByName(this, FirstLoginFragment.class);
        initFragment(fragment);
    }

    /**
     * 走一键注册界面
     */
    private void goToOneKeyLoginView() {

        FirstLoginWithOneKeyRegisterFragment fragment = FirstLoginWithOneKeyRegisterFragment.getFragmentByName(this, FirstLoginWithOneKeyRegisterFragment.class);
        initFragment(fragment);
    }

    /**
     * 显示用户中心
     */
    private void showUserCenterView(){
        UserCenterFragment userCenterFragment = UserCenterFragment.getFragmentByName(this, UserCenterFragment.class);
        // A fresh Bundle replaces any earlier arguments, so the latest isShowMsgList value reaches
        // the fragment each time.
        Bundle bundle = new Bundle();
        bundle.putBoolean("data_for_user_activity_view_type_user_center_is_msg_list", isShowMsgList);
        userCenterFragment.setArguments(bundle);

        initFragment(userCenterFragment);
    }

    @Override
    public String[] listReceiveActions() {
        // Subscribes only to the token-expired broadcast, which onMessageReceive below receives
        // after the base class handles it.
        return new String[]{
                "bc_global_user_token_has_expired_guaimao" //用户token过期
        };
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        if ("bc_global_user_token_has_expired_guaimao".equals(action)) {
        }
    }
}
