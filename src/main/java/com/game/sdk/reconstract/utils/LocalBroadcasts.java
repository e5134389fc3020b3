package com.game.sdk.reconstract.utils;

import android.content.Intent;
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
}
