/*
 * Loads the INI-style channel config from assets once, on the first getInstance, into a flat map
 * keyed "section.key", and never reads the file again. getValue returns "" for missing keys, the
 * named getters read the [gameinfo] section, and readMiliModels splits a comma list. A read
 * failure is logged and keeps whatever was parsed before it.
 */
package com.gm88.gmcore;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取渠道配置（assets/gm_config.ini）：[section] 下的 key=value。
 */
public class SDKConfigManager {
    private static final String CONFIG_FILE = "gm_config.ini";
    private static SDKConfigManager instance;
    private final Map<String, String> values = new HashMap<String, String>();

    private SDKConfigManager(Context context) {
        // Lines that come before any header use an empty section; for example, "a=1" at the top is
        // stored as ".a".
        String section = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    // A header replaces the current section; for example, "[gmapp]" followed by
                    // "package = x" stores "gmapp.package" as "x", with whitespace trimmed around
                    // the key and the value.
                    section = line.substring(1, line.length() - 1).trim();
                } else if (line.contains("=") && !line.startsWith("#")) {
                    // indexOf finds the first "=", so a value may itself contain "="; for example,
                    // "u=a=b" stores "a=b".
                    int i = line.indexOf('=');
                    values.put(section + "." + line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
            }
            reader.close();
        } catch (Exception e) {
            android.util.Log.e("SDKConfigManager", "read " + CONFIG_FILE + " failed", e);
        }
    }

    /**
     * synchronized, so concurrent first calls create only one instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized SDKConfigManager getInstance(Context context) {
        if (instance == null) {
            // Prefers the application context so the singleton does not hold an Activity, and
            // falls back to the given context when that is null.
            instance = new SDKConfigManager(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 配置值，没有时返回 ""
     */
    public String getValue(String section, String key) {
        String value = values.get(section + "." + key);
        return value == null ? "" : value;
    }

    public String getAppId() {
        return getValue("gameinfo", "appId");
    }

    public String getAppKey() {
        return getValue("gameinfo", "appKey");
    }

    public String getChannelId() {
        return getValue("gameinfo", "channelId");
    }

    public String getMiliSdkVersionName() {
        return getValue("gameinfo", "versionName");
    }

    public List<String> readMiliModels() {
        List<String> models = new ArrayList<String>();
        // Example: "a, ,b," yields [a, b], because blank entries are dropped and each name is
        // trimmed.
        for (String name : getValue("gameinfo", "models").split(",")) {
            if (name.trim().length() > 0) {
                models.add(name.trim());
            }
        }
        return models;
    }
}
