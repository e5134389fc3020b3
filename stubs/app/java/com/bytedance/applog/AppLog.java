// Stand-in for the Bytedance AppLog SDK: records each call (GameReportHelper's too) instead of reporting it.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    public static final List<String> calls = new ArrayList<String>();

    public static void setEnableLog(boolean enableLog) {
    }

    public static void init(Context context, InitConfig config) {
        calls.add("init " + config.aid + " " + config.channel);
    }

    public static void onEventV3(String event, JSONObject params) {
        calls.add(event + " " + params);
    }
}
