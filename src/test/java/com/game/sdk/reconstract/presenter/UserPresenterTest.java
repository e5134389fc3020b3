/*
 * Robolectric test that logout reports code 300 and empties the session token. It also checks that
 * loginSwitch reports 300, opens the login form without logging the saved account back in, and
 * then accepts a password login to a second account that replaces the session user.
 */
package com.game.sdk.reconstract.presenter;

import static support.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.Host;
import com.game.sdk.reconstract.ui.UserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UserPresenterTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void logoutReports300AndSwitchAccountLogsInAnother() throws Exception {
        Host h = Host.start();
        Store.Account first = Host.account("13900030001", "first123");
        Store.Account second = Host.account("13900030002", "second123");
        h.logIn(first);

        Platform.getInstance().logout();
        h.await(300);
        assertFalse(UserPresenter.isLogin());
        assertEquals("", UserModel.getInstance().getToken());

        h.logIn(first);
        // Clearing makes await(300) and last(200) see only what the switch produces, not the
        // earlier login's messages.
        h.codes.clear();
        Platform.getInstance().loginSwitch();
        h.await(300);
        // The switch starts UserActivity; h.next builds the screen from that started intent.
        ActivityController<UserActivity> screen = h.next(UserActivity.class);
        TestSupport.waitUntil("login form", () -> view(screen.get(), "et_login_entrance_user_name_gm") != null);
        // last(200) is null when no 200 has arrived since the clear, so the saved first account
        // was not logged in on its own.
        assertNull("no automatic login of the saved account", h.last(200));
        Host.passwordLogin(screen.get(), second.phone, second.password);
        assertEquals(second.uid, new JSONObject((String) h.await(200).obj).getString("uid"));
        h.close(screen);
        assertEquals(second.uid, UserModel.getInstance().getUser().getUid());
    }
}
