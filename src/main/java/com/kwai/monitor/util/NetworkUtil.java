package com.kwai.monitor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** "WIFI", "MOBILE" and so on for the active network, "NONE" without one. */
    public static String getNetType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is still connecting also reports "NONE".
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
