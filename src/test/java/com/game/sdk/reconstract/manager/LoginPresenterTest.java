/*
 * Drives the login screen through Host as a player would: SMS code login, a wrong then right
 * password, and automatic login with a saved account's token. Each test checks the code the game's
 * listener gets (200 for login, 300 for logout), what UserModel, FileUserInfoManager and the
 * last-login-type preference hold, and the server's Accounts state. tearDown calls Host.stop so no
 * session or saved account carries over.
 */
package com.game.sdk.reconstract.manager;

import static support.TestSupport.type;
import static support.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Accounts;
import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void smsCodeLoginKeepsSavesAndReportsTheUserAndStartsTheHeartbeat() throws Exception {
        Host h = Host.start();
        Store.Account a = Host.account("13900010001", "abc123");
        ActivityController<UserActivity> screen = h.openLogin();
        Activity s = screen.get();
        type(s, "et_login_entrance_user_name_gm", a.phone);
        // The send button makes the server issue a code for the typed phone.
        view(s, "cdb_login_by_v_code_send_button").performClick();
        TestSupport.waitUntil("code sent", () -> Accounts.codes.containsKey(a.phone));
        // The code is typed only after the send button has been disabled by its countdown.
        TestSupport.waitUntil("countdown", () -> !view(s, "cdb_login_by_v_code_send_button").isEnabled());
        // The code is read from the server's record, since the test has no other way to receive
        // it.
        type(s, "et_login_by_v_code_code_gm", Accounts.codes.get(a.phone));
        view(s, "tv_login_entrance_login_btn_gm").performClick();

        // Code 200's obj is the user as a JSON string, whose uid and token must match the account.
        JSONObject user = new JSONObject((String) h.await(200).obj);
        assertEquals(a.uid, user.getString("uid"));
        assertEquals(a.token, user.getString("token"));
        h.close(screen);
        assertEquals(a.uid, UserModel.getInstance().getUser().getUid());
        assertEquals(a.uid, FileUserInfoManager.getInstance().getLastUser().getUid());
        // An SMS code login is saved as type "captcha".
        assertEquals("captcha", SharedPreferencesUtil.getString("gm_user_last_login_type", ""));
        TestSupport.waitUntil("heartbeat", () -> Accounts.heartbeats.containsKey(a.uid));
        // A used code is removed from the server, so it cannot log in twice.
        assertFalse("a code works once", Accounts.codes.containsKey(a.phone));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersTextThenTheRightOneLogsIn() {
        Host h = Host.start();
        Store.Account a = Host.account("13900010002", "right123");
        ActivityController<UserActivity> screen = h.openLogin();
        Activity s = screen.get();
        Host.passwordLogin(s, a.phone, "wrong123");
        // The toast shows the server's refusal text.
        TestSupport.waitUntil("refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserModel.getInstance().isLogin());
        assertFalse(s.isFinishing());
        // A refused login must send no code 200 to the game.
        assertNull(h.last(200));

        // passwordLogin already switched to the password form and typed the name, so only the
        // password is retyped.
        type(s, "et_login_entrance_password_gm", a.password);
        view(s, "tv_login_entrance_login_btn_gm").performClick();
        h.await(200);
        h.close(screen);
        // A password login is saved as type "login".
        assertEquals("login", SharedPreferencesUtil.getString("gm_user_last_login_type", ""));
    }

    @Test
    public void savedAccountLogsInWithItsTokenOnTheNextStart() {
        Host h = Host.start();
        Store.Account a = Host.account("13900010003", "saved123");
        h.logIn(a);
        Platform.getInstance().logout();
        // Logout sends code 300; codes are then cleared so the await(200) below can only match the
        // automatic login.
        h.await(300);
        h.codes.clear();

        ActivityController<UserActivity> screen = h.openLogin();
        // The saved-account screen shows the account's phone.
        assertEquals(a.phone, ((TextView) view(screen.get(), "tv_special_login_by_already_count")).getText().toString());
        // With no click, advancing the main looper 3 seconds lets the saved-account screen log in
        // by itself with the stored token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        h.await(200);
        h.close(screen);
        assertTrue(UserModel.getInstance().isLogin());
        assertEquals(a.uid, UserModel.getInstance().getUser().getUid());
    }
}
