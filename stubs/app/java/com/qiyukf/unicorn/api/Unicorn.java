// Stand-in for the Qiyu (Unicorn) customer-service SDK's entry class: records what is opened and hands unread counts to the listeners.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    /** Each chat opened, as "title|source uri|source title". */
    public static final List<String> opened = new ArrayList<String>();
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<UnreadCountChangeListener>();
    private static boolean initialized;

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        initialized = appKey != null && appKey.length() > 0;
        return initialized;
    }

    public static boolean isServiceAvailable() {
        return initialized;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.d("Unicorn", "open service " + title + " from " + source.uri);
        opened.add(title + "|" + source.uri + "|" + source.title);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    /** What the service does when its unread count changes: tells every listener. */
    public static void setUnreadCount(int count) {
        for (UnreadCountChangeListener listener : new ArrayList<UnreadCountChangeListener>(listeners)) {
            listener.onUnreadCountChange(count);
        }
    }
}
