/*
 * Drives the GM facade and the ISDKCentral interface against a Host started before each test, with
 * Platform.exit run after each one. The quit dialog must give result 500 only on its positive
 * button. Payment requests, whether given as a map or as JSON, must become ConfigManager's current
 * Purchase with the fields converted. Payment JSON that has no price must give 401. The remaining
 * steps cover the fixed settings, login, the role report with its fallbacks, logout, and a login
 * result that arrives while there is no user.
 */
package com.gm88.gmcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.Host;
import com.game.sdk.reconstract.model.Purchase;
import com.gm88.gmcore.core.ISDKCentral;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import standin.Accounts;
import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GMTest {
    private Host h;
    private ISDKCentral central;

    @Before
    public void setUp() {
        h = Host.start();
        central = SDKUtil.getSDKCentral();
    }

    @After
    public void tearDown() {
        // Runs whatever the test's outcome, so the next test does not find this test's Platform
        // still in place.
        Platform.getInstance().exit();
    }

    @Test
    public void quitDialogYesGives500AndNoGivesNothing() {
        GM.showQuitDialg();
        // The negative button is the "no" choice, which must produce nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A condition that is always true idles the main looper exactly once, which runs any
        // callback the click posted before the check that no 500 arrived.
        TestSupport.waitUntil("idle", () -> true);
        assertNull(h.last(500));
        GM.showQuitDialg();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button must deliver 500 with "game_exit" as its object.
        assertEquals("game_exit", h.await(500).obj);
    }

    /**
     * The purchase is set after pay returns, and an earlier one may still be held, so this polls
     * until the current purchase carries these receipts as its developer info.
     */
    private static Purchase purchaseFor(String receipts) {
        TestSupport.waitUntil("purchase " + receipts, () -> ConfigManager.getInstance().getmPurchase() != null
                && receipts.equals(ConfigManager.getInstance().getmPurchase().getDeveloperInfo()));
        return ConfigManager.getInstance().getmPurchase();
    }

    @Test
    public void payByMapAndByJsonStartThePurchaseAndABadPriceFails() {
        Map<String, String> map = new HashMap<>();
        map.put("productName", "60灵玉");
        map.put("productPrice", "6.5");
        map.put("zoneId", "s1");
        map.put("roleId", "r1");
        // nanoTime makes the receipts unique, so a purchase left from an earlier call cannot
        // satisfy purchaseFor.
        map.put("gameReceipts", "map-" + System.nanoTime());
        GM.pay(map);
        Purchase p = purchaseFor(map.get("gameReceipts"));
        // The price string "6.5" becomes coins of 6.5; in the JSON case below, "30" becomes 30.0.
        assertEquals(6.5, p.getCoins(), 0.001);
        assertEquals("s1", p.getServerid());
        assertEquals("r1", p.getRoleid());

        String receipts = "json-" + System.nanoTime();
        central.pay("{\"productId\":\"p1\",\"productName\":\"月卡\",\"productPrice\":\"30\",\"productCount\":\"1\","
                + "\"productDesc\":\"月卡\",\"coinName\":\"灵玉\",\"coinRate\":\"1\",\"roleId\":\"r2\",\"roleName\":\"阿飞\","
                + "\"roleGrade\":\"\",\"roleBalance\":\"\",\"vipLevel\":\"\",\"partyName\":\"\",\"zoneId\":\"s2\","
                + "\"zoneName\":\"二服\",\"gameReceipts\":\"" + receipts + "\"}");
        p = purchaseFor(receipts);
        assertEquals("月卡", p.getProductName());
        assertEquals(30.0, p.getCoins(), 0.001);
        assertEquals("s2", p.getServerid());

        // a chain stopped before productPrice leaves no price: the game gets 401
        central.pay("{\"productId\":\"p1\",\"productName\":\"月卡\"}");
        assertNotNull(h.last(401));
    }

    @Test
    public void settingsLoginUserIdRoleInfoAndLogout() throws Exception {
        // The app id, key and channel are fixed values that must come back unchanged.
        assertEquals("1001", central.getAppId());
        assertEquals("kf3506cc570c79ee", central.getAppKey());
        assertEquals("gm_official", central.getChannelId());

        // Builds a new phone-style name on each run from 138 and eight zero-padded digits of
        // nanoTime: 123456789012 mod 100000000 = 56789012 gives "13856789012".
        Store.Account a = Host.account(String.format("138%08d", System.nanoTime() % 100000000L), "pwgm1234");
        h.logIn(a);
        assertEquals(a.uid, central.getUserId());

        Map<String, String> role = new HashMap<>();
        role.put("dataType", "2");
        role.put("roleId", "r7");
        role.put("roleLevel", "3");
        role.put("roleName", "");
        role.put("zoneName", "一服");
        central.submitRoleInfo(role);
        // Waits until all four reported fields for this uid have arrived, since the report travels
        // over HTTP on a worker thread.
        TestSupport.waitUntil("role reported", () -> Accounts.roles.containsKey(a.uid) && Accounts.roles.get(a.uid).size() == 4);
        Map<String, String> reported = Accounts.roles.get(a.uid);
        // dataType "2" must be reported as created "1".
        assertEquals("1", reported.get("created"));
        assertEquals("r7", reported.get("role_id"));
        assertEquals("3", reported.get("role_level"));
        // an empty role name falls back to the logged-in user's name
        assertEquals(a.name, reported.get("role_name"));

        SDKUtil.getSDKUser().logout();
        // Waits for the 300 result of the logout before checking the login state.
        h.await(300);
        assertFalse(SDKUtil.getSDKUser().isLogin());
        assertEquals("", central.getUserId());
        // a login result that arrives while there is no user info is kept
        SDKUtil.handlerLoginResult(new JSONObject().put("userid", "u9").put("username", "九号"));
        // The result's userid "u9" must become the account of the new user info.
        assertEquals("u9", SDKUtil.getSDKUser().getUserInfo().getAccount());
    }
}
