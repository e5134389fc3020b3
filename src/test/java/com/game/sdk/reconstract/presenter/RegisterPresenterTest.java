/*
 * Robolectric tests of the register form in its three uses: creating an account, resetting a
 * forgotten password, and binding a phone to an account that has only a name. The static phone and
 * password checks are tested too. Each flow goes through fillAndConfirm, which takes the SMS code
 * the Accounts table recorded for the phone and types it in. Results are then checked in the Store
 * account, UserModel's session and FileUserInfoManager's last user. A Host is started in each test
 * and stopped in tearDown.
 */
package com.game.sdk.reconstract.presenter;

import static support.TestSupport.type;
import static support.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.Host;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.UserCenterFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RegisterPresenterTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Fills the register screen (phone, SMS code, password) and confirms. */
    private static void fillAndConfirm(Activity s, String phone, String password) {
        // The form appears only after a page switch, so the wait needs the field to exist and be
        // shown before typing.
        TestSupport.waitUntil("register form", () -> view(s, "et_register_new_user_name_gm") != null
                && view(s, "et_register_new_user_name_gm").isShown());
        type(s, "et_register_new_user_name_gm", phone);
        // Drops any earlier code for this phone, so the wait below passes only on the code sent by
        // this click, not a stale one.
        Accounts.codes.remove(phone);
        view(s, "cdb_register_verify_code_send_button").performClick();
        TestSupport.waitUntil("code sent", () -> Accounts.codes.containsKey(phone));
        type(s, "et_register_verify_code_gm", Accounts.codes.get(phone));
        type(s, "et_register_password_new_gm", password);
        view(s, "tv_register_confirm_button").performClick();
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() throws Exception {
        Host h = Host.start();
        ActivityController<UserActivity> screen = h.openLogin();
        view(screen.get(), "ll_login_entrance_register_guaimao").performClick();
        fillAndConfirm(screen.get(), "13900020001", "newpw123");

        // The 200 callback carries the user as a JSON string; it is parsed before the screen is
        // closed.
        JSONObject user = new JSONObject((String) h.await(200).obj);
        h.close(screen);
        // The new account is found by its phone, which serves as its name.
        Store.Account a = Store.byName("13900020001");
        assertEquals(a.uid, user.getString("uid"));
        assertEquals("newpw123", a.password);
        assertEquals(a.uid, FileUserInfoManager.getInstance().getLastUser().getUid());
    }

    @Test
    public void resetPasswordLogsInWithTheNewOneAndVoidsTheOldToken() {
        Host h = Host.start();
        Store.Account a = Host.account("13900020002", "oldpw123");
        // Kept before the reset so the test can show the reset gives the account a new token and
        // the session uses it.
        String oldToken = a.token;
        ActivityController<UserActivity> screen = h.openLogin();
        // The phone is typed on the entrance page before "forget password" is clicked;
        // fillAndConfirm then types it into the reset form as well.
        type(screen.get(), "et_login_entrance_user_name_gm", a.phone);
        view(screen.get(), "tv_login_entrance_forget_password_gm").performClick();
        fillAndConfirm(screen.get(), a.phone, "newpw456");

        h.await(200);
        assertTrue(ShadowToast.showedToast("密码重置成功"));
        h.close(screen);
        assertEquals("newpw456", a.password);
        assertFalse(oldToken.equals(UserModel.getInstance().getToken()));
        assertEquals(a.token, UserModel.getInstance().getToken());
    }

    @Test
    public void bindPhoneGivesANameOnlyAccountItsPhoneAndPassword() {
        Host h = Host.start();
        // A null phone gives an account that has only a name, which is what binding applies to.
        Store.Account a = Host.account(null, "guest123");
        h.logIn(a);
        // View type 2 opens UserActivity on the user center, whose fragment is found below by its
        // class-name tag.
        Intent center = new Intent(h.game.get(), UserActivity.class).putExtra("data_for_user_activity_view_type", 2);
        ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class, center).setup();
        UserCenterFragment fragment = (UserCenterFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(UserCenterFragment.class.getName());
        assertNotNull(fragment);
        fragment.goToBindPhone();
        fillAndConfirm(screen.get(), "13900020003", "bound123");

        // The server account changes first and the local session later, so each has its own wait.
        TestSupport.waitUntil("bound", () -> "13900020003".equals(a.phone));
        TestSupport.waitUntil("session updated", () -> "13900020003".equals(UserModel.getInstance().getUser().phone));
        assertEquals("bound123", a.password);
        assertEquals("13900020003", FileUserInfoManager.getInstance().getLastUser().getPhone());
    }

    @Test
    public void phoneAndPasswordChecksToastWhatIsWrong() {
        Host.start();
        assertTrue(RegisterPresenter.checkPhone("13812345678"));
        assertFalse(RegisterPresenter.checkPhone(""));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2 fail the format check. Each failing check shows its own
        // toast, read right after the call.
        assertFalse(RegisterPresenter.checkPhone("2381234567"));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(RegisterPresenter.checkPassport("abc123"));
        // Four characters is below the 6-to-16 range; an empty password gets the separate "enter
        // password" toast instead.
        assertFalse(RegisterPresenter.checkPassport("ab12"));
        assertEquals("密码为6~16位字母或数字", ShadowToast.getTextOfLatestToast());
        assertFalse(RegisterPresenter.checkPassport(""));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }
}
