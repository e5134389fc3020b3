package support;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.presenter.UserModel;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared by the tests: the stand-in server, started once in-process, and a wait that runs the
 * main looper while the app's requests go over HTTP on their worker threads.
 */
public class TestSupport {

    /**
     * Starts the stand-in once, and clears what an earlier test left in the process: the Platform
     * (with its receiver on that test's Application), the session, the saved accounts and the
     * local broadcast receivers.
     */
    public static StandInServer server() {
        ReflectionHelpers.setStaticField(Platform.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        UserModel.getInstance().logout();
        FileUserInfoManager.getInstance().getUserList().clear();
        try {
            return StandInServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
