/*
 * Drives the purchase and real-name screens end to end under Robolectric, against a local test
 * server and the in-memory account, shop and pay classes, and checks the codes the game's listener
 * receives. Each test first logs in a fresh account through LoginPresenter, then starts a 30-coin
 * purchase through Platform and builds the PurchaseActivity from the intent that purchase started.
 * Taps go through view ids that Config resolves by name, and each step waits on
 * TestSupport.waitUntil until the screen or message list catches up. Static state that a test
 * changes (PayService.silent, Shop.bindTypes, the real-name policy) is put back in a finally
 * block, so later tests start clean.
 */
package com.game.sdk.reconstract.ui;

import static support.TestSupport.started;
import static support.TestSupport.text;
import static support.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolia.kungfu.OverSeaFaceActivity;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.IdConfirmCheckResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;
import com.gm88.gmcore.GM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Accounts;
import standin.PayService;
import standin.Shop;
import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    /**
     * A fixed ID number used for verified accounts and as the value the real-name form must
     * accept; it is compared back against Store.Account.idNumber.
     */
    private static final String ID = "110105194912310021";
    /**
     * Every Message the GM listener delivers, in arrival order; a CopyOnWriteArrayList lets got()
     * iterate while the listener keeps appending, without a ConcurrentModificationException.
     */
    private final List<Message> codes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.grantPermissions();
        Robolectric.buildActivity(OverSeaFaceActivity.class).setup();
        // Registered after the face activity is set up, so from here on every listener message
        // lands in codes.
        GM.setListener(codes::add);
    }

    /** A new account with these balances, logged in as the login screen does it, its real-name state known. */
    private Store.Account logIn(double coins, double promoteCoins, boolean verified) {
        // The Store class lock is held from id allocation through the put, so the id and the
        // registered account are handled as one step.
        Store.Account a = new Store.Account();
        synchronized (Store.class) {
            a.uid = Store.nextId();
            a.name = "pay" + a.uid;
            a.password = "pw" + a.uid;
            a.token = "tok" + a.uid;
            a.coins = coins;
            a.promoteCoins = promoteCoins;
            // A null idNumber is what makes the account unverified, which changes the code that
            // login waits for below.
            a.idNumber = verified ? ID : null;
            Store.accounts.put(a.uid, a);
        }
        // The fragment passed to the presenter ignores loginSuccess; the wait below decides when
        // login has finished.
        new LoginPresenter(new UserBaseFragment() {
            @Override
            public void loginSuccess(boolean showWelcome) {
            }
        }).login(a.name, a.password);
        // Done once the model holds this account's token and the listener has sent 609, with obj
        // 603 for a verified account and 600 for an unverified one.
        TestSupport.waitUntil("login", () -> a.token.equals(UserModel.getInstance().getToken())
                && got(609, verified ? 603 : 600));
        // Login's own messages are dropped, so later got() checks only see what the purchase
        // sends.
        codes.clear();
        return a;
    }

    /** The game buys a 30-coin item as SDKPay does; returns the pay screen once it shows a page. */
    private static PurchaseActivity buy(Store.Account a) {
        Purchase purchase = new Purchase();
        purchase.setCoins(30);
        purchase.setProductName("月卡");
        purchase.setServerid("s1");
        purchase.setRoleid("r1");
        purchase.setDeveloperInfo("order-" + a.uid);
        // Platform.purchase starts the pay screen; started() hands back that intent so Robolectric
        // can build the activity from it.
        Platform.getInstance().purchase(purchase);
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, started(PurchaseActivity.class)).setup().get();
        // Returns only after some fragment is current and has inflated its view, since every later
        // lookup goes through currentFragment().getView().
        TestSupport.waitUntil("a pay page", () -> screen.currentFragment() != null && screen.currentFragment().getView() != null);
        return screen;
    }




    /** The dialog shown under this tag, waiting out the delays the screens post. */
    private static DialogFragment dialog(Activity a, String tag) {
        // Each poll advances the main looper by 500 ms, so dialogs that the screens post with a
        // delay get shown while we wait.
        TestSupport.waitUntil(tag, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return a.getFragmentManager().findFragmentByTag(tag) != null;
        });
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    private static View button(DialogFragment d, String id) {
        // Looks the id up in the dialog's own window, because dialog views are not part of the
        // activity's layout.
        return d.getDialog().findViewById(Config.getIdByName(id));
    }

    /**
     * A null obj matches any message with this code; otherwise m.obj must equal obj, for example
     * got(609, 603) needs both parts.
     */
    private boolean got(int code, Object obj) {
        for (Message m : codes) {
            if (m.what == code && (obj == null || obj.equals(m.obj))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void coinPaymentTakesTheBestCouponOrTheOnePickedAndEndsIn400WithTheNewBalance() {
        Store.Account a = logIn(100, 0, true);
        // giveCoupon takes the account, the minimum price, then the discount; the 30-coin price
        // reaches the 30 and 20 thresholds but not 50, so 8 off is the best and the page shows 30
        // - 8 = 22.0.
        String five = Shop.giveCoupon(a, 30, 5);
        String eight = Shop.giveCoupon(a, 20, 8);
        Shop.giveCoupon(a, 50, 20);
        PurchaseActivity screen = buy(a);
        // the best coupon the price reaches: 30 - 8
        TestSupport.waitUntil("best coupon", () -> text(screen, "tv_pay_info_product_price_guaimao").equals("22.0"));
        view(screen, "ll_pay_info_save_cost_guaimao").performClick();
        TestSupport.waitUntil("coupon list", () -> screen.currentFragment() instanceof PurchaseCouponListFragment);
        ListView list = (ListView) screen.currentFragment().getView();
        assertEquals(3, list.getCount());
        // The page marked the 8-off coupon as chosen; row 1 is the 5-off one, which the 25.0 price
        // and the order's pay_coupon_id check below confirm.
        assertEquals(2, list.getCheckedItemPosition());
        list.performItemClick(null, 1, 0);
        TestSupport.waitUntil("coupon picked", () -> text(screen, "tv_pay_info_product_price_guaimao").equals("25.0"));
        assertTrue(screen.currentFragment() instanceof PayInfoFragment);

        view(screen, "piv_pay_info_channel_item_coin_guaimao").performClick();
        DialogFragment confirm = dialog(screen, "purchaseConfirm");
        assertEquals("购买月卡，需支付25.0猫币", ((TextView) button(confirm, "tv_purchase_notice_message")).getText().toString());
        button(confirm, "tv_purchase_notice_confirm").performClick();
        DialogFragment success = dialog(screen, "purchaseSuccess");
        // 100 coins minus the 25.0 charged leaves 75.0, and that amount must match in the dialog,
        // the Store account and UserModel.
        assertEquals("月卡 支付成功\n余额：75.0", ((TextView) button(success, "tv_purchase_notice_message")).getText().toString());
        assertTrue(got(400, null));
        assertEquals(75.0, a.coins, 0.001);
        assertEquals("75.0", UserModel.getInstance().getCoin());
        // The server's order for this uid records the picked 5-off coupon, not the best one.
        assertEquals(five, Shop.orders.values().stream().filter(o -> a.uid.equals(o.get("uid"))).findFirst().get().get("pay_coupon_id"));
        button(success, "tv_purchase_notice_confirm").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tooFewCoinsGiveTheTopUpTipAndNoOrder() {
        Store.Account a = logIn(10, 0, true);
        PurchaseActivity screen = buy(a);
        // Waits for the balance to appear on the coin row, so the click below is judged against
        // the 10 coins and not an unloaded balance.
        TestSupport.waitUntil("balance loaded", () -> text(screen, "piv_pay_info_channel_item_coin_guaimao").contains("余额10.0"));
        view(screen, "piv_pay_info_channel_item_coin_guaimao").performClick();
        assertNotNull(dialog(screen, "quick_tips"));
        // With 10 coins against a price of 30, only the top-up tip shows; no confirm dialog opens,
        // the balance is unchanged and neither 400 nor 401 arrives.
        assertNull(screen.getFragmentManager().findFragmentByTag("purchaseConfirm"));
        assertEquals(10.0, a.coins, 0.001);
        assertFalse(got(400, null) || got(401, null));
    }

    @Test
    public void aCoinPaymentTheServerRefusesGives401WithItsText() {
        Store.Account a = logIn(100, 0, true);
        PurchaseActivity screen = buy(a);
        view(screen, "piv_pay_info_channel_item_coin_guaimao").performClick();
        DialogFragment confirm = dialog(screen, "purchaseConfirm");
        // The balance drops only after the page has checked it, so the refusal comes from the
        // server at confirm time, and its text is passed through in the 401 message.
        a.coins = 10; // spent elsewhere while the page was open
        button(confirm, "tv_purchase_notice_confirm").performClick();
        TestSupport.waitUntil("401", () -> got(401, "pay failed:猫币余额不足"));
        assertFalse(got(400, null));
        assertNull(screen.getFragmentManager().findFragmentByTag("purchaseSuccess"));
    }

    @Test
    public void pluginPaymentAnsweredUnpaidGives401AndPaidGives400() {
        Store.Account a = logIn(0, 0, true);
        PurchaseActivity screen = buy(a);
        // With silent off, the pay service answers the first plugin order as unpaid, which gives
        // 401.
        view(screen, "piv_pay_info_channel_item_alipay_guaimao").performClick();
        TestSupport.waitUntil("401", () -> got(401, null));
        assertFalse(got(400, null));

        // With silent on, the second order stays open until the loop below marks each of this
        // account's orders paid; the finally block resets the static flag whatever happens.
        PayService.silent = true;
        try {
            view(screen, "piv_pay_info_channel_item_wechat_guaimao").performClick();
            // Two orders are expected: the unpaid one from the first channel and the new one from
            // this click.
            TestSupport.waitUntil("second order", () -> PayService.orders.values().stream().filter(o -> a.uid.equals(o.uid)).count() == 2);
            PayService.orders.values().stream().filter(o -> a.uid.equals(o.uid)).forEach(o -> PayService.setPaid(o.orderNo));
        } finally {
            PayService.silent = false;
        }
        TestSupport.waitUntil("400", () -> got(400, null));
        assertNotNull(dialog(screen, "purchaseSuccess"));
    }

    @Test
    public void promotePointsPayWhenTheAccountHasThem() {
        Store.Account a = logIn(100, 50, true);
        PurchaseActivity screen = buy(a);
        // An account with promote points gets the promote-point page first, not the channel list.
        assertTrue(screen.currentFragment() instanceof PromotePointPayFragment);
        view(screen, "tv_promote_point_pay_confirm_guaimao").performClick();
        DialogFragment success = dialog(screen, "purchaseSuccess");
        assertTrue(((TextView) button(success, "tv_purchase_notice_message")).getText().toString().endsWith("余额：20.0"));
        assertTrue(got(400, null));
        // The 30-coin price comes out of the 50 promote points, leaving 20, while the 100 coins
        // are left alone.
        assertEquals(20.0, a.promoteCoins, 0.001);
        assertEquals(100.0, a.coins, 0.001);
        button(success, "tv_purchase_notice_confirm").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhoneIsBoundFirstWhenTheServerAsks() {
        Store.Account a = logIn(100, 0, true);
        // A bind type of 1 for this game makes the pay flow ask for a phone; it is removed as soon
        // as buy returns, because buy is where the bind config is read.
        Shop.bindTypes.put(Config.getGameId(), 1);
        PurchaseActivity screen;
        try {
            screen = buy(a);
        } finally {
            Shop.bindTypes.remove(Config.getGameId());
        }
        assertTrue(screen.currentFragment() instanceof PurchaseBindPhoneFragment);
        // Skip is hidden, so the phone must be bound before paying.
        assertEquals(View.GONE, view(screen, "tv_purchase_bind_phone_skip_gm").getVisibility());
        // 138, the last six characters of the uid, then 00; the uid must be at least six
        // characters long or substring throws.
        String phone = "138" + a.uid.substring(a.uid.length() - 6) + "00";
        ((EditText) view(screen, "et_purchase_bind_phone_number_gm")).setText(phone);
        ((EditText) view(screen, "et_purchase_bind_phone_password_gm")).setText("newpw123");
        view(screen, "cdb_purchase_bind_phone_send_gm").performClick();
        TestSupport.waitUntil("code sent", () -> Accounts.codes.containsKey(phone));
        ((EditText) view(screen, "et_purchase_bind_phone_code_gm")).setText(Accounts.codes.get(phone));
        view(screen, "tv_purchase_bind_phone_confirm_gm").performClick();
        button(dialog(screen, "bind_phone_result"), "tv_purchase_notice_confirm").performClick();
        assertEquals(phone, a.phone);
        TestSupport.waitUntil("pay page", () -> screen.currentFragment() instanceof PayInfoFragment);
        // the bind page is not on the way back: back cancels the purchase
        screen.onBackPressed();
        // After binding, back on the pay page cancels with 402 instead of returning to the bind
        // page.
        assertTrue(got(402, null));
        // a bind-config request that the server fails on (500) goes on to the pay page
        TestSupport.whileActionFails("user.bindinfo", () -> assertTrue(buy(logIn(100, 0, true)).currentFragment() instanceof PayInfoFragment));
    }

    @Test
    public void backOnThePayPageCancelsWith402() {
        Store.Account a = logIn(100, 0, true);
        PurchaseActivity screen = buy(a);
        screen.onBackPressed();
        assertTrue(got(402, null));
        assertTrue(screen.isFinishing());
        // Cancelling charges nothing: the 100 coins stay.
        assertEquals(100.0, a.coins, 0.001);
    }

    /** The game's real-name policy, as the platform hands it out. */
    private static void policy(int forcedVerified) {
        // The policy value is set on the Accounts class, then getLocalConfig fetches it and the
        // wait holds until the IdConfirmCheckResultEntity singleton reports the same value.
        Accounts.forcedVerified = forcedVerified;
        UserCenterManager.getLocalConfig();
        TestSupport.waitUntil("policy", () -> IdConfirmCheckResultEntity.getInstance().getForcedVerified() == forcedVerified);
    }

    @Test
    public void realNameCheckOpensTheFormThatAForcedPolicyStillLetsClose() {
        logIn(0, 0, false);
        policy(2);
        try {
            Platform.getInstance().realNameCheck();
            Activity form = Robolectric.buildActivity(BindIdCardActivity.class, started(BindIdCardActivity.class)).setup().get();
            // realNameCheck reports 609 with 600 for this unverified account, and under policy 2
            // the close button still finishes the form.
            assertTrue(got(609, 600));
            view(form, "rl_id_card_info_tips_close_gm").performClick();
            assertTrue(form.isFinishing());
        } finally {
            policy(0);
        }
    }

    @Test
    public void withoutARealNamePolicy0PaysAnd3ShowsTheTipsThatLeadToTheForm() {
        Store.Account a = logIn(100, 0, false);
        PurchaseActivity screen = buy(a);
        view(screen, "piv_pay_info_channel_item_coin_guaimao").performClick();
        // Under policy 0 an unverified account still reaches the purchase confirm, which is
        // dismissed so the same click can be tried again under policy 3.
        dialog(screen, "purchaseConfirm").dismiss();
        policy(3);
        try {
            view(screen, "piv_pay_info_channel_item_coin_guaimao").performClick();
            RealNameTipsDialog tips = (RealNameTipsDialog) ShadowDialog.getLatestDialog();
            assertTrue(tips.isShowing());
            assertEquals(RealNameTipsDialog._REALNAME_NOT_PAY_TEXT, ((TextView) tips.findViewById(Config.getIdByName("gm_realname_tips_info"))).getText().toString());
            tips.findViewById(Config.getIdByName("gm_realname_tips_right")).performClick();
            // The right button of the not-pay tips leads to the real-name form; started() checks
            // that BindIdCardActivity was launched.
            started(BindIdCardActivity.class);
            // the remaining-time notice for a verified minor only closes
            RealNameTipsDialog minor = new RealNameTipsDialog(screen, 25, RealNameTipsDialog._REALNAME_TIME_LESS_ONE_AND_HALF_HOURS, null);
            minor.show();
            // Pending starts are cleared first, so the null check below proves that the minor
            // notice's button starts nothing.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            minor.findViewById(Config.getIdByName("gm_realname_tips_right")).performClick();
            assertFalse(minor.isShowing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            policy(0);
        }
    }

    @Test
    public void theRealNameFormRefusesBadIdsThenBindsAndThePaymentGoesOn() {
        Store.Account a = logIn(100, 0, false);
        PurchaseActivity screen;
        policy(2);
        try {
            // The account is unverified and the policy is 2, so the coin click opens the real-name
            // form instead of the confirm dialog.
            screen = buy(a);
            view(screen, "piv_pay_info_channel_item_coin_guaimao").performClick();
            Activity form = Robolectric.buildActivity(BindIdCardActivity.class, started(BindIdCardActivity.class)).setup().get();
            ((EditText) view(form, "et_bind_id_card_name")).setText("张三");
            view(form, "tv_bind_id_card_confirm_gm").performClick();
            // A name without a number, and then a number only 14 digits long, both get the same
            // error and leave idNumber null.
            assertEquals("请输入正确的身份证号", text(form, "tv_bind_id_card_error_tips_gm"));
            ((EditText) view(form, "et_bind_id_card_number_gm")).setText("11010519491231");
            view(form, "tv_bind_id_card_confirm_gm").performClick();
            assertEquals("请输入正确的身份证号", text(form, "tv_bind_id_card_error_tips_gm"));
            assertNull(a.idNumber);

            ((EditText) view(form, "et_bind_id_card_number_gm")).setText(ID);
            view(form, "tv_bind_id_card_confirm_gm").performClick();
            DialogFragment done = dialog(form, "bind_id_info_result");
            // The accepted ID sends 609 with 603, the value login waits for with a verified
            // account.
            TestSupport.waitUntil("609 adult", () -> got(609, 603));
            assertEquals(ID, a.idNumber);
            button(done, "tv_purchase_notice_confirm").performClick();
            assertTrue(form.isFinishing());
        } finally {
            policy(0);
        }
        // the pay page goes on with the coin payment once the form has closed
        assertNotNull(dialog(screen, "purchaseConfirm"));
    }
}
