/*
 * Covers the third-party tracker hooks run at SDK start: the KS tracker registers and only sends
 * events once registered, trackers whose switch is off get no calls, and every platform request
 * carries an empty oaid when the device lacks the OAID service. Switches.on turns a tracker on for
 * one test and tearDown calls Switches.restore, so switches do not leak between tests. The tracker
 * classes record calls in static lists, which a test clears before it acts.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bytedance.applog.AppLog;
import com.cyvolia.kungfu.OverSeaFaceActivity;
import com.game.sdk.reconstract.utils.KSSDKUtils;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.core.SdkInfo;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.Trackers;
import support.Switches;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        Switches.restore(app);
    }

    /**
     * Copies each event's name while holding the list's own lock, so the snapshot cannot be taken
     * halfway through an add by a writer that locks the same list.
     */
    private static List<String> ksEvents() {
        List<String> names = new ArrayList<>();
        synchronized (Trackers.events) {
            for (Map<String, Object> e : Trackers.events) {
                names.add((String) e.get("eventName"));
            }
        }
        return names;
    }

    @Test
    public void ksRegistersAtInitAndSendsOnlyEventsAfterRegistration() {
        // The events list is static, so it is emptied to leave only this test's events.
        Trackers.events.clear();
        Switches.on(app, "ks");
        // OverSeaFaceActivity → GM.init → Platform.initPlatform → KSSDKUtils.initKS, whose own
        // onAppActive comes before the registration answer
        Robolectric.buildActivity(OverSeaFaceActivity.class).setup();
        // EVENT_ACTIVE only shows up once the registration answer has come back.
        TestSupport.waitUntil("registration", () -> ksEvents().contains("EVENT_ACTIVE"));
        String globalId = (String) SdkInfo.getValue("globalId");
        // The globalId the SDK keeps must be one the server handed out at registration.
        assertTrue(globalId, Trackers.globalIds.containsValue(globalId));

        KSSDKUtils.onRegister();
        TestSupport.waitUntil("register event", () -> ksEvents().contains("EVENT_REGISTER"));
        // the early EVENT_ACTIVE was dropped: only the one sent on registration arrived
        assertEquals(List.of("EVENT_CONVERSION", "EVENT_ACTIVE", "EVENT_REGISTER"), ksEvents());
        // Index 2 is the register event, by the order asserted above; it must carry the registered
        // globalId and the tracker's app id.
        Map<String, Object> register = Trackers.events.get(2);
        assertEquals(globalId, register.get("globalId"));
        assertEquals("ks_kungfu", register.get("appId"));
    }

    @Test
    public void trackersWithTheirSwitchOffAreNotCalled() {
        GDTAction.calls.clear();
        Tracking.calls.clear();
        AppLog.calls.clear();
        GismSDK.calls.clear();
        // Reruns application start with the switches as the test found them.
        app.onCreate();
        Robolectric.buildActivity(OverSeaFaceActivity.class).setup();
        Platform.getInstance().onGmResume();
        TestSupport.waitUntil("idle", () -> true);

        assertTrue(GDTAction.calls.isEmpty());
        assertTrue(Tracking.calls.isEmpty());
        assertTrue(AppLog.calls.isEmpty());
        assertTrue(GismSDK.calls.isEmpty());
        // No bound service connections means no tracker bound to a service during start.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Neither of the two init messages matched below may appear anywhere in the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("快手初始化") || item.msg.contains("PDD初始化"));
        }
    }

    @Test
    public void withoutTheOaidServiceEveryRequestCarriesAnEmptyOaid() {
        // app start asked MiitHelper, and the stand-in device has no OAID service
        assertFalse(GMSDK.isSupportOaid());
        // isSupportOaid is false and the error code is the one recorded when app start asked
        // MiitHelper.
        assertEquals("1008612", GMSDK.getErrorCode());

        StandInServer server = TestSupport.server();
        // Keeps the original route so the wrapper can delegate to it and the finally block can put
        // it back.
        StandInServer.Route api = server.paths.get("/api");
        List<String> oaids = new CopyOnWriteArrayList<>();
        // Records each request's oaid, then answers as the original route would; String.valueOf
        // turns a missing param into "null", so a request without oaid fails the empty-string
        // check below.
        server.paths.put("/api", req -> {
            oaids.add(String.valueOf(req.param("oaid")));
            return api.answer(req);
        });
        try {
            Robolectric.buildActivity(OverSeaFaceActivity.class).setup();
            // At least two platform requests must pass through before their oaids are checked.
            TestSupport.waitUntil("platform requests", () -> oaids.size() >= 2);
        } finally {
            // Restores the route even when the wait times out, so later tests see the server as
            // set up.
            server.paths.put("/api", api);
        }
        for (String oaid : oaids) {
            assertEquals("", oaid);
        }
    }
}
