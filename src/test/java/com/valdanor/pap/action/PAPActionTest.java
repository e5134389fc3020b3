/*
 * Checks that app start-up with the pdd switch on reads the OAID from the Huawei open-id service.
 * The test routes that service's bind intent to a local binder and turns the switch on. It then
 * reruns Application.onCreate and polls until PAPAction's static oaid matches. The switch is
 * restored in a finally block. The test then checks the app id and that the service connection was
 * released.
 */
package com.valdanor.pap.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import openid.service.aidl.huawei.OpenIdService;
import support.Switches;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PAPActionTest {

    @Test
    public void appStartWithPddReadsTheOaidFromTheHuaweiService() {
        Application app = RuntimeEnvironment.getApplication();
        // A unique value ensures that an oaid left in the static field by an earlier run cannot
        // satisfy the wait.
        String oaid = "hw-" + System.nanoTime();
        // Robolectric answers bindService for exactly this action and package with the given
        // component and binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", "com.huawei.hwid.OpenIdService"),
                new OpenIdService.Stub() {
                    @Override
                    public String getOaid() {
                        return oaid;
                    }
                });
        Switches.on(app, "pdd");
        try {
            // Reruns start-up while the switch is on, which is the only point where the service is
            // queried.
            app.onCreate();
            TestSupport.waitUntil("oaid", () -> oaid.equals(PAPAction.oaid));
        } finally {
            Switches.restore(app);
        }
        assertEquals("pdd_kungfu", PAPAction.appId);
        // one query per binding: the connection is let go once the id arrived
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
