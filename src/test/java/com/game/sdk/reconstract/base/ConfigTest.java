/*
 * Reads the settings the app ships with through three readers, Config, SDKConfigManager and
 * ConfigManager, and checks that they agree on ids, hosts, version, debug and third-SDK flags. It
 * relies on application start having already stored the Application in Config. Layout lookup by
 * name is checked for a known and an unknown name.
 */
package com.game.sdk.reconstract.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvolia.kungfu.R;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.thirdskeleton.SDKInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void shippedSettingsReachConfigConfigManagerAndSDKConfigManager() {
        // OverSeaApplication.onCreate -> GM.initApplication -> GMSDK.initApp stored the Application
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, Config.getApplication());

        // App id and channel come from SDKConfigManager, built from the same Application.
        assertEquals("1001", SDKConfigManager.getInstance(app).getAppId());
        assertEquals("gm_official", SDKConfigManager.getInstance(app).getChannelId());

        // The paybill address ends in "token=", so callers append the token to it.
        assertEquals("http://127.0.0.1:18088/api", Config.getApiHost());
        assertEquals("http://127.0.0.1:18088/paybill?token=", Config.getPaybill());
        assertEquals("1001", Config.getPromote());
        assertEquals("3.6.0", Config.getSDKVersion());
        // Config reports the "tc" SDK as off, while ConfigManager below still returns its action
        // set id.
        assertFalse(Config.isAccessThirdSdk(app, "tc"));
        // The returned value is discarded, so the call itself must set the flag isDebug reports;
        // swapping these two lines would break the assertion.
        SDKInit.getDebug(app);
        assertTrue(Config.isDebug());

        // checkThirdSDK fills the flags read by the getters that follow, so it runs first.
        ConfigManager.getInstance().checkThirdSDK(app);
        assertTrue(ConfigManager.getInstance().isUseFastLogin());
        assertFalse(ConfigManager.getInstance().ismHasWsy());
        assertFalse(ConfigManager.getInstance().isHasUC());
        assertEquals("pdd_kungfu", ConfigManager.getInstance().getPDDAppId(app));
        assertEquals("1100001", ConfigManager.getInstance().getSdkTcActionsetid(app));

        assertEquals(R.layout.demo_activity, Config.getLayoutByName("demo_activity"));
        // An unknown layout name gives 0 instead of throwing.
        assertEquals(0, Config.getLayoutByName("no_such_layout"));
    }
}
