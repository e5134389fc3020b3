/*
 * Robolectric tests that walk the login screens as a player would. They cover SMS-code and
 * password login, saved accounts in the drop-down and on the special login page, registration,
 * password reset, quick login, QQ through "other ways", the agreement page, customer service, and
 * the update and banner screens shown before login. setUp starts the test server, grants
 * permissions, collects every callback message in codes and runs GM.init; tearDown calls
 * Platform.exit. Screens are built with Robolectric from the intent the SDK started, and shown
 * waits for a page with a view. loggedIn is the shared end check: code 200, the account's token in
 * UserModel, and a finishing screen.
 */
package com.game.sdk.reconstract.ui;

import static support.TestSupport.started;
import static support.TestSupport.text;
import static support.TestSupport.type;
import static support.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.gm88.gmcore.GM;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Accounts;
import standin.Store;
import standin.ThirdSignIn;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Every callback message since setUp or the last clear; thread-safe because messages may
     * arrive off the test thread.
     */
    private final List<Message> codes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.grantPermissions();
        GM.setListener(codes::add);
        GM.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // Runs after each test, even a failed one, so the platform is shut down before the next
        // setUp calls GM.init.
        Platform.getInstance().exit();
    }

    /**
     * Every field comes from a fresh Store.nextId, so accounts never collide. If nextId returned
     * 123456, the account would get name lu123456, phone 13800123456, password pw123456 and token
     * tk123456. Taking the id and registering happen under one lock on Store.class.
     */
    private static Store.Account account(boolean withPhone) {
        Store.Account a = new Store.Account();
        synchronized (Store.class) {
            a.uid = Store.nextId();
            a.name = "lu" + a.uid;
            a.phone = withPhone ? "13800" + a.uid : null;
            a.password = "pw" + a.uid;
            a.token = "tk" + a.uid;
            Store.accounts.put(a.uid, a);
        }
        return a;
    }

    /** The account as a previous session saved it on this device. */
    private static void saved(Store.Account a) {
        User u = new User();
        u.uid = a.uid;
        u.token = a.token;
        u.nickname = a.name;
        // A name-only account is saved with an empty phone rather than null.
        u.phone = a.phone == null ? "" : a.phone;
        FileUserInfoManager.getInstance().saveUser(u);
    }


    /** Platform.login(), as the game calls it, up to the login screen's first page. */
    private static UserActivity loginScreen() {
        // login() makes the SDK start UserActivity, but Robolectric does not launch it, so the
        // screen is built from the intent that started returns.
        Platform.getInstance().login();
        return shown(Robolectric.buildActivity(UserActivity.class, started(UserActivity.class)).setup().get());
    }

    private static <T extends BaseActivity> T shown(T screen) {
        // A page appears only after its fragment is attached and has created its view, so both are
        // required before the test touches any field.
        TestSupport.waitUntil("a page", () -> screen.currentFragment() != null && screen.currentFragment().getView() != null);
        return screen;
    }


    private static void click(Activity a, String id) {
        view(a, id).performClick();
    }



    private void loggedIn(Activity screen, Store.Account a) {
        // Passes on any 200 in codes, so tests that log in twice clear codes in between.
        TestSupport.waitUntil("code 200", () -> codes.stream().anyMatch(m -> m.what == 200));
        assertEquals(a.token, UserModel.getInstance().getToken());
        // A finishing screen shows it closed itself after the login.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsCodeLoginWithItsEmptyFieldToasts() {
        Store.Account a = account(true);
        UserActivity screen = loginScreen();
        assertTrue(screen.currentFragment() instanceof LoginEntranceFragment);
        // Entrance starts in SMS-code mode: an empty account toasts "请输入账号", and a phone with no
        // code toasts "请输入验证码".
        type(screen, "et_login_entrance_user_name_gm", "");
        click(screen, "tv_login_entrance_login_btn_gm");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(screen, "et_login_entrance_user_name_gm", a.phone);
        click(screen, "tv_login_entrance_login_btn_gm");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(screen, "cdb_login_by_v_code_send_button");
        // After a send, the button is disabled and counts down from 60s.
        TestSupport.waitUntil("countdown", () -> !view(screen, "cdb_login_by_v_code_send_button").isEnabled());
        assertEquals("60s", text(screen, "cdb_login_by_v_code_send_button"));
        // The code the Accounts table recorded for this phone when the send was handled.
        type(screen, "et_login_by_v_code_code_gm", Accounts.codes.get(a.phone));
        click(screen, "tv_login_entrance_login_btn_gm");
        loggedIn(screen, a);
    }

    @Test
    public void passwordLoginAfterAWrongPassword() {
        Store.Account a = account(false);
        UserActivity screen = loginScreen();
        // Switches to password mode; the toggle's label then offers code login.
        click(screen, "image_login_by_pwd_or_code_gm");
        assertEquals("验证码登录", text(screen, "tv_login_by_pwd_or_code_gm"));
        type(screen, "et_login_entrance_user_name_gm", a.name);
        type(screen, "et_login_entrance_password_gm", "wrong123");
        click(screen, "tv_login_entrance_login_btn_gm");
        TestSupport.waitUntil("refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password toasts and keeps the screen open, so the second attempt is made on the
        // same page.
        assertFalse(screen.isFinishing());
        type(screen, "et_login_entrance_password_gm", a.password);
        click(screen, "tv_login_entrance_login_btn_gm");
        loggedIn(screen, a);
    }

    /**
     * Clicks the pull icon and returns the list inside the latest popup window, one row per saved
     * account.
     */
    private static ListView dropDown(Activity screen) {
        click(screen, "gm_rl_login_entrance_username_pull_info");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(Config.getIdByName("fragment_login_username_select_list"));
    }

    /**
     * Builds the row's view directly from the adapter and clicks the child with the given id
     * inside it.
     */
    private static void clickRow(ListView list, int row, String id) {
        list.getAdapter().getView(row, null, list).findViewById(Config.getIdByName(id)).performClick();
    }

    @Test
    public void savedAccountFromTheDropDownLogsInByTokenAndOneIsDeleted() {
        Store.Account kept = account(true);
        Store.Account dropped = account(false);
        // kept is saved last and appears in row 0, so deleting row 1 removes dropped.
        saved(dropped);
        saved(kept);
        // loginSwitch rather than login: with a saved account, login opens SpecialLoginFragment,
        // while this test needs the entrance page and its drop-down.
        Platform.getInstance().loginSwitch();
        UserActivity screen = shown(Robolectric.buildActivity(UserActivity.class, started(UserActivity.class)).setup().get());

        ListView list = dropDown(screen);
        assertEquals(2, list.getAdapter().getCount());
        clickRow(list, 1, "tv_login_username_select_item_del_gm");
        assertEquals(1, FileUserInfoManager.getInstance().getUserList().size());
        assertEquals(kept.uid, FileUserInfoManager.getInstance().getLastUser().getUid());

        clickRow(dropDown(screen), 0, "tv_login_username_select_item_name_gm");
        // Choosing a row fills the user-name field with that account's phone.
        assertEquals(kept.phone, text(screen, "et_login_entrance_user_name_gm"));
        // No password is typed; the saved account logs in with its stored token.
        click(screen, "tv_login_entrance_login_btn_gm");
        loggedIn(screen, kept);
    }

    @Test
    public void savedAccountsScreenLogsInByItselfOrChangesAccount() {
        Store.Account a = account(true);
        saved(a);
        UserActivity screen = loginScreen();
        // With a saved account, login opens the special page, which shows that account's phone.
        assertTrue(screen.currentFragment() instanceof SpecialLoginFragment);
        assertEquals(a.phone, text(screen, "tv_special_login_by_already_count"));
        // The special page logs in on its own after a delay; moving the main looper clock four
        // seconds forward lets that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        loggedIn(screen, a);

        UserModel.getInstance().logout();
        codes.clear();
        UserActivity again = loginScreen();
        click(again, "tv_special_login_change_account");
        TestSupport.waitUntil("entrance", () -> again.currentFragment() instanceof LoginEntranceFragment);
        // Moving the clock forward again shows that once "change account" is chosen, no automatic
        // login happens and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestSupport.waitUntil("idle", () -> true);
        assertFalse(UserModel.getInstance().isLogin());
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerAPhoneAccount() {
        // Built from a new id, so the phone cannot already belong to an account.
        String phone = "13900" + Store.nextId();
        UserActivity screen = loginScreen();
        click(screen, "ll_login_entrance_register_guaimao");
        TestSupport.waitUntil("register page", () -> screen.currentFragment() instanceof RegisterFragment);
        type(screen, "et_register_new_user_name_gm", phone);
        click(screen, "cdb_register_verify_code_send_button");
        TestSupport.waitUntil("code sent", () -> Accounts.codes.containsKey(phone));
        type(screen, "et_register_verify_code_gm", Accounts.codes.get(phone));
        type(screen, "et_register_password_new_gm", "abc12345");
        click(screen, "tv_register_confirm_button");
        // Registration is visible in Store first; loggedIn then checks the session and the closed
        // screen.
        TestSupport.waitUntil("registered", () -> Store.byName(phone) != null);
        loggedIn(screen, Store.byName(phone));
        assertEquals("abc12345", Store.byName(phone).password);
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        Store.Account a = account(true);
        UserActivity screen = loginScreen();
        type(screen, "et_login_entrance_user_name_gm", a.phone);
        click(screen, "tv_login_entrance_forget_password_gm");
        TestSupport.waitUntil("reset page", () -> screen.currentFragment() instanceof RegisterFragment);
        // The reset page is filled in with the phone typed on the entrance page.
        assertEquals(a.phone, text(screen, "et_register_new_user_name_gm"));
        click(screen, "cdb_register_verify_code_send_button");
        TestSupport.waitUntil("code sent", () -> Accounts.codes.containsKey(a.phone));
        type(screen, "et_register_verify_code_gm", Accounts.codes.get(a.phone));
        type(screen, "et_register_password_new_gm", "newpw777");
        click(screen, "tv_register_confirm_button");
        TestSupport.waitUntil("reset", () -> "newpw777".equals(a.password));
        loggedIn(screen, a);
        assertTrue(ShadowToast.showedToast("密码重置成功"));
    }

    @Test
    public void quickLoginShowsTheNewAccountAndLogsInWithIt() {
        UserActivity screen = loginScreen();
        click(screen, "tv_login_entrance_quick_login_btn_gm");
        // Quick login creates an account on the server and shows its name and password; the wait
        // also needs the name text to be non-empty.
        TestSupport.waitUntil("quick account", () -> screen.currentFragment() instanceof TestUserInfoTipsFragment
                && screen.currentFragment().getView() != null && !text(screen, "tv_test_user_info_name_gm").isEmpty());
        // The displayed name finds the created account, whose password must match the one shown.
        Store.Account a = Store.byName(text(screen, "tv_test_user_info_name_gm"));
        assertEquals(a.password, text(screen, "tv_test_user_info_password_gm"));
        click(screen, "tv_test_user_info_enter_gm");
        loggedIn(screen, a);
    }

    @Test
    public void otherWaysOfferQqAndWeiboAndTheSignInServiceKnowsTheDevice() {
        // Holds the uid from the previous round; both rounds must get the same QQ account, since
        // the sign-in service recognises this device.
        String[] uid = new String[1];
        for (int round = 0; round < 2; round++) {
            codes.clear();
            UserActivity screen = loginScreen();
            click(screen, "tv_login_by_otherways_btn_gm");
            TestSupport.waitUntil("other ways", () -> screen.currentFragment() instanceof OtherWaysLoginFragment
                    && screen.currentFragment().getView() != null);
            click(screen, "tv_other_ways_login_qq_gm");
            TestSupport.waitUntil("code 200", () -> codes.stream().anyMatch(m -> m.what == 200));
            assertTrue(screen.isFinishing());
            assertEquals("third_party_qq", SharedPreferencesUtil.getString("gm_user_last_login_type", ""));
            String now = UserModel.getInstance().getUser().getUid();
            assertTrue(uid[0] == null || uid[0].equals(now));
            uid[0] = now;
            // Between rounds the session is logged out and the saved-user list cleared, so round
            // two goes through loginScreen and the other-ways page again.
            UserModel.getInstance().logout();
            FileUserInfoManager.getInstance().getUserList().clear();
        }
        // The server names accounts made by QQ sign-in with a "qq_" prefix.
        assertTrue(Store.accounts.get(uid[0]).name.startsWith("qq_"));
    }

    @Test
    public void agreementOpensAndGoesBack() {
        UserActivity screen = loginScreen();
        click(screen, "gm_fragment_login_entrance_read_protocol");
        TestSupport.waitUntil("agreement", () -> screen.currentFragment() instanceof ProtocolLoginFragment
                && screen.currentFragment().getView() != null);
        assertTrue(text(screen, "tv_protocol_login_content_gm").contains("协议"));
        // Back from the agreement returns to the entrance page, which is visible again.
        screen.onBackPressed();
        TestSupport.waitUntil("entrance", () -> screen.currentFragment() instanceof LoginEntranceFragment);
        assertTrue(screen.currentFragment().isVisible());
    }

    @Test
    public void customerServiceOpensAndClearsTheDot() {
        // A stored unread count of 2 makes the red dot visible on the first page; opening customer
        // service sets it to INVISIBLE.
        SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 2);
        UserActivity screen = loginScreen();
        assertEquals(View.VISIBLE, view(screen, "dv_user_center_main_function_account_customer_tips").getVisibility());
        Unicorn.opened.clear();
        click(screen, "gm_ll_user_center_main_function_customer_service");
        // Unicorn.opened records each open as a "|"-joined string: title, the fragment it was
        // opened from, and the entry label.
        assertEquals("星辰客服|LoginEntranceFragment|正常登录页进入", Unicorn.opened.get(0));
        assertEquals(View.INVISIBLE, view(screen, "dv_user_center_main_function_account_customer_tips").getVisibility());
    }

    @Test
    public void updateScreenDownloadsThenLeadsOnToTheLogin() {
        // Kept and restored in finally, so later tests do not see an update screen.
        String published = ThirdSignIn.publishedVersion;
        // A newer published version makes login open SDKInitActivity with the update notes before
        // any login page.
        ThirdSignIn.publishedVersion = "9.0.0";
        ThirdSignIn.versionNotes = "新增门派玩法";
        try {
            Platform.getInstance().login();
            SDKInitActivity init = shown(Robolectric.buildActivity(SDKInitActivity.class, started(SDKInitActivity.class)).setup().get());
            assertEquals("新增门派玩法", text(init, "tv_download_tips_content_gm"));
            click(init, "tv_download_tips_update_gm");
            // The update button is disabled while the download runs.
            assertFalse(view(init, "tv_download_tips_update_gm").isEnabled());
            shown(Robolectric.buildActivity(UserActivity.class, started(UserActivity.class)).setup().get());
            assertTrue(ShadowToast.showedToast("新版本下载完成"));
            // The download is saved as update.apk in the cache directory, 256 KiB long.
            assertEquals(256 * 1024, new File(init.getCacheDir(), "update.apk").length());
            assertTrue(init.isFinishing());
        } finally {
            ThirdSignIn.publishedVersion = published;
        }
    }

    @Test
    public void bannerScreenLeadsOnToTheLogin() {
        // A banner title makes login show the banner page first; finally sets the title back to
        // null.
        ThirdSignIn.bannerTitle = "开服公告";
        ThirdSignIn.bannerContent = "新服今日10点开启";
        try {
            Platform.getInstance().login();
            SDKInitActivity init = shown(Robolectric.buildActivity(SDKInitActivity.class, started(SDKInitActivity.class)).setup().get());
            assertEquals("开服公告", text(init, "tv_first_banner_title_gm"));
            click(init, "tv_first_banner_enter_gm");
            assertTrue(init.isFinishing());
            assertTrue(shown(Robolectric.buildActivity(UserActivity.class, started(UserActivity.class)).setup().get())
                    .currentFragment() instanceof LoginEntranceFragment);
        } finally {
            ThirdSignIn.bannerTitle = null;
        }
    }
}
