/*
 * Robolectric tests that drive the login face screen and the game screen end to end: logging in
 * through the SDK's login screen, loading and reloading the game, and game-side messages sent with
 * callFromGame for cancel, token, pay, role reports and errors, plus the back key and the quit
 * dialog. Results are checked through the player's sent messages, toasts, logs, started
 * activities, the ConfigManager purchase and the role table in Accounts. Many effects land later,
 * so the tests wait for them with TestSupport.waitUntil instead of asserting at once.
 */
package com.cyvolia.kungfu;

import static support.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.Host;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.gm88.gmcore.GM;
import com.gm88.thirdskeleton.SDKCentral;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.Permission;
import java.util.Map;

import standin.Accounts;
import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OverSeaGameActivityTest {
    /**
     * Each test appends its own suffix, which also ends the accessToken value: adding b42 makes
     * the token tok-b42, as getTokenAnswersWithTheUrlsToken expects.
     */
    private static final String URL = "http://127.0.0.1:18088/game/1001/index.html?uid=7&accessToken=tok-";
    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        Platform.getInstance().exit();
    }

    /** The player the game screen runs; the game's side calls it through callFromGame. */
    private static EgretNativeAndroid player(OverSeaGameActivity game) {
        // Reads the private nativeAndroid field by reflection; a reload puts a new player there,
        // which lets a test spot the reload by identity.
        return ReflectionHelpers.getField(game, "nativeAndroid");
    }


    /** The face screen as the game, with a player the platform knows logged in on the SDK's login screen. */
    @SuppressWarnings("unchecked")
    private static Store.Account logInFromFace() {
        Host h = new Host();
        h.game = (ActivityController<Activity>) (ActivityController<?>) Robolectric.buildActivity(OverSeaFaceActivity.class).setup();
        // A fresh account name from the clock keeps runs apart: %08d pads the clock's last eight
        // digits, so 42 gives 00000042.
        Store.Account a = Host.account(String.format("137%08d", System.nanoTime() % 100000000L), "pwface12");
        h.logIn(a);
        return a;
    }

    private OverSeaGameActivity game(String url) {
        Intent intent = new Intent(app, OverSeaGameActivity.class).putExtra("gameUrl", url);
        return Robolectric.buildActivity(OverSeaGameActivity.class, intent).setup().get();
    }

    @Test
    public void faceScreenInitsThenOpensTheLogin() {
        // Clearing the flag first shows that setting up the face screen is what sets it again.
        SDKCentral.getInstance().setInitSucc(false);
        Robolectric.buildActivity(OverSeaFaceActivity.class).setup();
        assertTrue(SDKCentral.getInstance().isInitSucc());
        started(UserActivity.class);
    }

    @Test
    public void afterLoginThePortalOpensTheGameARefusalIsToastedAndQuitClosesBothScreens() {
        Store.Account a = logInFromFace();
        OverSeaFaceActivity face = BaseActivity.getFaceActivity();
        Intent intent = started(OverSeaGameActivity.class);
        String url = intent.getStringExtra("gameUrl");
        // The game address handed to the game screen carries the token of the account just logged
        // in.
        assertTrue(url, url.endsWith("accessToken=" + a.token));
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class, intent).setup().get();
        CustomProgressDialog dialog = (CustomProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar bar = dialog.findViewById(R.id.progress_bar);
        TestSupport.waitUntil("the loading counts", () -> bar.getProgress() >= 3);
        assertEquals(url, player(game).getGameUrl());

        // a new login's game address loads the game anew and ends the previous player
        EgretNativeAndroid first = player(game);
        // makeCallBack is private and static, so it is called by reflection with its exact
        // declared types, int and Object, as a login result with code 200 and the account's token.
        ReflectionHelpers.callStaticMethod(SDKCentral.class, "makeCallBack", ClassParameter.from(int.class, 200),
                ClassParameter.from(Object.class, "{\"token\":\"" + a.token + "\"}"));
        TestSupport.waitUntil("game reloaded", () -> player(game) != first);
        assertEquals(url, player(game).getGameUrl());
        // The replaced player no longer has a game address, which shows it was ended.
        assertNull(first.getGameUrl());

        // the password was reset on another device: the portal refuses the login's token
        String token = a.token;
        // Changing the stored token makes the old one stale, so the next login callback with it is
        // refused and toasted.
        a.token = "reset-" + token;
        ReflectionHelpers.callStaticMethod(SDKCentral.class, "makeCallBack", ClassParameter.from(int.class, 200),
                ClassParameter.from(Object.class, "{\"token\":\"" + token + "\"}"));
        TestSupport.waitUntil("refusal toasted", () -> "token无效".equals(ShadowToast.getTextOfLatestToast()));

        GM.showQuitDialg();
        // Confirming the quit dialog must finish both the game screen and the face screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("game closed", game::isFinishing);
        assertTrue(face.isFinishing());
    }

    @Test
    public void cancelLoadingClosesTheDialog() {
        OverSeaGameActivity game = game(URL + "a");
        CustomProgressDialog dialog = (CustomProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // doCancelLoading takes an empty payload; the dialog is checked with a wait rather than at
        // once.
        player(game).callFromGame("doCancelLoading", "");
        TestSupport.waitUntil("dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void getTokenAnswersWithTheUrlsToken() {
        OverSeaGameActivity game = game(URL + "b42");
        player(game).callFromGame("doGetToken", "");
        assertEquals("tok-b42", player(game).getSent("doGetTokenDone"));
    }

    @Test
    public void payStartsThePurchaseWithTheGamesFields() {
        OverSeaGameActivity game = game(URL + "c");
        // A unique extra lets the wait below match only the purchase made by this test.
        String extra = "order-" + System.nanoTime();
        // Price "6" must arrive as 6.0 coins, serverId as the server id and extra as the developer
        // info.
        player(game).callFromGame("doPay", "{\"productId\":\"p6\",\"productName\":\"60灵玉\",\"price\":\"6\",\"roleId\":\"r9\","
                + "\"roleName\":\"阿飞\",\"serverId\":\"s3\",\"serverName\":\"三服\",\"extra\":\"" + extra + "\"}");
        TestSupport.waitUntil("purchase", () -> ConfigManager.getInstance().getmPurchase() != null
                && extra.equals(ConfigManager.getInstance().getmPurchase().getDeveloperInfo()));
        Purchase p = ConfigManager.getInstance().getmPurchase();
        assertEquals("60灵玉", p.getProductName());
        assertEquals(6.0, p.getCoins(), 0.001);
        assertEquals("s3", p.getServerid());
        assertEquals("r9", p.getRoleid());
        started(PurchaseActivity.class);
    }

    @Test
    public void spotReportsRoleCreationGuideAndUpdate() {
        Store.Account a = logInFromFace();
        OverSeaGameActivity game = game(URL + "d");
        // The role fields are a JSON object written as an escaped string, so extra in each doSpot
        // payload is text holding JSON.
        String extra = "{\\\"roleName\\\":\\\"阿飞\\\",\\\"roleServer\\\":\\\"s3\\\",\\\"roleLevel\\\":\\\"12\\\",\\\"roleId\\\":\\\"r9\\\"}";
        for (String type : new String[]{"1", "2", "3"}) {
            player(game).callFromGame("doSpot", "{\"spotType\":\"" + type + "\",\"extra\":\"" + extra + "\"}");
        }
        // Five entries are expected in all: created, guide_done, role_id, role_name and
        // role_level, as checked below.
        TestSupport.waitUntil("three reports", () -> Accounts.roles.containsKey(a.uid) && Accounts.roles.get(a.uid).size() == 5);
        Map<String, String> role = Accounts.roles.get(a.uid);
        assertEquals("1", role.get("created"));
        assertEquals("1", role.get("guide_done"));
        assertEquals("r9", role.get("role_id"));
        assertEquals("阿飞", role.get("role_name"));
        assertEquals("12", role.get("role_level"));
    }

    @Test
    public void onErrorIsLogged() {
        OverSeaGameActivity game = game(URL + "e");
        player(game).callFromGame("@onError", "{\"error\":\"script broke\"}");
        // A payload that is not JSON is still logged, with the failed to analyze line instead of a
        // crash.
        player(game).callFromGame("@onError", "not json");
        String log = ShadowLog.getLogsForTag("_OverSeaGameActivity").toString();
        assertTrue(log, log.contains("script broke"));
        assertTrue(log, log.contains("onError message failed to analyze"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsOnceOnlyHints() {
        OverSeaGameActivity game = game(URL + "f");
        // The first press is consumed, shows the hint toast and leaves the screen open.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        // checkPermission allows everything, including restoring the old manager later, while
        // checkExit records the status and throws so the game's System.exit cannot end the test
        // run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // The second press exits; the SecurityException from checkExit is expected and
            // swallowed.
            game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
        } finally {
            // Restoring in finally keeps this manager away from every later test, even when the
            // press throws something else.
            System.setSecurityManager(before);
        }
        assertTrue(game.isFinishing());
        assertEquals(0, exit[0]);
    }
}
