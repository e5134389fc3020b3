/*
 * Shows the last stored user and, after a three-second countdown, tries to log in again with that
 * user's token. onCreate loads the user and builds the timer. onViewCreated then either starts the
 * countdown or, if no user exists, goes straight to the login entrance. The presenter reports back
 * through loginSuccess, which closes the host activity, or loginFail, which picks the next screen
 * from the shown text and the stored login type. Each redirect first writes shared-preference keys
 * describing how it was reached, and the back key is swallowed while this screen has focus.
 */
package com.game.sdk.reconstract.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

public class SpecialLoginFragment extends UserBaseFragment implements View.OnClickListener {

    private static final String TAG = SpecialLoginFragment.class.getName();
    public TextView hasAccount_TV, changeAccount_TV, createAccount_TV;
    private LinearLayout hasAccount_LL;
    private LoginPresenter loginPresenter;

    private ImageView logo_IV;
    private User mUserInfo;
    private TimeCount mTimeCount;
    private ImageView loadingimg;
    private ImageView mLogo;

    private ObjectAnimator rotateAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter takes this fragment, so its result arrives here through loginSuccess or
        // loginFail.
        loginPresenter = new LoginPresenter(this);
        // 3000 ms in total with 1000 ms ticks; onViewCreated and onHiddenChanged rebuild it with
        // the same values if it is null.
        mTimeCount = new TimeCount(3000, 1000);
        // Read once per fragment creation. Null sends the user to the entrance in onViewCreated,
        // and a non-null value supplies the token used in TimeCount.onFinish.
        mUserInfo = FileUserInfoManager.getInstance().getLastUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name at runtime. Inflating with a null parent means no layout
        // params are taken from the container.
        View view = inflater.inflate(getLayoutByName("fragment_special_login_select_view_gm"), null, false);

        hasAccount_TV = view.findViewById(getIdByName("tv_special_login_by_already_count"));
        changeAccount_TV = view.findViewById(getIdByName("tv_special_login_change_account"));
        hasAccount_LL = view.findViewById(getIdByName("ll_special_login_by_already_count"));
        loadingimg = view.findViewById(getIdByName("iv_my_progress_loading_guaimao"));
        mLogo = view.findViewById(getIdByName("gm_logo"));
        // Only when ismHasWsy is true is the logo replaced with the grey drawable; otherwise the
        // layout's own image stays.
        if (ConfigManager.getInstance().ismHasWsy()) {
            mLogo.setImageResource(getDrawableByName("ic_logo_grey"));
        }

        changeAccount_TV.setOnClickListener(this);
        hasAccount_LL.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The label prefers phone, then nickname, then a fixed default. A value containing "null"
        // anywhere counts as missing, so phone "null" with nickname "Tom" shows "Tom". loginFail
        // later inspects this shown text.
        if (mUserInfo != null) {
            ULogUtil.d(TAG, "last user info is not null, user phone:" + mUserInfo.phone
                    + "   user nickeName:" + mUserInfo.nickname);
            if (!TextUtils.isEmpty(mUserInfo.phone) && !mUserInfo.phone.contains("null")) {
                hasAccount_TV.setText(mUserInfo.phone);
            } else if (!TextUtils.isEmpty(mUserInfo.nickname) && !mUserInfo.nickname.contains("null")) {
                hasAccount_TV.setText(mUserInfo.nickname);
            } else {
                hasAccount_TV.setText("以已有账号登录");
            }
            // The spinner and the countdown run only when a last user exists.
            startPlayAnimator();
            ULogUtil.d(TAG, "mTimeCount is null ?? " + mTimeCount);
            if (mTimeCount == null) {
                mTimeCount = new TimeCount(3000, 1000);
            }
            mTimeCount.start();
        } else {
            ULogUtil.d(TAG, "there is no last user, start to login entrance...");
            // No timer is started on this path, so no token login can happen.
            goToLoginEntranceFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "[onResume]");
        // The second argument is "0" on resume and "1" in onPause for the same page name.
        logMyPageName("outomatic_login_view", "0");

        // getView is null until onCreateView has returned a view.
        if (getView() == null) return;
        // The root view must be focusable in touch mode and hold focus for its OnKeyListener to
        // receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the UP event of back is consumed; the DOWN event and every other key return
                // false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // swallow the back key on this screen
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onBackPressed() {
        ULogUtil.d(TAG, "onBackPressed..");
    }

    private void startPlayAnimator() {
        // The animation resource is looked up by name. The linear interpolator set next keeps the
        // rotation speed even and replaces whatever interpolator the resource carries.
        Animation rtAnim = AnimationUtils.loadAnimation(baseActivity, Config.getAnimByName("loading_tip_guaimao"));
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        rtAnim.setInterpolator(lin);
        if (rtAnim != null) {
            loadingimg.startAnimation(rtAnim);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ULogUtil.d(TAG, "[onHiddenChanged] is hidden:" + hidden);
        // Hiding cancels the countdown. Showing again calls start, which restarts the full 3000 ms
        // rather than resuming.
        if (hidden) {
            if (mTimeCount != null) {
                mTimeCount.cancel();
            }
        } else {
            if (mTimeCount == null) {
                mTimeCount = new TimeCount(3000, 1000);
            }
            mTimeCount.start();
            startPlayAnimator();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the account row is matched but does nothing here.
        if (v.getId() == hasAccount_LL.getId()) {
            // login is started by the countdown timer
        } else if (v.getId() == changeAccount_TV.getId()) {
            // Records in shared preferences that the user chose to log out, then leaves for the
            // entrance.
            SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);
            goToLoginEntranceFragment();
        }
    }

    private void goToLoginEntranceFragment() {
        ULogUtil.d(TAG, "[goToLoginEntranceFragment] ... ");
        LoginEntranceFragment fragment = LoginEntranceFragment
                .getFragmentByName(baseActivity, LoginEntranceFragment.class);
        // Each redirect writes a different value to this key: "_special" here, "_failed" and
        // "_other" in the methods below.
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_special");
        redirectFragmentCantGoBack(fragment);
    }

    private void goToLoginEntranceFragmentFailed() {
        ULogUtil.d(TAG, "[goToLoginEntranceFragmentFailed] ... ");
        LoginEntranceFragment fragment = LoginEntranceFragment
                .getFragmentByName(baseActivity, LoginEntranceFragment.class);
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_failed");
        // Stores whatever the label shows, whether a phone number, a nickname or the default text.
        SharedPreferencesUtil.saveString("gm_fast_login_number", hasAccount_TV.getText().toString());
        redirectFragmentCantGoBack(fragment);
    }

    private void goToChangeUserLoginFragment() {
        ChangeUserLoginFragment fragment = ChangeUserLoginFragment
                .getFragmentByName(baseActivity, ChangeUserLoginFragment.class);
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_other");
        redirectFragmentCantGoBack(fragment);
    }

    private void goToQQLoginFragment() {
        // The QQ and Weibo redirects build the same bundle except type, 1 here and 2 below. Both
        // use redirectFragment rather than the CantGoBack variant.
        ThirdLoginFragment fragment = ThirdLoginFragment.getFragmentByName(baseActivity, ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("action", 3);
        fragment.setArguments(bundle);
        redirectFragment(fragment);
    }
    
    private void goToWeiboEntranceFragment() {
        ThirdLoginFragment fragment = ThirdLoginFragment.getFragmentByName(baseActivity, ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putInt("action", 3);
        fragment.setArguments(bundle);
        redirectFragment(fragment);
    }

    //根据token登录
    private void loginByToken() {
        // Reads mUserInfo.token, so this needs a loaded last user.
        loginPresenter.loginByToken(mUserInfo.token);
    }

    @Override
    public void loginSuccess(boolean showWelcome) {
        // The base handling runs first; finishActivity then closes the host once the login has
        // succeeded.
        super.loginSuccess(showWelcome);
        ULogUtil.d(TAG, "[loginSuccess] ...... ");
        finishActivity();
    }

    @Override
    public void loginFail() {
        super.loginFail();
        ULogUtil.d(TAG, "[loginFail] ......");
        // The guest test is a substring check on the shown text. For a label "GM_123" the user
        // goes to the failed entrance with "GM_123" saved as the fast-login number.
        if (hasAccount_TV.getText().toString().contains("yx_") || hasAccount_TV.getText().toString().contains("GM_")) {
            //如果手机号上是游客名
            goToLoginEntranceFragmentFailed();
        } else {
            String loginType = SharedPreferencesUtil.getString("gm_user_last_login_type", "");
            ULogUtil.d(TAG, "login type:" + loginType);
            // The fast-login number is cleared before branching, but the default branch calls
            // goToLoginEntranceFragmentFailed, which saves the shown text into it again.
            SharedPreferencesUtil.saveString("gm_fast_login_number", "");
            // A stored type of "third_party_qq" or "third_party_weibo" reopens that third-party
            // screen; any other value, including the "" default, goes to the entrance.
            if (loginType.equals("third_party_qq")) {
                ULogUtil.d(TAG, "go login by qq");
                goToQQLoginFragment();
            } else if (loginType.equals("third_party_weibo")) {
                ULogUtil.d(TAG, "go login by weibo");
                goToWeiboEntranceFragment();
            } else {
                ULogUtil.d(TAG, "go login entrance");
                goToLoginEntranceFragmentFailed();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the "0" logged in onResume.
        logMyPageName("outomatic_login_view", "1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen that is gone must not log in when the countdown would have ended.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * Fires once, 3000 ms after start(), with a tick each 1000 ms, so about three ticks are logged
     * before onFinish. The timer is the only path that begins the automatic login; cancel() in
     * onHiddenChanged stops it when the screen is hidden, and in onDestroy when it is gone.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            ULogUtil.d(TAG, "isLogin:" + !UserModel.getInstance().isLogin() + "   userInfo token:" + mUserInfo.token);
            // The login runs only when no user is logged in and the token is non-empty; otherwise
            // the countdown ends with nothing else happening and the screen stays.
            if (!UserModel.getInstance().isLogin() && !TextUtils.isEmpty(mUserInfo.token)) {
                //如果没有登录，并且有user token，则直接登录
                loginPresenter.loginByToken(mUserInfo.token);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Ticks only log the remaining milliseconds; nothing is shown to the user.
            ULogUtil.d(TAG, "mTimeCount onTick  " + millisUntilFinished);
        }
    }
}
