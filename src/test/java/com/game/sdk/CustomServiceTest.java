/*
 * Checks the customer-service hooks: an unread count pushed through Unicorn.setUnreadCount is kept
 * in two preferences and shows a dot on the login screen, a count of zero clears both, and
 * doCustomService opens the service for the given user. Each test starts the game through Host in
 * setUp, and tearDown stops it and forgets saved accounts.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.Host;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

    private Host host;

    @Before
    public void setUp() {
        host = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void unreadCountFromTheServiceReachesThePrefAndTheLoginDot() {
        // A count of 3 must be stored as the number and also raise the "has new message" flag.
        Unicorn.setUnreadCount(3);
        assertEquals(3, SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0));
        assertTrue(SharedPreferencesUtil.getBoolean("gm_user_has_new_kf_msg", false));

        UserActivity screen = host.openLogin().get();
        View dot = screen.findViewById(Config.getIdByName("dv_user_center_main_function_account_customer_tips"));
        // The screen fills in asynchronously, so the dot's visibility is polled; the null check
        // covers an id that is not found.
        TestSupport.waitUntil("dot shown", () -> dot != null && dot.getVisibility() == View.VISIBLE);

        Unicorn.setUnreadCount(0);
        // The defaults -1 and true differ from the expected values, so a missing key would fail
        // these asserts instead of passing by default.
        assertEquals(0, SharedPreferencesUtil.getInt("gm_user_kf_message_number", -1));
        assertEquals(false, SharedPreferencesUtil.getBoolean("gm_user_has_new_kf_msg", true));
    }

    @Test
    public void doCustomServiceOpensTheService() {
        // The opened list is static, so it is cleared to make index 0 this test's call.
        Unicorn.opened.clear();
        Platform.getInstance().doCustomService("u42", "阿飞", "vip 3");
        // The entry joins a fixed title, the user id and the name with '|'; the third argument
        // "vip 3" does not appear in it.
        assertEquals("示例客服|u42|阿飞", Unicorn.opened.get(0));
    }
}
