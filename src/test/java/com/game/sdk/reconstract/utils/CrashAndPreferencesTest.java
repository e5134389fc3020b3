/*
 * Checks two on-device records. The first is the crash handler, which must write an uncaught
 * exception to gm_crash.log in the app's files directory and still pass it to the handler that was
 * installed before it. The second is SharedPreferencesUtil, whose values must reach
 * gm_sdk_preferences.xml and read back with the same types. A missing key must give back the
 * caller's default. GlobalUtil's saved-uid set must match whole uids only.
 */
package com.game.sdk.reconstract.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CrashAndPreferencesTest {

    private static String read(File file) {
        try {
            // A file that does not exist yet reads as "" rather than throwing, so a polling
            // condition can call this before the file is written.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void uncaughtExceptionIsWrittenDownAndHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // This recorder becomes the handler that CrashHandler.init finds, so it is where the crash
        // must be handed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // as GMSDK.initApp does; a second init keeps the handler it found first
        CrashHandler.getInstance().init(app);
        CrashHandler.getInstance().init(app);
        try {
            RuntimeException boom = new RuntimeException("boom in the game");
            // The handler is called directly instead of throwing on a thread, so the test thread
            // keeps running to check the log.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            String log = read(new File(app.getFilesDir(), "gm_crash.log"));
            assertTrue(log, log.contains("java.lang.RuntimeException: boom in the game"));
            // The exception was created in this test method, so its logged stack trace must
            // contain this class's frame.
            assertTrue(log, log.contains("CrashAndPreferencesTest"));
            // Exactly one call after two inits shows that the exception was passed on once and not
            // once per init.
            assertEquals(1, handedOn.size());
            assertSame(boom, handedOn.get(0));
        } finally {
            // Clears the recorder so that later tests in the same process do not feed exceptions
            // into it.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void savedPreferencesAreOnDiskAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString("gm_fast_login_number", "13800001111");
        SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login", true);
        SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 3);
        SharedPreferencesUtil.saveLong("gm_user_center_display_time", 1700000000123L);
        File xml = new File(app.getDataDir(), "shared_prefs/gm_sdk_preferences.xml");
        // Polls for the long value, which was the last one saved, instead of reading the file at
        // once, since the save may reach disk after the call returns.
        TestSupport.waitUntil("preferences on disk", () -> read(xml).contains("1700000000123"));
        String saved = read(xml);
        assertTrue(saved, saved.contains("13800001111") && saved.contains("gm_is_need_auto_login"));

        assertEquals("13800001111", SharedPreferencesUtil.getString("gm_fast_login_number", ""));
        assertTrue(SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", false));
        assertEquals(3, SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0));
        assertEquals(1700000000123L, SharedPreferencesUtil.getLong("gm_user_center_display_time", 0));
        // Keys that were never saved fall back to the default that was passed in.
        assertFalse(SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false));
        assertEquals(0, SharedPreferencesUtil.getLong("gm_no_such_key", 0));

        // the uid set the user-center banner rests on
        assertFalse(GlobalUtil.checkUidHasLoginBefore("100001"));
        GlobalUtil.saveLoginUserId("100001");
        assertTrue(GlobalUtil.checkUidHasLoginBefore("100001"));
        // "10000" is a prefix of the saved uid but must not match, so the check compares whole
        // uids, not substrings.
        assertFalse(GlobalUtil.checkUidHasLoginBefore("10000"));
    }
}
