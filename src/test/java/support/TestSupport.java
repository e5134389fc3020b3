package support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import android.view.View;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.presenter.UserModel;

import org.robolectric.RuntimeEnvironment;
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
        // Drops the Platform singleton so the next getInstance builds one on the current test's
        // Application.
        ReflectionHelpers.setStaticField(Platform.class, "ourInstance", null);
        // Drops the LocalBroadcastManager singleton as well, so receivers registered in an earlier
        // test do not get this test's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        UserModel.getInstance().logout();
        FileUserInfoManager.getInstance().getUserList().clear();
        try {
            return StandInServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the body while the stand-in API fails this action with a server error (500), then restores the action. */
    public static void whileActionFails(String action, Runnable body) {
        StandInServer server;
        try {
            server = StandInServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // put returns the route it replaced. finally puts that route back even when the body
        // throws.
        StandInServer.Route route = server.actions.put(action, req -> {
            throw new IllegalStateException("down");
        });
        try {
            body.run();
        } finally {
            server.actions.put(action, route);
        }
    }

    /** The storage and phone permissions the SDK's init asks for, granted as a player would. */
    public static void grantPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The ten-second deadline is counted by wall clock from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first so that work posted to the main thread by worker threads runs before
            // each check. The condition is still checked once after the deadline passes.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A short sleep gives the worker threads time without spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the app started an Activity of this type, and returns its Intent. */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            // Each poll takes one started Intent off the queue. Those of other types are dropped
            // and later calls never see them.
            Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && type.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A view of the screen by its resource name. */
    public static View view(Activity a, String id) {
        return a.findViewById(Config.getIdByName(id));
    }

    /**
     * Casts without checking, so a view that is not a TextView throws ClassCastException.
     */
    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    public static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }
}
