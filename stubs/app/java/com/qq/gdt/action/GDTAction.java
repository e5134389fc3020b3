// Stand-in for the Tencent GDT ad-attribution SDK: records each call instead of reporting it.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    public static final List<String> calls = new ArrayList<String>();

    public static void init(Context context, String actionSetId, String appSecretKey) {
        calls.add("init " + actionSetId);
    }

    public static void logAction(String action) {
        calls.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        calls.add(action + " " + params);
    }
}
