package com.game.sdk.reconstract.manager;

import static support.TestSupport.type;
import static support.TestSupport.view;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.ui.UserActivity;
import com.gm88.gmcore.GM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Store;
import support.TestSupport;

/**
 * The game's side for the LOGIC tests: a game Activity that initialises the SDK through GM and
 * records the codes GmListener gets; screens the SDK starts are brought up as Android would.
 */
public class Host {
    /**
     * The listener adds to this list while tests read it, so the list must tolerate concurrent
     * reads and writes.
     */
    public final List<Message> codes = new CopyOnWriteArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<Activity> game;

    /** Starts the stand-in and the game, and waits for init (code 100), with no saved account. */
    public static Host start() {
        TestSupport.server();
        Host h = new Host();
        TestSupport.grantPermissions();
        h.game = Robolectric.buildActivity(Activity.class).setup();
        // The listener is set before init so code 100 is not missed. A copy is kept because the
        // delivered Message may be recycled once the listener returns.
        GM.setListener(msg -> h.codes.add(Message.obtain(msg)));
        GM.init(h.game.get());
        h.await(100);
        return h;
    }

    /** Ends the game's session and forgets the accounts saved on this device. */
    public static void stop() {
        Platform.getInstance().exit();
        FileUserInfoManager.getInstance().getUserList().clear();
    }

    /** Waits until GmListener got the code, and returns its message. */
    public Message await(int code) {
        TestSupport.waitUntil("code " + code, () -> last(code) != null);
        return last(code);
    }

    /**
     * Searches newest first, so a repeated code yields its latest message. Returns null if the
     * code never came.
     */
    public Message last(int code) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).what == code) return codes.get(i);
        }
        return null;
    }

    /** Brings up the Activity the SDK started last (the game screen pauses under it). */
    public <T extends Activity> ActivityController<T> next(Class<T> type) {
        // The SDK's own Intent is used, so the screen gets the extras the SDK put in it.
        Intent intent = TestSupport.started(type);
        // The game pauses first, as Android does when another Activity comes on top.
        game.pause();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Closes a screen the SDK finished; the game screen comes back on top. */
    public void close(ActivityController<?> screen) {
        TestSupport.waitUntil("screen finished", () -> screen.get().isFinishing());
        // The finished screen is fully torn down before the game resumes.
        screen.pause().stop().destroy();
        game.resume();
    }



    /** An account the platform already has (phone or, with phone null, a name-only account). */
    public static Store.Account account(String phone, String password) {
        Store.Account a = new Store.Account();
        // Id allocation and the put happen under the Store.class lock, which other writers also
        // take, so no two accounts share an id.
        synchronized (Store.class) {
            a.uid = Store.nextId();
            // Name-only accounts get "GM_" plus the uid; uid 7 gives "GM_7".
            a.name = phone == null ? "GM_" + a.uid : "玩家" + a.uid;
            a.phone = phone;
            a.password = password;
            a.token = UUID.randomUUID().toString();
            Store.accounts.put(a.uid, a);
        }
        return a;
    }

    /** GM.login, and the login screen the SDK opens: the form, or the saved-account screen. */
    public ActivityController<UserActivity> openLogin() {
        GM.login();
        ActivityController<UserActivity> screen = next(UserActivity.class);
        Activity s = screen.get();
        // Either view counts, since the screen depends on whether an account is saved on the
        // device.
        TestSupport.waitUntil("login screen", () -> view(s, "et_login_entrance_user_name_gm") != null
                || view(s, "tv_special_login_change_account") != null);
        return screen;
    }

    /** Switches the login form to the password form and logs in. */
    public static void passwordLogin(Activity s, String name, String password) {
        view(s, "image_login_by_pwd_or_code_gm").performClick();
        type(s, "et_login_entrance_user_name_gm", name);
        type(s, "et_login_entrance_password_gm", password);
        view(s, "tv_login_entrance_login_btn_gm").performClick();
    }

    /** Logs the account in on the login screen with its password, as a player would. */
    public void logIn(Store.Account a) {
        ActivityController<UserActivity> screen = openLogin();
        Activity s = screen.get();
        // The saved-account screen is switched to the form first, so the password login below
        // always has its fields.
        if (view(s, "tv_special_login_change_account") != null) {
            view(s, "tv_special_login_change_account").performClick();
            TestSupport.waitUntil("login form", () -> view(s, "et_login_entrance_user_name_gm") != null);
        }
        // A name-only account logs in by its name, since it has no phone.
        passwordLogin(s, a.phone == null ? a.name : a.phone, a.password);
        close(screen);
        // The platform must now report this account's uid.
        assertEquals(a.uid, Platform.getInstance().getUserInfo());
    }
}
