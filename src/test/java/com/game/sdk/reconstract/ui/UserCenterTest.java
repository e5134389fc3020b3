/*
 * Walks the user center, the floating ball and logout through the real screens under Robolectric,
 * against a local server and the in-memory account and shop classes. Each test builds an account
 * with a chosen VIP level, logs it in through LoginPresenter inside a UserActivity, and then opens
 * the center as a separate UserActivity with the user-center view type. Views are found by
 * resource name through Config.getIdByName on the current fragment's view, and every step that
 * depends on server data or posted work polls with TestSupport.waitUntil, some of them while
 * idling the main looper. Codes sent to the GM listener are kept in codes for checks such as the
 * 300 after logout. Messages, coupons, VIP level and preferences are arranged on the account and
 * shop classes or SharedPreferences before the screens load them.
 */
package com.game.sdk.reconstract.ui;

import static support.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolia.kungfu.OverSeaFaceActivity;
import com.cyvolia.kungfu.OverSeaGameActivity;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.views.UserInfoView;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.gm88.gmcore.GM;
import com.qiyukf.unicorn.api.Unicorn;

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
import standin.Shop;
import standin.Store;
import support.TestSupport;

/**
 * Every test needs the server, the granted permissions and the face activity that setUp prepares
 * before any account exists.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Listener messages, kept in a CopyOnWriteArrayList so got() can iterate while new ones are
     * appended.
     */
    private final List<Message> codes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.grantPermissions();
        Robolectric.buildActivity(OverSeaFaceActivity.class).setup();
        // Replaced in the logout test, after the game activity registers its own listener.
        GM.setListener(codes::add);
    }

    private static Store.Account account(int vipLevel) {
        // Only VIP level and credentials are set; tests put real name, ID or phone on the returned
        // account before logIn if they need them.
        Store.Account a = new Store.Account();
        // Id allocation and registration happen under one lock on the Store class.
        synchronized (Store.class) {
            a.uid = Store.nextId();
            a.name = "uc" + a.uid;
            a.password = "pw" + a.uid;
            a.token = "tok" + a.uid;
            a.vipLevel = vipLevel;
            Store.accounts.put(a.uid, a);
        }
        return a;
    }

    /** Logs the account in as the SDK's login screen does and waits for its real-name state. */
    private Store.Account logIn(Store.Account a) {
        // The login screen is built from the UserActivity intent that started() returns, and its
        // shown UserBaseFragment is handed to the presenter.
        UserActivity screen = Robolectric.buildActivity(UserActivity.class, started(UserActivity.class)).setup().get();
        new LoginPresenter(showing(screen, UserBaseFragment.class)).login(a.name, a.password);
        // Any 609 is enough here, because these tests do not depend on the real-name result.
        TestSupport.waitUntil("login", () -> a.token.equals(UserModel.getInstance().getToken()) && got(609));
        return a;
    }

    /** The platform sends the account a message (the stand-in keeps them per account). */
    private static void message(Store.Account a, String title, String content, String type, String link) {
        Accounts.message(a.uid, title, content, type, link);
    }

    private static OverSeaGameActivity game() {
        // The URL points at the local test server on port 18088, where the game page is served.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverSeaGameActivity.class)
                .putExtra("gameUrl", "http://127.0.0.1:18088/game/1001/index.html?uid=1&accessToken=t");
        return Robolectric.buildActivity(OverSeaGameActivity.class, intent).setup().get();
    }

    /** The floating ball over the game: the parent of its tip dot. */
    private static View ball(Activity game) {
        // Null once the tip view has left the window, which is how the logout test sees the ball
        // removed.
        View tips = game.getWindow().getDecorView().findViewById(id("iv_float_window_tips_guaimao"));
        return tips == null ? null : (View) tips.getParent();
    }

    private static UserActivity center() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("data_for_user_activity_view_type", UserActivity.USER_CENTER);
        UserActivity screen = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        TestSupport.waitUntil("user center", () -> {
            Fragment center = screen.getSupportFragmentManager().findFragmentByTag(UserCenterFragment.class.getName());
            return center != null && center.getView() != null;
        });
        return screen;
    }


    private static <T extends Fragment> T showing(UserActivity screen, Class<T> type) {
        TestSupport.waitUntil(type.getSimpleName(), () -> {
            // Each poll idles the main looper for 100 ms so posted fragment changes happen; the
            // result is cast to the type that was asked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return type.isInstance(screen.currentFragment()) && screen.currentFragment().getView() != null;
        });
        return type.cast(screen.currentFragment());
    }

    private static int id(String name) {
        return Config.getIdByName(name);
    }

    /** A view of the page on top. */
    private static View view(UserActivity screen, String name) {
        // Looks only in the top fragment's view, so dialogs and views of other fragments are not
        // found here.
        return screen.currentFragment().getView().findViewById(id(name));
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    private static String text(UserActivity screen, String name) {
        return text(screen.currentFragment().getView(), name);
    }

    private static int visibility(View root, String name) {
        return root.findViewById(id(name)).getVisibility();
    }

    /** The list's rows once it shows this many. */
    private static ListView rows(UserActivity screen, String name, int count) {
        ListView list = (ListView) view(screen, name);
        // A ListView's child count is the number of rows laid out on screen, so this waits for
        // exactly that many rendered rows, not adapter items.
        TestSupport.waitUntil(count + " rows", () -> list.getChildCount() == count);
        return list;
    }

    /** The row showing this text in the view of this id, once the list shows it. */
    private static View row(ListView list, String name, String value) {
        // A one-element array lets the lambda hand back the view; if several rows match, the last
        // one scanned is returned.
        View[] found = new View[1];
        TestSupport.waitUntil("row " + value, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), name).equals(value)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static DialogFragment dialog(Activity a, String tag) {
        // Unlike the purchase tests, this does not idle the looper between polls.
        TestSupport.waitUntil(tag, () -> a.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    private static View inDialog(DialogFragment d, String name) {
        return d.getDialog().findViewById(id(name));
    }

    /** How many loading dialogs (DialogFactory's) have been shown. */
    private static long loadingsShown() {
        // The count of shown dialogs that contain the progress title view; tests take it before an
        // action and compare after.
        return ShadowDialog.getShownDialogs().stream().filter(shown -> shown.findViewById(id("tv_my_progress_title_guaimao")) != null).count();
    }

    /**
     * Matches on the code alone; obj is not checked.
     */
    private boolean got(int code) {
        for (Message m : codes) {
            if (m.what == code) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userInfoAndTipsShow() {
        Store.Account a = logIn(account(4));
        UserActivity screen = center();
        View root = screen.currentFragment().getView();
        // the unread platform message dots the message tab; the unbound phone dots the account entry
        TestSupport.waitUntil("tips", () -> visibility(root, "dv_user_center_main_function_account_message_tips") == View.VISIBLE
                && ((TextView) root.findViewById(id("uctv_user_center_message"))).getCompoundDrawables()[2] != null);
        assertEquals(a.name, text(root, "tv_user_info_name_gm"));
        assertEquals("ID: " + a.uid, text(root, "tv_user_info_id_gm"));
        // VIP level 4 shows the level icon; a User with no level set turns it INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, visibility(root, "iv_user_info_vip_level_icon_guaimao"));
        // This dot comes from the account having no bound phone.
        assertEquals(View.VISIBLE, visibility(root, "dv_user_center_main_function_account_new_tips"));
        // user data without a VIP level shows no level icon
        ((UserInfoView) root.findViewById(id("uiv_user_center_user_info"))).setData(new User());
        assertEquals(View.INVISIBLE, visibility(root, "iv_user_info_vip_level_icon_guaimao"));
    }

    @Test
    public void accountViewBindsAPhone() {
        Store.Account a = logIn(account(0));
        UserActivity screen = center();
        view(screen, "ll_user_center_main_function_account").performClick();
        showing(screen, AccountFragment.class);
        TestSupport.waitUntil("account", () -> text(screen, "tv_user_center_account_phone").equals("未绑定手机")
                && text(screen, "tv_user_center_cs_info_content").startsWith("客服QQ"));
        assertEquals("ID: " + a.uid, text(screen, "tv_user_center_account_id"));
        view(screen, "tv_user_center_account_bind_phone").performClick();
        showing(screen, RegisterFragment.class);
        // The numeric uid padded to eight digits after 139, for example uid 42 gives 13900000042;
        // parseInt throws for a uid that is not a number.
        String phone = "139" + String.format("%08d", Integer.parseInt(a.uid));
        ((EditText) view(screen, "et_register_new_user_name_gm")).setText(phone);
        view(screen, "cdb_register_verify_code_send_button").performClick();
        TestSupport.waitUntil("code sent", () -> Accounts.codes.containsKey(phone));
        ((EditText) view(screen, "et_register_verify_code_gm")).setText(Accounts.codes.get(phone));
        ((EditText) view(screen, "et_register_password_new_gm")).setText("pw123456");
        view(screen, "tv_register_confirm_button").performClick();
        // The bind result dialog must be confirmed before the account page comes back showing the
        // phone, with the bind button GONE.
        inDialog(dialog(screen, "bind_phone_result"), "tv_purchase_notice_confirm").performClick();
        showing(screen, AccountFragment.class);
        TestSupport.waitUntil("phone shown", () -> text(screen, "tv_user_center_account_phone").equals(phone));
        assertEquals(View.GONE, view(screen, "tv_user_center_account_bind_phone").getVisibility());
        assertEquals(phone, a.phone);
    }

    @Test
    public void couponListShowsTheCouponsAndTheExpiringBanner() {
        Store.Account a = logIn(account(0));
        Shop.giveCoupon(a, 30, 5);
        Shop.giveCoupon(a, 50, 10);
        // the shop stand-in gives no end dates: mark the second coupon as about to expire
        Shop.coupons.get(a.uid).get(1).is_expiring = true;
        UserActivity screen = center();
        TestSupport.waitUntil("banner", () -> text(screen, "tv_user_center_new_coupon_tips_text_guaimao").equals("1张优惠券即将过期")
                && view(screen, "rl_user_center_new_coupon_tips_guaimao").getVisibility() == View.VISIBLE);
        view(screen, "rl_user_center_new_coupon_tips_guaimao").performClick();
        showing(screen, CouponListFragment.class);
        ViewGroup list = (ViewGroup) view(screen, "ll_user_center_coupon_list_content");
        TestSupport.waitUntil("coupons", () -> list.getChildCount() == 2);
        assertEquals("满30减5", text(list.getChildAt(0), "tv_adapter_item_coupon_item_name"));
        assertEquals(View.GONE, visibility(list.getChildAt(0), "iv_adapter_item_coupon_item_invalid"));
        // Only the expiring coupon shows the invalid mark; the first keeps it GONE.
        assertEquals(View.VISIBLE, visibility(list.getChildAt(1), "iv_adapter_item_coupon_item_invalid"));
        assertEquals(View.VISIBLE, view(screen, "ctiv_user_center_coupon_list_tips").getVisibility());
        assertEquals("1", text(screen, "tv_coupon_list_get_tips_count"));
    }

    @Test
    public void claimingAGiftShowsItsCodeToCopy() {
        Store.Account a = logIn(account(0));
        UserActivity screen = center();
        view(screen, "ll_user_center_main_function_gift").performClick();
        showing(screen, GiftListFragment.class);
        ListView list = rows(screen, "lv_user_center_gift_list", 3);
        // Baseline of loading dialogs before the claim, so exactly one more can be expected after
        // the list reloads.
        long loadings = loadingsShown();
        row(list, "tv_adapter_item_gift_list_item_view_title_guaimao", "新手礼包")
                .findViewById(id("tv_adapter_item_gift_list_item_view_get_code")).performClick();
        DialogFragment d = dialog(screen, "gift_code");
        String code = ((TextView) inDialog(d, "tv_dialog_gift_code_content")).getText().toString();
        // The code is passed as the assertion message so a failure shows what came back.
        assertTrue(code, code.startsWith("GIFT1-"));
        inDialog(d, "tv_dialog_gift_code_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the exact shown code as the first item of the primary clip.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the list reloads: the gift is now claimed and offers its code to look at
        TestSupport.waitUntil("claimed", () -> visibility(row(list, "tv_adapter_item_gift_list_item_view_title_guaimao", "新手礼包"),
                "tv_adapter_item_gift_list_item_view_check") == View.VISIBLE);
        // with the loading shown again
        assertEquals(loadings + 1, loadingsShown());
    }

    @Test
    public void vipGiftNeedsLevelFourThenClaims() {
        Store.Account a = logIn(account(3));
        // A message of type 62 opens the VIP gift list instead of a detail page.
        message(a, "VIP礼包到账", "", "62", "");
        UserActivity screen = center();
        view(screen, "ll_user_center_main_function_message").performClick();
        showing(screen, MessageListFragment.class);
        ListView messages = (ListView) view(screen, "lv_user_center_message_list_content_guaimao");
        row(messages, "tv_user_center_message_item_name", "VIP礼包到账").findViewById(id("rl_user_center_message_item_whole")).performClick();
        showing(screen, VipGiftListFragment.class);
        View getCode = rows(screen, "lv_user_center_vip_gift_list_content_guaimao", 1).getChildAt(0)
                .findViewById(id("tv_adapter_item_gift_list_item_view_get_code"));
        getCode.performClick();
        // At level 3 the claim is refused; confirming the tips opens the VIP info page, and back
        // returns to the gift list.
        inDialog(dialog(screen, "no_right_get_code"), "tv_dialog_general_tips_confirm").performClick();
        showing(screen, VipInfoDetailFragment.class);
        screen.onBackPressed();
        showing(screen, VipGiftListFragment.class);

        a.vipLevel = 4;
        // The level is raised on the server side and UserPresenter.getUser reloads it into
        // UserModel; the wait holds until the model shows level 4.
        UserPresenter.getUser();
        TestSupport.waitUntil("level 4", () -> "4".equals(UserModel.getInstance().getUser().getVip_level()));
        getCode.performClick();
        String code = ((TextView) inDialog(dialog(screen, "gift_code"), "tv_dialog_gift_code_content")).getText().toString();
        assertTrue(code, code.startsWith("GIFT3-"));
    }

    @Test
    public void vipInfoShowsTheLevel() {
        logIn(account(5));
        UserActivity screen = center();
        view(screen, "rl_user_center_main_function_vip").performClick();
        showing(screen, VipInfoDetailFragment.class);
        // The level text and icon follow the account's VIP level 5.
        assertEquals("当前等级：VIP5", text(screen, "tv_user_center_vip_info_level"));
        assertEquals(View.VISIBLE, view(screen, "iv_user_center_vip_info_level").getVisibility());
    }

    @Test
    public void messageListOpensDetailAndH5AndSavesReadState() {
        Store.Account a = logIn(account(0));
        // Type 0 carries its text and opens the plain detail; type 3 carries a link and opens the
        // H5 page.
        message(a, "更新说明", "修复了若干问题", "0", "");
        message(a, "新版攻略", "", "3", "http://127.0.0.1:18088/news/7");
        message(a, "友站活动", "", "3", "http://other.example/news");
        UserActivity screen = center();
        view(screen, "ll_user_center_main_function_message").performClick();
        showing(screen, MessageListFragment.class);
        ListView list = (ListView) view(screen, "lv_user_center_message_list_content_guaimao");
        row(list, "tv_user_center_message_item_name", "更新说明").findViewById(id("rl_user_center_message_item_whole")).performClick();
        showing(screen, MessageDetailFragment.class);
        assertEquals("修复了若干问题", text(screen, "tv_user_center_message_detail_content_guaimao"));
        screen.onBackPressed();
        showing(screen, MessageListFragment.class);
        row(list, "tv_user_center_message_item_name", "新版攻略").findViewById(id("rl_user_center_message_item_whole")).performClick();
        showing(screen, MessageDetailH5Fragment.class);
        assertEquals("新版攻略", text(screen, "tv_user_center_activity_detail_title"));
        WebView web = (WebView) view(screen, "wv_user_center_activity_content");
        // A link on the local server gets game_id and the session token appended.
        assertEquals("http://127.0.0.1:18088/news/7?game_id=1001&token=" + a.token, shadowOf(web).getLastLoadedUrl());
        screen.onBackPressed();
        showing(screen, MessageListFragment.class);
        // a link to another host gets no session token
        row(list, "tv_user_center_message_item_name", "友站活动").findViewById(id("rl_user_center_message_item_whole")).performClick();
        showing(screen, MessageDetailH5Fragment.class);
        // A link to another host gets only game_id.
        assertEquals("http://other.example/news?game_id=1001", shadowOf((WebView) view(screen, "wv_user_center_activity_content")).getLastLoadedUrl());
        screen.onBackPressed();
        showing(screen, MessageListFragment.class);
        // Every shown row must have its new-message dot GONE after all three messages have been
        // opened.
        TestSupport.waitUntil("all read", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (visibility(list.getChildAt(i), "dv_user_center_message_item_new_message_tips") != View.GONE) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void messageTabRowOpensItsDetailInTheTab() {
        logIn(account(0));
        UserActivity screen = center();
        view(screen, "uctv_user_center_message").performClick();
        // The message tab lists server messages; this title is one the server provides without any
        // setup here.
        row((ListView) view(screen, "lv_user_center_message_list"), "tv_user_center_message_item_name", "系统维护公告").findViewById(id("rl_user_center_message_item_whole")).performClick();
        // The detail opens inside the center's main content container, not as a new page on the
        // stack.
        ViewGroup tab = (ViewGroup) view(screen, "fl_user_center_main_content_container");
        assertEquals("系统维护公告", text(tab, "tv_user_center_message_detail_title"));
        assertEquals("本周四 6:00-8:00 停服维护。", text(tab, "tv_user_center_message_detail_content"));
    }

    @Test
    public void activityDetailMarksTheActivityRead() {
        logIn(account(0));
        UserActivity screen = center();
        TestSupport.waitUntil("activity dot", () -> view(screen, "dv_user_center_function_activity_new_tips").getVisibility() == View.VISIBLE);
        view(screen, "ll_user_center_main_function_activity").performClick();
        showing(screen, UserCenterActivityListFragment.class);
        ListView list = rows(screen, "lv_user_center_activity_list", 2);
        assertEquals(View.VISIBLE, visibility(list.getChildAt(0), "dv_user_center_activity_list_item_new_message_tips"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        showing(screen, ActivityDetailFragment.class);
        assertEquals("首充双倍", text(screen, "tv_user_center_activity_detail_title"));
        // Opening the first activity records its id followed by a comma in SharedPreferences, "1,"
        // for the first one read.
        assertEquals("1,", SharedPreferencesUtil.getString("gm_has_read_activity_list", ""));
        screen.onBackPressed();
        showing(screen, UserCenterActivityListFragment.class);
        // Only the opened activity's dot goes INVISIBLE; the second row keeps its dot.
        TestSupport.waitUntil("read", () -> visibility(list.getChildAt(0), "dv_user_center_activity_list_item_new_message_tips") == View.INVISIBLE);
        assertEquals(View.VISIBLE, visibility(list.getChildAt(1), "dv_user_center_activity_list_item_new_message_tips"));
    }

    @Test
    public void idInfoShowsTheRealNameState() {
        Store.Account a = account(0);
        // Real name and ID number are set before login so the center reads them as verified and
        // adult.
        a.realName = "张三";
        a.idNumber = "110105194912310021";
        logIn(a);
        UserActivity screen = center();
        view(screen, "tv_user_center_main_function_bind_id").performClick();
        showing(screen, IdInfoDetailFragment.class);
        assertEquals("已完成实名认证", text(screen, "tv_user_center_id_info_status"));
        assertEquals("已成年", text(screen, "tv_user_center_id_info_age"));
    }

    @Test
    public void customerServiceDotShowsUntilTheServiceOpens() {
        logIn(account(0));
        // Two unread customer-service messages make the dot show.
        Unicorn.setUnreadCount(2);
        UserActivity screen = center();
        TestSupport.waitUntil("cs dot", () -> view(screen, "dv_user_center_main_function_account_customer_tips").getVisibility() == View.VISIBLE);
        view(screen, "ll_user_center_main_function_customer_service").performClick();
        // Opening customer service hides the dot at once, and the last open call names the entry
        // point first.
        assertEquals(View.INVISIBLE, view(screen, "dv_user_center_main_function_account_customer_tips").getVisibility());
        assertTrue(Unicorn.opened.get(Unicorn.opened.size() - 1).startsWith("游戏客服|UserCenterFragment"));
    }

    @Test
    public void floatBallTapOpensThePlatformGiftsTheServerSends() {
        logIn(account(0));
        OverSeaGameActivity game = game();
        TestSupport.waitUntil("ball with tip", () -> ball(game) != null && ball(game).getVisibility() == View.VISIBLE
                && game.getWindow().getDecorView().findViewById(id("iv_float_window_tips_guaimao")).getVisibility() == View.VISIBLE);
        // the ball keeps its own 52dp size
        assertEquals(Math.round(52 * game.getResources().getDisplayMetrics().density), ball(game).getLayoutParams().width);
        ball(game).performClick();
        Intent intent = started(UserActivity.class);
        // The tap starts UserActivity with the user-center view type, which shows the platform
        // gifts because of the ball's tip.
        assertEquals(UserActivity.USER_CENTER, intent.getIntExtra("data_for_user_activity_view_type", 0));
        UserActivity screen = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        showing(screen, PlatformGiftFragment.class);
        ViewGroup gifts = (ViewGroup) view(screen, "ll_user_center_platform_gift_content");
        TestSupport.waitUntil("gifts", () -> gifts.getChildCount() > 0);
        // Showing the gifts clears the saved float tip type to an empty string.
        assertEquals("", SharedPreferencesUtil.getString("gm_current_float_tips_type", ""));
    }

    @Test
    public void logoutButtonEndsIn300AndRemovesTheBall() {
        logIn(account(0));
        OverSeaGameActivity game = game();
        TestSupport.waitUntil("ball", () -> ball(game) != null);
        // the game screen listens to the SDK itself (it logs in again on 300)
        GM.setListener(codes::add);
        UserActivity screen = center();
        // the ball's gift tip may have opened the platform gifts over the center
        screen.findViewById(id("tv_user_center_main_function_change")).performClick();
        TestSupport.waitUntil("300", () -> got(300));
        assertFalse(UserModel.getInstance().isLogin());
        assertTrue(screen.isFinishing());
        // Logout also takes the ball off the game screen, so its tip view can no longer be found.
        assertNull(ball(game));
    }
}
