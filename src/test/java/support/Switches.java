package support;

import android.content.Context;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.gm88.gmcore.SDKConfigManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a [switch] of gm_config.ini on for one test, as an edited settings file would: the value
 * goes into SDKConfigManager's loaded settings, which ConfigManager.checkThirdSDK and
 * Config.isAccessThirdSdk read. restore puts the shipped values back and reloads the switches.
 */
public class Switches {
    /**
     * Holds each switch's value from before its first on() since the last restore. It is null
     * where the switch was not set.
     */
    private static final Map<String, String> shipped = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, String> settings(Context context) {
        try {
            // Reads the private field "values" by reflection, so renaming it breaks this at run
            // time, not at compile time.
            Field f = SDKConfigManager.class.getDeclaredField("values");
            f.setAccessible(true);
            return (Map<String, String>) f.get(SDKConfigManager.getInstance(context));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void on(Context context, String name) {
        Map<String, String> settings = settings(context);
        // putIfAbsent keeps the first, shipped value when on() is called twice for one switch.
        shipped.putIfAbsent("switch." + name, settings.get("switch." + name));
        settings.put("switch." + name, "true");
    }

    public static void restore(Context context) {
        settings(context).putAll(shipped);
        shipped.clear();
        // Reloads so that checks made from the switches see the restored values again.
        ConfigManager.getInstance().checkThirdSDK(context);
    }
}
