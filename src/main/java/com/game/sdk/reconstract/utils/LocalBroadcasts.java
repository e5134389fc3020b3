/*
 * Thin wrapper over the LocalBroadcastManager for Config.getApplication(), so senders and
 * receivers anywhere in the process meet on the same instance, and the broadcasts never leave the
 * process.
 */
package com.game.sdk.reconstract.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.game.sdk.reconstract.base.Config;

/**
 * 进程内广播，BaseActivity/BaseFragment/GMLinearLayout 在同一个 LocalBroadcastManager 上接收
 */
public class LocalBroadcasts {

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(Config.getApplication()).sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(String action) {
        sendLocalBroadcast(new Intent(action));
    }

    public static void registerReceiver(BroadcastReceiver receiver, String... actions) {
        // A single filter holds all the given actions; with no actions the receiver is registered
        // but matches nothing.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(Config.getApplication()).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        // Removes the receiver from every action it was registered for.
        LocalBroadcastManager.getInstance(Config.getApplication()).unregisterReceiver(receiver);
    }
}
