/*
 * Tests role reporting and the heartbeat for an account logged in through Host. Role creation,
 * guide completion and role and level updates must reach Accounts.roles on the server. A heartbeat
 * warning shows a caveat dialog that leaves the player logged in, while a ban's dialog logs out
 * (code 300) and leads back to the login form. tearDown calls Host.stop so no session or saved
 * account carries into the next test.
 */
package com.game.sdk.reconstract.manager;

import static support.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.Accounts;
import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GameInfoManagerTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void roleCreateGuideDoneRoleUpdateAndLevelUpdateReachTheServer() {
        Host h = Host.start();
        Store.Account a = Host.account("13900060001", "role1234");
        h.logIn(a);
        // These three calls report asynchronously, so the check waits for the server's record to
        // fill instead of reading it at once.
        Platform.getInstance().creatRole();
        Platform.getInstance().overBeginnerGuide();
        Platform.getInstance().updateRole("r-7", "剑客", "12");
        Map<String, String> role = new HashMap<>();
        // Copies the server's role map into role on each poll until all five keys are present;
        // putAll overwrites keys, so repeated polls add no duplicates.
        TestSupport.waitUntil("role reported", () -> {
            role.putAll(Accounts.roles.getOrDefault(a.uid, new HashMap<>()));
            return role.size() == 5;
        });
        assertEquals("1", role.get("created"));
        assertEquals("1", role.get("guide_done"));
        assertEquals("r-7", role.get("role_id"));
        assertEquals("剑客", role.get("role_name"));
        assertEquals("12", role.get("role_level"));
        Platform.getInstance().updateRoleLevel(13);
        // The level is passed as a number and stored on the server as the string "13".
        TestSupport.waitUntil("level", () -> "13".equals(Accounts.roles.get(a.uid).get("role_level")));
    }

    /**
     * Waits until the newest dialog is a showing caveat dialog, then checks its title so a warning
     * and a ban are told apart.
     */
    private static DialogCaveatOrSelNum caveat(String title) {
        TestSupport.waitUntil("caveat dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogCaveatOrSelNum
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(Config.getIdByName("tv_dialog_caveat_title_gm"))).getText().toString());
        return (DialogCaveatOrSelNum) d;
    }

    @Test
    public void heartbeatWarningIsShownAndABanLogsOutToTheLoginScreen() {
        Host h = Host.start();
        Store.Account a = Host.account("13900060002", "beat1234");
        h.logIn(a);
        // The first heartbeat must be seen before warn, so the warning is answered by the beat
        // started below and not missed.
        TestSupport.waitUntil("first heartbeat", () -> Accounts.heartbeats.containsKey(a.uid));

        Accounts.warn(a.uid, "请文明游戏");
        // Starts a beat now instead of waiting for the next scheduled one.
        Platform.startHeartbeat();
        DialogCaveatOrSelNum warning = caveat("警告");
        warning.findViewById(Config.getIdByName("tv_dialog_caveat_confirm_gm")).performClick();
        assertFalse(warning.isShowing());
        // Confirming the warning only closes the dialog; the session stays.
        assertTrue(UserModel.getInstance().isLogin());

        Accounts.ban(a.uid, "多次违规");
        // Drops earlier codes so the await below matches only the logout that follows the ban.
        h.codes.clear();
        Platform.startHeartbeat();
        DialogCaveatOrSelNum ban = caveat("封号通知");
        ban.findViewById(Config.getIdByName("tv_dialog_caveat_confirm_gm")).performClick();
        h.await(300);
        assertFalse(UserModel.getInstance().isLogin());
        // Brings up the login activity the SDK started after logout, with the game screen paused
        // under it.
        ActivityController<UserActivity> screen = h.next(UserActivity.class);
        TestSupport.waitUntil("login form", () -> view(screen.get(), "et_login_entrance_user_name_gm") != null);
    }
}
