/*
 * Runs PurchaseManager.startAlipay against the local pay routes with BramelioPlugin, and checks
 * both the ThirdPayCallback outcome and the code GM's listener gets: 400 on success, 401 on
 * failure. setUp initialises GM and the plugin, adds a fresh account to Store and puts a User with
 * its token into UserModel, so every order is tied to a uid no other test uses. Tests that change
 * PayService's static flags or a server route put them back in finally.
 */
package com.game.sdk.reconstract.manager;

import android.app.Activity;

import com.bramelio.plugin.api.BramelioPlugin;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.gm88.gmcore.GM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import standin.PayService;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static support.TestSupport.waitUntil;

/** Issue 9: Alipay through PurchaseManager.startAlipay, as the purchase screen calls it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    /**
     * Pay callbacks in arrival order, each prefixed "success:", "failed:" or "cancel:".
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The what of each message the game's listener receives.
     */
    private final List<Integer> codes = new ArrayList<>();
    private String uid;

    @Before
    public void setUp() {
        support.TestSupport.server();
        support.TestSupport.grantPermissions();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GM.setListener(msg -> codes.add(msg.what));
        GM.init(activity);
        BramelioPlugin.getInstance().init(activity);
        // The account is added while locked on Store.class, matching how Host.account adds
        // accounts.
        Store.Account account = new Store.Account();
        account.uid = Store.nextId();
        // A token built from the new uid is unique to this test's account.
        account.token = "pay-" + account.uid;
        synchronized (Store.class) {
            Store.accounts.put(account.uid, account);
        }
        uid = account.uid;
        User user = new User();
        user.token = account.token;
        UserModel.getInstance().setUserInfo(user);
    }

    private void startAlipay() {
        Purchase purchase = new Purchase();
        purchase.setCoins(6);
        purchase.setProductName("60元宝");
        purchase.setServerid("1");
        // Role and developer info carry the uid, so this test's order can be told from others.
        purchase.setRoleid("r" + uid);
        purchase.setDeveloperInfo("game-order-" + uid);
        PurchaseManager.getInstance().startAlipay(purchase, "0", new PurchaseManager.ThirdPayCallback() {
            @Override
            public void paySuccess(String orderId, Purchase p) {
                results.add("success:" + orderId);
            }

            @Override
            public void payFailed(String message) {
                results.add("failed:" + message);
            }

            @Override
            public void payCancel(String message) {
                results.add("cancel:" + message);
            }
        });
    }

    private PayService.Order order() {
        // Finds the order placed for this test's uid; it is null until the pay service has created
        // it.
        return PayService.orders.values().stream().filter(o -> o.uid.equals(uid)).findFirst().orElse(null);
    }

    /**
     * Waits for the first pay result and compares it, then waits for the matching game code.
     */
    private void assertResult(String expected, int code) {
        waitUntil("pay result", () -> !results.isEmpty());
        assertEquals(expected, results.get(0));
        waitUntil("game code " + code, () -> codes.contains(code));
    }

    @Test
    public void anUnpaidOrderFails() {
        startAlipay();
        // A failure reads "errorCode:<code>,errorMsg:<text>"; here code 02 ends in 401, and 400
        // must never be sent.
        assertResult("failed:errorCode:02,errorMsg:订单未支付", 401);
        assertFalse(codes.contains(400));
    }

    @Test
    public void aQueryRefusalWithoutAnErrorCodeFailsWithItsText() throws Exception {
        // put returns the route it replaces, which is kept in query and restored in finally.
        StandInServer server = StandInServer.start();
        // With an empty responseCode, the failure uses the message text as the errorCode as well,
        // as the expected string shows.
        StandInServer.Route query = server.paths.put("/bramelio/query", r -> "responseCode=&responseMsg="
                + URLEncoder.encode("查询失败", "UTF-8") + "&transStatus=");
        try {
            startAlipay();
            assertResult("failed:errorCode:查询失败,errorMsg:查询失败", 401);
        } finally {
            server.paths.put("/bramelio/query", query);
        }
    }

    @Test
    public void anOrderPaidByTheTestSucceeds() {
        startAlipay();
        // the player pays while the plugin polls the order's state
        waitUntil("order polled", () -> order() != null && order().queries > 0);
        PayService.setPaid(order().orderNo);
        assertResult("success:" + order().orderNo, 400);
        assertFalse(codes.contains(401));
    }

    @Test
    public void aBadSignatureGivesPE011() {
        // A forged signature on the service's answers must fail with PE011.
        PayService.forgedSignature = true;
        try {
            startAlipay();
            assertResult("failed:errorCode:PE011,errorMsg:应答验签失败", 401);
        } finally {
            PayService.forgedSignature = false;
        }
    }

    @Test
    public void aServiceThatDoesNotAnswerTimesOut() {
        // With the service silent, the plugin gives up with an empty errorCode and a timeout
        // message.
        PayService.silent = true;
        try {
            startAlipay();
            assertResult("failed:errorCode:,errorMsg:网络通讯超时", 401);
        } finally {
            PayService.silent = false;
        }
    }
}
