/*
 * Robolectric test of SDK start-up waiting on runtime permissions. OverSeaFaceActivity asks for
 * PERMS with ResultCode1 as it is set up. A refusal shows TIP and sends no callback, a grant runs
 * init to code 100, and after the permissions are revoked a new GM.init asks again, so refusing
 * delivers code 101 and the toast. Callback codes reach the test through the listener given to
 * GM.setListener.
 */
package com.game.sdk.reconstract.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import com.cyvolia.kungfu.OverSeaFaceActivity;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PermissionInitTest {
    /**
     * Denied and granted as one group; each result array below has one entry per permission in
     * this order.
     */
    private static final String[] PERMS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    private static final String TIP = "请给APP授权，否则功能无法正常使用！";

    @Test
    public void initWaitsForPermissionsThenRunsOrFails() {
        TestSupport.server();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Denied before the activity is built, so its setup issues a request whose request code
        // can be checked.
        app.denyPermissions(PERMS);
        OverSeaFaceActivity activity = Robolectric.buildActivity(OverSeaFaceActivity.class).setup().get();
        assertEquals(PermissionUtils.ResultCode1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A thread-safe list, because the listener may add codes while the test thread polls it.
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                codes.add(msg.what);
            }
        });
        // refused at start: the activity's toast, and init keeps waiting
        activity.onRequestPermissionsResult(PermissionUtils.ResultCode1, PERMS, new int[]{-1, -1, -1});
        TestSupport.waitUntil("idle", () -> true);
        assertEquals(TIP, ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());

        // granted: GM.init -> Platform.initPlatform -> 100, game id from the settings
        app.grantPermissions(PERMS);
        // 0 and -1 are the Android PackageManager values for granted and denied.
        activity.onRequestPermissionsResult(PermissionUtils.ResultCode1, PERMS, new int[]{0, 0, 0});
        TestSupport.waitUntil("init 100", () -> codes.contains(100));
        assertEquals("1001", Config.getGameId());

        // revoked: Platform.initPlatform asks again and waits; refusing gives 101 and the toast
        app.denyPermissions(PERMS);
        codes.clear();
        ShadowToast.reset();
        GM.init(activity);
        TestSupport.waitUntil("idle", () -> true);
        assertTrue(codes.isEmpty());
        assertEquals(PermissionUtils.ResultCode1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Only one of three is granted, which still counts as refusal. 101 is asserted right after
        // the call with no wait, so it arrives synchronously.
        GM.onRequestPermissionsResult(PermissionUtils.ResultCode1, PERMS, new int[]{-1, 0, -1});
        assertEquals(List.of(101), codes);
        assertEquals(TIP, ShadowToast.getTextOfLatestToast());
        // a cancelled request (no results) is no grant
        assertFalse(RequestPermissionsResultSetApp.getInstance().doRequestPermissionsResult(activity, PERMS, new int[0]));
    }
}
