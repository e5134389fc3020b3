// Stand-in for the Gism (UC) ad-attribution SDK: records each call instead of reporting it.
package com.gism.sdk;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {
    public static final List<String> calls = new ArrayList<String>();

    public static void init(GismConfig config) {
        calls.add("init " + config.appID + " " + config.appName + " " + config.appChannel);
    }

    public static void onLaunchApp() {
        calls.add("launch");
    }

    public static void onEvent(String event) {
        calls.add(event);
    }

    public static void onExitApp() {
        calls.add("exit");
    }
}
