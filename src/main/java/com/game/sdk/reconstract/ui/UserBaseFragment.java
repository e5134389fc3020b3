/*
 * Shared base for login, registration and user-center screens. It provides resource lookup through
 * Config, a hide-and-add navigation step, page-view and click logging through JRTTLogUtils, and a
 * loginSuccess that closes the activity. The remaining callbacks and getters are empty defaults
 * that presenters call and subclasses override, either to supply input or to react to results.
 */
package com.game.sdk.reconstract.ui;

import android.support.v4.app.Fragment;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、注册、用户中心页面的基类，LoginPresenter/RegisterPresenter 通过它回调结果
 */
public class UserBaseFragment extends BaseFragment {
    private static final String TAG = UserBaseFragment.class.getName();

    public int getDrawableByName(String name) {
        return Config.getDrawableByName(name);
    }

    /**
     * 跳转到下一页，不能再返回本页
     */
    public void redirectFragmentCantGoBack(Fragment fragment) {
        // Hides this page instead of replacing it and adds the new one to the same container id,
        // tagged with its class name. No back-stack entry is added, which is why Back cannot
        // return here. commitAllowingStateLoss lets the commit run even after state is saved.
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(getId(), fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * 页面统计，enterOrLeave："0" 进入，"1" 离开
     */
    public void logMyPageName(String page, String enterOrLeave) {
        ULogUtil.d(TAG, "[page] " + page + " " + enterOrLeave);
        JSONObject json = new JSONObject();
        try {
            json.put("page_name", page);
            json.put("enter_or_leave", enterOrLeave);
        } catch (JSONException e) {
            // A failed put only prints the trace; the event is still sent with whichever fields
            // were set.
            e.printStackTrace();
        }
        JRTTLogUtils.doGmEvent("gm_page_view", json);
    }

    /**
     * 点击统计
     */
    public void logMyClickEvent(String event) {
        ULogUtil.d(TAG, "[click] " + event);
        JRTTLogUtils.doGmEvent(event, new JSONObject());
    }

    /**
     * 登录成功（账号已由 presenter 保存并通知游戏），关闭登录界面
     */
    public void loginSuccess(boolean showWelcome) {
        if (showWelcome) {
            GlobalUtil.shortToast("登录成功");
        }
        finishActivity();
    }

    public void loginFail() {
    }

    public void sendCodeResult(boolean result, String msg) {
    }

    public void resetPwdSuccess(String msg) {
    }

    public void onBindPhoneSuccess() {
    }

    public String getPhone() {
        // Empty defaults; subclasses with input fields override these three so presenters read
        // real values.
        return "";
    }

    public String getPassword() {
        return "";
    }

    public String getVCode() {
        return "";
    }

    /**
     * 实名认证成功后刷新实名状态
     */
    public void refreshIdCardBind() {
        UserCenterManager.getUserRealNameInfo(null);
    }

    /**
     * 刷新当前账号信息
     */
    public void refreshUserInfo() {
        UserPresenter.getUser();
    }
}
